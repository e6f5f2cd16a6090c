/*
 * Inflates a chat input row from a default or attribute-given layout holding chat_input_edit and
 * chat_input_send, then wires the two views together. Send is enabled only while the trimmed text
 * is non-empty, an optional limit trims long input, and sending clears the field or shows a toast
 * when it is empty. A keyboard detector, started via a post and closed on detach, turns height
 * changes into the bottom margin of the container named by rootViewId and passes them to the
 * optional listener.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.keyboard.KeyboardDetector
import com.zaldanex.allclass.lib_common.utils.keyboard.KeyboardObserver

/**
 * 聊天软键盘输入框
 */
class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first use in init. The cast throws unless the context is an Activity.
     */
    private val keyboardDetector: KeyboardDetector by lazy { KeyboardDetector(context as Activity) }

    /**
     * Weighted length limit taken from the textLength attribute; 0 turns the check off.
     */
    private var limitByte: Int = 0

    /**
     * value is id of root container view
     */
    var rootViewId = 0


    init {
        //init attrs
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ChatInputView,
            0, 0
        )
        rootViewId = typedArray.getResourceId(R.styleable.ChatInputView_rootView, 0)
        val viewLayout = typedArray.getResourceId(R.styleable.ChatInputView_viewLayout, 0)
        val inflateRes = if (viewLayout == 0) {
            R.layout.view_chatinput
        } else {
            viewLayout
        }
        View.inflate(context, inflateRes, this)

        limitByte = typedArray.getInt(R.styleable.ChatInputView_textLength, 0)
        val hintStr = typedArray.getString(R.styleable.ChatInputView_hintText)
        findViewById<EditText>(R.id.chat_input_edit).hint = hintStr
        // Recycled only after the last attribute read, since a recycled array must not be read.
        typedArray.recycle()
        //init keyboard detect
        initKeyboardDetector()

        // The initial state follows any text the inflated layout already holds.
        findViewById<TextView>(R.id.chat_input_send).isEnabled =
            !TextUtils.isEmpty(findViewById<EditText>(R.id.chat_input_edit).text.toString())
        findViewById<EditText>(R.id.chat_input_edit).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.chat_input_send).isEnabled =
                    s != null && s.trim().isNotEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (limitByte != 0) {
                    // The setText inside checkOrResetText re-enters this watcher with the
                    // shortened text, which then passes the check and ends the loop.
                    checkOrResetText(s.toString())
                }
            }

        })
        findViewById<TextView>(R.id.chat_input_send).setOnClickListener { onClickSend() }
        // On the send action the listener returns false after clearing non-empty text, and true
        // after the empty-text toast. Other actions return false.
        findViewById<EditText>(R.id.chat_input_edit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                !onClickSend()
            } else {
                false
            }
        }
    }

    private fun checkOrResetText(inputText: String?) {
        if (inputText.isNullOrEmpty()) {
            return
        }
        // Each UTF-16 unit above 0xff counts 2 and others count 1, so a surrogate pair counts 4.
        // Example with limit 5: "ab中文" reaches 6 at index 3 and is cut to "ab中".
        var byteValue = 0
        for (i in inputText.indices) {
            if (inputText.codePointAt(i) > 0xff) {
                byteValue += 2
            } else {
                byteValue += 1
            }
            // Index 0 is never cut, so a lone first character over the limit stays, unless it is a
            // surrogate pair. A cut never splits a surrogate pair.
            if (byteValue > limitByte && i > 0) {
                val end = if (Character.isLowSurrogate(inputText[i])) i - 1 else i
                findViewById<EditText>(R.id.chat_input_edit).setText(
                    inputText.substring(
                        0,
                        end
                    )
                )
                val editable = findViewById<EditText>(R.id.chat_input_edit).text
                Selection.setSelection(editable, editable.length)
                return
            }
        }
    }

    private fun onClickSend(): Boolean {
        val text = findViewById<EditText>(R.id.chat_input_edit).text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showToast(R.string.content_warning_empty)
            return false
        } else {
            findViewById<EditText>(R.id.chat_input_edit).setText("")
        }
        return true
    }

    /**
     * listen keyboard height changed
     */
    private fun initKeyboardDetector() {
        keyboardDetector.setKeyboardHeightObserver(object : KeyboardObserver {
            // Stores the raw height, negatives included, so only real changes update the margin.
            private var keyboardHeight = 0
            override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                var h = height
                if (h != keyboardHeight) {
                    keyboardHeight = h
                    // Negative heights are clamped to 0 for both the margin and the listener; for
                    // example, -30 gives 0.
                    if (h < 0) {
                        h = 0
                    }

                    //add keyboard height to bottom
                    getRootContainerView()?.let { rootView ->
                        (rootView.layoutParams as? MarginLayoutParams)?.bottomMargin = h
                        // A layout is requested even when the container lacks margin params.
                        rootView.requestLayout()
                    }
                    keyBoardHeightChanged?.invoke(h)
                }

            }

        })
        //start keyboard height listener
        findViewById<EditText>(R.id.chat_input_edit).post {
            keyboardDetector.start()
        }
    }

    fun getRootContainerView(): View? {
        // Searches from the window's top-level view, so the container may sit outside this widget.
        // Returns null if no view has rootViewId.
        return rootView?.findViewById(rootViewId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //close keyboard detector
        keyboardDetector.close()
    }

    private var keyBoardHeightChanged: ((Int) -> Unit)? = null

    /**
     * Only one listener is kept at a time; a later call replaces the earlier one.
     */
    fun setKeyBoardHeightChangedListener(listener: (Int) -> Unit) {
        keyBoardHeightChanged = listener
    }

}
