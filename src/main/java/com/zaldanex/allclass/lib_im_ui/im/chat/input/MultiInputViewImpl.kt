/*
 * Runs a chat input bar that switches between typing on the soft keyboard, an emoji board and a
 * voice button, and keeps a board view as tall as the keyboard. A KeyboardDetector reports
 * keyboard heights, and its observer resizes the board through layoutInputBoard and passes each
 * change to the Callback, unless the emoji toggle is selected. The selected state of the
 * multi_input_mode ImageView is the shared flag for emoji mode versus keyboard mode; turnInputMode
 * reads it to either show the FaceFragment board or focus the edit text. Sending trims the text,
 * checks the user's status, hands the text to the callback, clears the field and can start a
 * per-second countdown that hides the send button. Input length is capped by a weighted count of
 * code points.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import com.zaldanex.allclass.lib_common.utils.keyboard.KeyboardDetector
import com.zaldanex.allclass.lib_common.utils.keyboard.KeyboardObserver
import com.zaldanex.allclass.lib_common.utils.keyboard.KeyboardUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment
import com.tencent.qcloud.tim.uikit.component.face.FaceManager

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * itemView.context must be an Activity, because init and startSendPhoto both cast it; fm is used
 * to place the FaceFragment.
 */
class MultiInputViewImpl(override val itemView: View, var fm: FragmentManager) : MultiInputView {

    /** 默认长度限制 */
    private var limitMaxLength = 60

    /** 当前是否处于语音输入模式 */
    private var isVoiceMode = false

    /** 外部回调 */
    private var callback: MultiInputView.Callback? = null

    /** 键盘高度检测器 */
    private val keyboardDetector: KeyboardDetector

    /** 键盘输入弹框高度 */
    private var inputHeight = 0

    /** 输入显示模块的高度 */
    private var inputBoardHeight = 0

    /** 本地表情*/
    private var mFaceFragment: FaceFragment? = null

    /** 发送间隔时间，单位为s */
    private var outputInterval = 0

    /** 是否在间隔控制时间内 */
    private var isInStagnation = false

    /**
     * Per-second countdown started after a send; it is disposed on clear, on detach and before
     * each new countdown.
     */
    private var countDownDisposable: Disposable? = null

    /**
     * The detector must exist before initKeyboardDetector registers its observer on it.
     */
    init {
        keyboardDetector = KeyboardDetector(itemView.context as Activity)
        initKeyboardDetector()
        initMultiInputViews()
    }

    override fun setCallback(callback: MultiInputView.Callback) {
        this.callback = callback
    }

    override fun popup() {
        // The callback is told after a 150 ms delay, while the board collapses at once; the
        // observer then sizes the board from the keyboard height.
        itemView.postDelayed({ callback?.onInputPop() }, 150)
        // 立即动画置底位置
        // 切换为文字输入
        layoutInputBoard(0)
        // Deselecting the emoji toggle puts the view in keyboard mode, so the keyboard observer is
        // allowed to resize the board.
        itemView.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
        itemView.findViewById<View>(R.id.multi_board_mask).show(true)

    }

    /**
     * Tells the callback the height is 0 before the keyboard goes; force makes the collapse run
     * even when inputBoardHeight is already 0.
     */
    override fun dismiss() {
        // 通知，还原输入框
        callback?.onInputHeightChanged(0)
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).clearFocus()
        KeyboardUtils.hideKeyboard(itemView.findViewById(R.id.multi_input_edit))
        layoutInputBoard(0, true)
        itemView.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false

    }

    override fun clear() {
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).setText("")
        itemView.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
        // Stops any running countdown; isInStagnation keeps whatever value it had.
        countDownDisposable?.dispose()
    }

    override fun setOutputInterval(interval: Int) {
        outputInterval = interval
    }

    override fun setLimitMaxLength(maxLength: Int) {
        limitMaxLength = maxLength
    }


    /**
     * 初始化键输入管理相关组件：
     * 1. 输入框 EditView；
     * 2. 表情标签板；
     */
    private fun initKeyboardDetector() {

        // The board starts hidden, and its height is not set until the first layoutInputBoard
        // call.
        itemView.findViewById<View>(R.id.multi_board_layout).show(false)
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                popup()
        }
        keyboardDetector.setKeyboardHeightObserver(object : KeyboardObserver {
            // Last raw height reported, which may be negative; it is used to drop repeated
            // reports.
            private var keyboardHeight = 0
            override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                var currentHeight = height
                if (currentHeight == keyboardHeight)
                    return

                // Stores the first positive keyboard height once, on the next change after it.
                // Example: heights 800 then 0 set inputHeight to 800, and later reports never
                // overwrite it.
                if (keyboardHeight > 0 && inputHeight == 0) {
                    inputHeight = keyboardHeight
                }
                keyboardHeight = currentHeight
                // Clamped only after the raw value is stored, so a repeated negative report is
                // still dropped as a duplicate.
                if (currentHeight < 0)
                    currentHeight = 0

                // In emoji mode, the keyboard closing (height 0) must not collapse the board that
                // turnInputMode sized.
                if (!isEmojiPicked()) {
                    if (layoutInputBoard(currentHeight)) {
                        callback?.onInputHeightChanged(currentHeight) // 通知变化
                    }
                }
            }

        })
        // Start is deferred with post instead of running during construction.
        itemView.post {
            keyboardDetector.start()
        }
    }

    /**
     * 切换键盘输入模式：
     * 1. 切换软输入；
     * 2. 切换语音输入；
     */
    private fun switchInputMode() {
        // isVoiceMode still holds the old mode here: going into voice mode dismisses the keyboard
        // and board, and leaving it pops them up.
        if (!isVoiceMode) {
            dismiss()
        } else {
            popup()
        }
        isVoiceMode = !isVoiceMode
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).show(!isVoiceMode)
        itemView.findViewById<Button>(R.id.chat_voice_input).show(isVoiceMode)
        // Checks the raw text without trimming, unlike the text watcher, and never shows the
        // button in voice mode.
        itemView.findViewById<Button>(R.id.multi_input_send).show(!isVoiceMode && itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().isNotEmpty())
        itemView.findViewById<ImageView>(R.id.chat_input_switch).setImageResource(if (isVoiceMode) R.drawable.action_audio_selector else R.drawable.action_textinput_selector)

    }

    /**
     * 初始化多输入区域
     */
    private fun initMultiInputViews() {
        inputHeight = 0
        initInputEditText()
        // Initial visibility of the send button follows whatever text the field already holds.
        itemView.findViewById<Button>(R.id.multi_input_send).show(itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().isNotEmpty())
        itemView.findViewById<Button>(R.id.multi_input_send).setOnClickListener { outputEditTextValue() }
        itemView.findViewById<ImageView>(R.id.multi_input_mode).setOnClickListener {
            // The toggle flips first because turnInputMode reads the new state through
            // isEmojiPicked.
            it.isSelected = !it.isSelected
            turnInputMode()
        }
        itemView.findViewById<ImageView>(R.id.chat_input_switch).setOnClickListener { switchInputMode() }
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            // Detaching releases the detector and the countdown; nothing here restarts the
            // detector if the view is attached again.
            override fun onViewDetachedFromWindow(v: View) {
                keyboardDetector.close()
                countDownDisposable?.dispose()
            }
        })
        // A tap on the bar's background, outside its child views, asks the callback to dismiss.
        itemView.setOnClickListener { callback?.onInputDismiss() }
        // Stops the parent from intercepting the touch; returning false leaves the event unhandled
        // so click handling still runs.
        itemView.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    /**
     * 初始化输入输入框
     */
    private fun initInputEditText() {
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).addTextChangedListener(object : TextWatcher {
            private var beforeText = ""
            private var afterText = ""
            override fun afterTextChanged(s: Editable?) {
                // Hides the send button while the countdown runs or when the text is only
                // whitespace.
                itemView.findViewById<Button>(R.id.multi_input_send).show(!isInStagnation && s != null && s.trim().isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                afterText = s.toString()
                // Truncation calls setText, which fires this watcher again; the shorter text is
                // already within the limit, so it is not cut a second time.
                limitFromCodePoint(s.toString())
            }

        })
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                //处理事件
                return@setOnEditorActionListener !outputEditTextValue()
            }
            return@setOnEditorActionListener false
        }
        // Tapping the field always switches back to keyboard mode.
        itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).setOnClickListener {
            itemView.findViewById<ImageView>(R.id.multi_input_mode).isSelected = false
            turnInputMode()
        }
    }

    /**
     * @param height Int  键盘高度
     * @param force Boolean  是否强制重新布局
     *
     * @return true：已按新高度重新布局；false：高度未变化，未做处理
     */
    private fun layoutInputBoard(height: Int, force: Boolean = false): Boolean {
        // Returns false when the height is unchanged, and the keyboard observer uses that to skip
        // telling the callback.
        if (inputBoardHeight == height && !force) {
            return false
        }
        itemView.findViewById<ConstraintLayout>(R.id.multi_board_layout).layoutParams.height = height
        itemView.findViewById<ConstraintLayout>(R.id.multi_board_layout).requestLayout()
        inputBoardHeight = height
        // The board is visible only while its height is positive.
        itemView.findViewById<View>(R.id.multi_board_layout).show(height > 0)
        return true
    }

    /**
     * 切换键盘输入模式：
     * 1. 切换表情输入；
     * 2. 切换软输入；
     */
    private fun turnInputMode() {
        if (isEmojiPicked()) {
            // The FaceFragment is created and committed once and reused afterwards;
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved.
            if (mFaceFragment == null) {
                mFaceFragment = FaceFragment()
                mFaceFragment!!.setListener(object : FaceFragment.OnEmojiClickListener {
                    override fun onEmojiDelete() {
                        //不能直接在text中通过keyListener来监听退格键，因为只有在
                        //存在字符的情况下才会触发keyListener，但表情是多个字符组成的
                        //"[吐舌头]"才应该被看做一个字符，因此此处使用了自己写的退格键来实现表情的退格
                        val index: Int = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).selectionStart
                        val editable: Editable? = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text
                        // With the cursor at the start there is nothing to delete.
                        if (index <= 0) {
                            return
                        }
                        var isDelete = false
                        editable?.apply {
                            // Example: in "hi[abc]" with the cursor at 7, the char at 6 is ']',
                            // the scan finds '[' at 2, and "[abc]" is deleted as a whole if
                            // FaceManager accepts it. Only the nearest '[' is checked, because the
                            // loop breaks there either way.
                            if (editable.toString()[index - 1] == ']') {
                                for (i in index - 2 downTo 0) {
                                    if (editable[i] == '[') {
                                        //如果是含有表情的text，那么就应该删除“[吐舌头]”整个部分，而不按一个字符算
                                        val faceText = editable.subSequence(i, index)
                                        //出现 [伤心][大哭] 这样连续表情时，只有截取到完整表情才整体删除
                                        if (FaceManager.isFaceChar(faceText.toString())) {
                                            editable.delete(i, index)
                                            isDelete = true
                                        }
                                        break
                                    }
                                }
                            }
                            // Reached when there is no ']' or the bracketed text is not a known
                            // face.
                            if (!isDelete) {
                                //正常的字符按单个字符删除
                                editable.delete(index - 1, index)
                            }
                        }
                    }

                    override fun onEmojiClick(emoji: Emoji) {
                        val index: Int = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).selectionStart
                        val editable: Editable? = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text
                        // Inserts the emoji's text at the cursor, then FaceManager re-renders the
                        // whole field's text.
                        editable?.insert(index, emoji.filter)
                        FaceManager.handlerEmojiText(itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit), editable?.toString()
                                ?: "", true)
                    }

                    override fun onCustomFaceClick(groupIndex: Int, emoji: Emoji) {

                    }
                })

                fm
                        .beginTransaction()
                        .replace(R.id.emojiFragmentLayout, mFaceFragment!!)
                        .commitAllowingStateLoss()
            }
            // The mask is hidden and the keyboard closed; the observer ignores that height drop
            // because the toggle is selected.
            itemView.findViewById<View>(R.id.multi_board_mask).show(false)
            KeyboardUtils.hideKeyboard(itemView.findViewById(R.id.multi_input_edit))

            // Uses the stored keyboard height, or 280 dp converted to pixels if none is stored
            // yet, and reports the same value to the callback.
            layoutInputBoard(if (inputHeight == 0) 280.toPx else inputHeight)
            callback?.onInputHeightChanged(if (inputHeight == 0) 280.toPx else inputHeight)

        } else {
            // Keyboard mode: focusing the field also runs popup through the focus listener, and
            // the observer then sizes the board from the keyboard height.
            itemView.findViewById<View>(R.id.multi_board_mask).show(true)
            itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).requestFocus()
            KeyboardUtils.showKeyboard(itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit))
        }
    }

    /**
     * 判断当前是否显示选中状态
     *
     * @return true：显示标签板；false：显示键盘；
     */
    private fun isEmojiPicked(): Boolean {
        return itemView.findViewById<ImageView>(R.id.multi_input_mode).isSelected
    }

    /**
     * 将固定单元格数的text限制住长度
     */
    private fun limitFromCodePoint(inputText: String) {
        // Code points above 255 count 2 and others count 1. With limit 60, thirty CJK chars count
        // 60; the 31st makes 62 at index 30, so the text is cut to substring(0, 30).
        if (inputText.isNotEmpty()) {
            var count = 0
            var index = 0
            val str_num = inputText.length - 1
            while (index <= str_num) {
                val CodePoint = inputText.codePointAt(index)
                count += if (CodePoint > 255) 2 else 1
                // index > 0 always keeps the first code point, even when its weight alone is over
                // the limit.
                if (count > limitMaxLength && index > 0) {
                    itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).setText(inputText.substring(0, index))
                    itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text?.apply {
                        // After truncation the cursor moves to the end of the shortened text.
                        Selection.setSelection(this as Spannable, this.length)
                    } ?: return
                    break
                }
                // Stepping by charCount moves past both halves of a surrogate pair, so substring
                // never cuts one in half.
                index += Character.charCount(CodePoint)
            }
        }
    }

    /**
     * 开始倒计时
     */
    private fun stagnationCountDown(count: Long) {
        countDownDisposable?.dispose()
        // Emits 0 through count (count + 1 values), the first at once and then one per second, and
        // delivers them on the main thread. Example with interval 3: values 0–2 hide the send
        // button, and 3 shows it again based on the trimmed text and clears isInStagnation.
        countDownDisposable = Flowable.intervalRange(0, count + 1, 0L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val end = it != null && it == count
                    if (end) {
                        val isEmpty: Boolean = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().trim().isEmpty()
                        itemView.findViewById<Button>(R.id.multi_input_send).show(!isEmpty)
                        //恢复原始状态
                    } else
                        itemView.findViewById<Button>(R.id.multi_input_send).show(false)
                    isInStagnation = !end
                }
    }

    /**
     * @return true: 输出成功，执行过清理动作；false：输出失败，无其他动作；
     */
    private fun outputEditTextValue(): Boolean {
        // Users for whom isMan is false and getRealnameStatus is not 1 get the
        // actionRealnameAuthDialog route instead of a send.
        if (!UserController.isMan() && UserController.getRealnameStatus() != 1) {
            val context = AppContext.context
            val entity = ActionEntity()
            entity.id = ActionType.actionRealnameAuthDialog
            context?.apply {
                AppContext.iRouteParser!!.parserRouteAction(this, entity)
            }
            return false
        }
        // Only trimmed text is sent; whitespace-only input shows the empty-content toast.
        val editText = itemView.findViewById<AppCompatEditText>(R.id.multi_input_edit).text.toString().trim()
        if (editText.isEmpty()) {
            ToastUtils.showToast(R.string.content_warning_empty)
            return false
        }
        callback?.onOutputText(editText)
        // clear runs before the countdown starts because clear disposes countdownDisposable; in
        // the other order the new countdown would be cancelled.
        clear()
        if (outputInterval > 0) {
            stagnationCountDown(outputInterval.toLong())
        }
        return true

    }

    /**
     * Opens a content picker for any openable document, narrowed to images and videos by
     * EXTRA_MIME_TYPES; the result returns to the hosting Activity with request code 1012.
     */
    override fun startSendPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        (itemView.context as Activity).startActivityForResult(intent, 1012)
    }

}
