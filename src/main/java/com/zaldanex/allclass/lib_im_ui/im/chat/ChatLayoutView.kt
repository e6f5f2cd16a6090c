/*
 * Hosts a one-to-one chat screen with a message list, a row of quick text suggestions, a
 * multi-input panel and a hold-to-talk voice button, all driven through one ChatManagerKit.
 * Callers must call initDefault with a FragmentManager before anything reads chatMultiInput,
 * because its lazy inflation uses fm. updateChatInfo then sets the current chat, loads the first
 * page of messages and fetches the conversation's last message, which paging uses to decide where
 * the list ends. Typed text, suggestion taps and finished recordings all go through sendMessage,
 * whose error codes lead to recharge, real-name or dialog flows. Loaded pages arrive as a
 * ChatProvider, which setDataProvider hands to the list adapter; detaching the view stops audio,
 * marks messages read and destroys the chat.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.im.chat.input.MultiInputView
import com.zaldanex.allclass.lib_im_ui.im.chat.input.MultiInputViewImpl
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IBaseMessageSender
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks

/**
 * The suppression covers the upper-case private vals SPEECH_STATUS_RECORD_ERROR and
 * SPEECH_STATUS_RECORD_TOO_SHORT declared near the end of the class.
 */
@Suppress("PrivatePropertyName")
class ChatLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), ChatProvider.TypingListener {

    /**
     * Backs the horizontal suggestion list; initDefault gives it a send listener that turns the
     * tapped text into a text message and passes it to sendMessage.
     */
    val textAccostAdapter: TextAccostAdapter by lazy { TextAccostAdapter() }
    /**
     * Stays null until initDefault runs, and every use checks for null, so load callbacks that
     * arrive earlier leave the list untouched.
     */
    var chatListAdapter: ChatMessageAdapter? = null
    /**
     * Re-read from the recording icon's drawable each time startRecording runs, so the stop calls
     * act on the latest animation; it is null if that drawable is not an AnimationDrawable.
     */
    private var mVolumeAnim: AnimationDrawable? = null // 录音动画
    /**
     * Must be set by initDefault before chatMultiInput is first read, otherwise reading this
     * lateinit property throws.
     */
    lateinit var fm: FragmentManager
    /**
     * Assigned once in init from C2CChatManagerKit.getInstance() and used for loading, sending,
     * marking messages read and destroying the chat.
     */
    private lateinit var chatManagerKit: ChatManagerKit
    /**
     * Filled asynchronously by getConversationLastMessage; while it is null, isListEnd always
     * reports that the list has reached its end.
     */
    private var mConversationLastMessage: V2TIMMessage? = null

    /**
     * Tells recordComplete whether to discard the recording: set on press, cleared when the finger
     * moves back inside the threshold, and recomputed on release from the vertical distance.
     */
    private var mAudioCancel: Boolean = false
    /**
     * Y of the ACTION_DOWN in button coordinates; a finger more than 100 px above it counts as
     * cancelling, e.g. down at 300 and now at 190 gives -110.
     */
    private var mStartRecordY: Float = 0f

    /**
     * The ViewStub is inflated on first access only, since lazy runs its initializer once; fm must
     * already be set by then.
     */
    private val chatMultiInput: MultiInputViewImpl by lazy {
        MultiInputView.new(findViewById<ViewStub>(R.id.chat_multi_input).inflate(), fm)
    }

    /**
     * The manager kit is obtained before the content layout is inflated into this view, so both
     * exist before any findViewById call.
     */
    init {
        chatManagerKit = C2CChatManagerKit.getInstance()
        View.inflate(context, R.layout.layout_chat_content, this)
    }

    /**
     * Stops recording and playback, then marks the current chat read before destroyChat;
     * onDetachedFromWindow calls this, so calling it directly means it runs again on detach.
     */
    fun exitChat() {
        AudioPlayer.getInstance().stopRecord()
        AudioPlayer.getInstance().stopPlay()
        ChatManagerKit.markMessageAsRead(chatManagerKit.currentChatInfo)
        chatManagerKit.destroyChat()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        exitChat()
    }

    /**
     * A second call keeps the existing adapter but installs the list, suggestion and input
     * callbacks again.
     */
    fun initDefault(context: Context, fm: FragmentManager) {
        this.fm = fm
        if (chatListAdapter == null) {
            chatListAdapter = ChatMessageAdapter(context, fm)
        }
        findViewById<ChatMessageListView>(R.id.chatListLayout)
            .adapter = chatListAdapter
        findViewById<ChatMessageListView>(R.id.chatListLayout)?.setCallback(object : IChatMessageCallback {
            // Example: if the item at postion has seq 40 and the conversation's last message has
            // seq 50, the item is older than the last message, so this returns false and the list
            // is not at its end.
            override fun isListEnd(postion: Int): Boolean {
                if (mConversationLastMessage == null) {
                    return true
                }
                // Positions outside the adapter or without data skip the seq check and count as
                // the end.
                if (chatListAdapter?.getItemData(postion) != null && postion >= 0 && postion < (chatListAdapter?.itemCount
                        ?: 0)
                ) {
                    val item = chatListAdapter?.getItemData(postion)
                    val itemSeq = item?.timMessage?.seq ?: 0L
                    if (itemSeq < (mConversationLastMessage?.seq ?: 0L)) {
                        return false
                    }
                }
                return true
            }

            // Type 0 anchors on the item at adapter position 2 and type 1 on position itemCount-2,
            // e.g. 10 items give position 8; if the list is empty or the item is null, the anchor
            // is null and fetchChatMessages replaces the whole data source.
            override fun loadMore(type: Int) {
                if (chatListAdapter == null) return
                when (type) {
                    0 -> {
                        // The loading state is switched on before the request, and the request
                        // finishes asynchronously.
                        chatListAdapter!!.onUpadateLoading(true)
                        var lastMessage: V2TIMMessage? = null
                        if (chatListAdapter!!.itemCount > 0) {
                            val item = chatListAdapter!!.getItemData(2)
                            lastMessage = item?.timMessage
                        }
                        fetchChatMessages(lastMessage, type)
                    }
                    1 -> {
                        chatListAdapter!!.onUpadateLoading(true)
                        var lastMessage: V2TIMMessage? = null
                        if (chatListAdapter!!.itemCount > 0) {
                            val item = chatListAdapter!!.getItemData(chatListAdapter!!.itemCount - 2)
                            lastMessage = item?.timMessage
                        }
                        fetchChatMessages(lastMessage, type)
                    }
                }
            }

        })

        findViewById<RecyclerView>(R.id.recyclerAccost)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = textAccostAdapter
        }
        // Suggestion taps are sent exactly like typed text, with retry set to false.
        textAccostAdapter.setOnSendClickListener(object : TextAccostAdapter.OnSendAccostClickListener {
            override fun sendClick(content: String) {
                val msg = MessageInfoUtil.buildTextMessage(content)
                sendMessage(msg, false)
            }
        })

        initChatMultiInput()
    }

    /**
     * On success the recipient is recorded in ConversationConfig and the list is scrolled to the
     * end on the UI thread through BackgroundTasks.
     */
    fun sendMessage(msg: MessageInfo, retry: Boolean) {
        chatManagerKit.sendMessage(msg, retry, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                ConversationConfig.getInstance().chatedUser(msg?.timMessage?.userID)
                BackgroundTasks.getInstance().runOnUiThread {
                    val listView = findViewById<ChatMessageListView>(R.id.chatListLayout)
                    listView?.scrollToEnd()
                }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // The error code is stored on the message before branching, so it is kept even for
                // codes that match no branch below.
                msg.setErrMsg(errCode)
                // Codes not listed here produce no further UI beyond setErrMsg.
                when (errCode) {
                    // A male user is routed to the recharge float screen; checkFemalRealnameStatus
                    // then runs for everyone but only acts for users who are not male.
                    120001 -> {
                        if (UserController.isMan) {
                            val actionEntity = ActionEntity()
                            actionEntity.id = ActionType.actionRechargeFloatActivity
                            context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
                        }
                        checkFemalRealnameStatus()
                    }
                    120002 -> {
                        val content = context.getString(R.string.chat_layout_more_chat_num)
                        showDialog(content)
                    }
                    120003 -> {
                        ToastUtils.showToast(context.getString(R.string.chat_layout_recharge_user))
                    }
                    120004 -> {
                        checkFemalRealnameStatus()
                    }
                    120005 -> {
                        ToastUtils.showToast(context.getString(R.string.chat_layout_forbit_chat))
                    }
                    120006 -> {
                        ToastUtils.showToast(context.getString(R.string.chat_layout_accost_not))
                    }
                    120007 -> {
                        if (UserController.isMan) {
                            val content = context.getString(R.string.chat_layout_accost_num_more)
                            showDialog(content)
                        } else {
                            ToastUtils.showToast(context.getString(R.string.chat_layout_nv_accost_not))
                        }
                    }
                    120008 -> {
                        checkFemalRealnameStatus()
                    }
                    120012 -> {
                        ToastUtils.showToast(context.getString(R.string.chat_layout_miyouaccost_not))
                    }
                }
            }
        })
    }

    /**
     * The confirm button routes to the recharge activity with a HomeTabEntity built through its
     * declared no-argument constructor made accessible; cancel returns true. The top activity must
     * be a FragmentActivity, otherwise the !! throws.
     */
    fun showDialog(content: String) {
        ActionAlertDialog.Builder()
            .setContent(content)
            .setConfirm(context.getString(R.string.userpage_dlg_left)) {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionRechargeActivity
                val homeTabEntity = HomeTabEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }
                    .newInstance()
                actionEntity.param = homeTabEntity
                // The id is set after the entity is assigned to param, but param holds the same
                // object, so the route still sees 1024.
                homeTabEntity.id = 1024
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
            .setCancel(context.getString(R.string.sure_do)) {
                true
            }
            .create().show((AppContext.getTopActivity() as? FragmentActivity)!!.supportFragmentManager, ActionAlertDialog::class.java.name)
    }

    /**
     * Only users who are not male and whose real-name status is not 1 are routed to the auth
     * dialog; everyone else gets no UI.
     */
    fun checkFemalRealnameStatus() {
        if (!UserController.isMan) {
            if (UserController.getRealnameStatus() != 1) {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionRealnameAuthDialog
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }
    }

    /**
     * The bottom margin is 50.toPx plus the panel height; if 50.toPx is 150, a 600-px panel gives
     * 750. Only a positive height also scrolls the list to its end, so 0 just resets the margin.
     */
    fun updateChatRvMargin(inputHeight: Int) {
        val layoutParams = findViewById<ConstraintLayout>(R.id.chatMidContent)?.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.bottomMargin = 50.toPx + inputHeight
            findViewById<ConstraintLayout>(R.id.chatMidContent)?.layoutParams = layoutParams
        }

        if (inputHeight > 0) {
            findViewById<ChatMessageListView>(R.id.chatListLayout)?.smoothScrollToEnd()
        }
    }

    private fun initChatMultiInput() {
        chatMultiInput.setOutputInterval(0)
        chatMultiInput.setCallback(object : MultiInputView.Callback {
            override fun onInputDismiss() {
                onMultiInputVisible(false)
            }

            override fun onInputPop() {

            }

            override fun onInputHeightChanged(height: Int) {
                updateChatRvMargin(height)
            }

            override fun onOutputText(content: String) {
                val msg = MessageInfoUtil.buildTextMessage(content)
                sendMessage(msg, false)
            }
        })
        // The board section of the input panel starts hidden.
        chatMultiInput.itemView.findViewById<ConstraintLayout>(R.id.multi_board_layout).show(false)
        // Tapping the root layout closes the input panel.
        findViewById<ConstraintLayout>(R.id.chatRooView)?.setOnClickListener {
            chatMultiInput.dismiss()
        }
        //录音
        findViewById<Button>(R.id.chat_voice_input)?.setOnTouchListener { _, event ->
            AppContext.getTopActivity()?.let { activity ->
                if (PermissionUtils.requestAudioPermissions(activity, 0x20)) {
                    // Events are handled only when PermissionUtils.requestAudioPermissions returns
                    // true; otherwise a press does nothing here.
                    when (event.action) {
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            // Cancel is decided from where the finger ends; recordComplete reads
                            // this flag once AudioPlayer reports the finished recording.
                            mAudioCancel = event.y - mStartRecordY < -100
                            // 录音结束
                            stopRecording()
                            AudioPlayer.getInstance().stopRecord()
                            findViewById<Button>(R.id.chat_voice_input)?.text = AppContext.getString(R.string.hold_say)
                        }
                        MotionEvent.ACTION_DOWN -> {
                            // Starting as true means the first ACTION_MOVE inside the threshold
                            // calls startRecording again to restore the recording visuals, then
                            // clears the flag.
                            mAudioCancel = true
                            mStartRecordY = event.y
                            // 开始录音
                            startRecording()
                            findViewById<Button>(R.id.chat_voice_input)?.text = AppContext.getString(R.string.release_end)
                            // AudioPlayer calls recordComplete with a success flag when the
                            // recording finishes.
                            AudioPlayer.getInstance().startRecord { recordComplete(it) }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val exceededScroll = (event.y - mStartRecordY < -100)// 上滑取消录音
                            if (exceededScroll) {
                                mAudioCancel = true
                                cancelRecording()
                            } else {
                                // 取消录音 再滑动进来
                                if (mAudioCancel) startRecording()
                                mAudioCancel = false
                            }
                            findViewById<Button>(R.id.chat_voice_input)?.text = AppContext.getString(R.string.release_end)
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed by this listener.
            false
        }
        // On ACTION_UP the input panel closes when the tap hits no row, or hits a row whose direct
        // children, checked by screen bounds, do not contain the raw point; the listener never
        // intercepts.
        findViewById<ChatMessageListView>(R.id.chatListLayout)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_UP) {
                    val childView = rv.findChildViewUnder(e.x, e.y)
                    if (childView == null) {
                        chatMultiInput?.dismiss()
                    } else {
                        if (childView is ViewGroup) {  // 判断点击处是否为msgitemContent
                            var findViewWithRoot: View? = null
                            val count = childView.childCount
                            val rawX = e.rawX
                            val rawY = e.rawY
                            // Children are checked from the last to the first, and the search
                            // stops at the first one whose measured screen rectangle contains the
                            // touch.
                            for (i in count - 1 downTo 0) {
                                val view = childView.getChildAt(i)
                                val location = IntArray(2)
                                view.getLocationOnScreen(location)
                                if (rawX >= location[0] && rawX <= location[0] + view.measuredWidth &&
                                    rawY >= location[1] && rawY <= location[1] + view.measuredHeight
                                ) {
                                    findViewWithRoot = view
                                    break
                                }
                            }
                            if (findViewWithRoot == null) {
                                chatMultiInput?.dismiss()
                            }
                        }
                    }
                }

                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
        updateChatRvMargin(0)
    }

    private fun recordComplete(success: Boolean) {
        val duration = AudioPlayer.getInstance().getDuration()
        // Checks run in order: failure or zero duration first, then cancel, then length. A 800 ms
        // take that is not cancelled is too short, while a 1500 ms take is sent.
        if (!success || duration == 0) {
            stopAbnormally(SPEECH_STATUS_RECORD_ERROR)
            return
        }
        if (mAudioCancel) {
            cancelRecording()
            return
        }
        if (duration < 1000) {
            stopAbnormally(SPEECH_STATUS_RECORD_TOO_SHORT)
            return
        }
        // The overlay hides 500 ms later, and the audio message is built from AudioPlayer's path
        // and the measured duration.
        stopRecording()

        if (success) {
            val msg = MessageInfoUtil.buildAudioMessage(AudioPlayer.getInstance().getPath(), duration)
            sendMessage(msg, false)
        }
    }

    /**
     * Posted to the view's queue, so playback stops and the overlay, animation and tip update
     * after the current event finishes.
     */
    private fun startRecording() {
        post {
            AudioPlayer.getInstance().stopPlay()
            findViewById<RelativeLayout>(R.id.voice_recording_view).show(true)
            findViewById<ImageView>(R.id.recording_icon)?.setImageResource(R.drawable.recording_volume)
            mVolumeAnim = findViewById<ImageView>(R.id.recording_icon)?.drawable as? AnimationDrawable
            mVolumeAnim?.start()
            findViewById<TextView>(R.id.recording_tips)?.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.recording_tips)?.text = AppContext.getString(R.string.down_cancle_send)
        }
    }

    private fun stopRecording() {
        postDelayed({
            mVolumeAnim?.stop()
            findViewById<RelativeLayout>(R.id.voice_recording_view).show(false)
        }, 500)
    }

    /**
     * The error icon and tip appear at once through post, and the overlay hides 1000 ms later.
     */
    private fun stopAbnormally(status: Int) {
        post {
            mVolumeAnim?.stop()
            findViewById<ImageView>(R.id.recording_icon)?.setImageResource(R.drawable.ic_volume_dialog_length_short)
            findViewById<TextView>(R.id.recording_tips)?.setTextColor(Color.WHITE)
            if (status == SPEECH_STATUS_RECORD_TOO_SHORT) {
                findViewById<TextView>(R.id.recording_tips)?.text = AppContext.getString(R.string.say_time_short)
            } else {
                findViewById<TextView>(R.id.recording_tips)?.text = AppContext.getString(R.string.record_fail)
            }
        }
        postDelayed({
            findViewById<RelativeLayout>(R.id.voice_recording_view).show(false)
        }, 1000)
    }

    /**
     * These values are only compared in stopAbnormally, where any status other than TOO_SHORT
     * shows the failure text.
     */
    private val SPEECH_STATUS_RECORD_ERROR = 5 // 录音异常
    private val SPEECH_STATUS_RECORD_TOO_SHORT = 4 // 录音时间过短
    /**
     * Only the icon and tip change; the overlay stays visible until stopRecording or
     * stopAbnormally hides it.
     */
    private fun cancelRecording() {
        post {
            findViewById<ImageView>(R.id.recording_icon)?.setImageResource(R.drawable.ic_volume_dialog_cancel)
            findViewById<TextView>(R.id.recording_tips)?.text = AppContext.getString(R.string.up_cancle_send)
        }
    }

    /**
     * In this class it is only called with false, from the panel's dismiss callback.
     */
    private fun onMultiInputVisible(visible: Boolean) {
        if (visible) {
            chatMultiInput.popup()
        } else {
            chatMultiInput.dismiss()
        }
    }


    /**
     * The chat info is set on the kit before loading so the request uses it. A null
     * locateTimMessage gives type 0 with no anchor, which replaces the data source; otherwise type
     * 2 loads around that message. The conversation ID is "c2c_" plus the chat id.
     */
    fun updateChatInfo(chatInfo: ChatInfo) {
        chatManagerKit.currentChatInfo = chatInfo
        fetchChatMessages(chatInfo.locateTimMessage,
            fetchGetMessageType(chatInfo.locateTimMessage))
        getConversationLastMessage("c2c_" + chatInfo.id)
        TUIKitListenerManager.getInstance().setMessageSender(
            chatManagerKit as IBaseMessageSender?)
    }

    /**
     * On error mConversationLastMessage keeps its previous value.
     */
    private fun getConversationLastMessage(conversationID: String) {
        V2TIMManager.getConversationManager()
            .getConversation(conversationID, object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(v2TIMConversation: V2TIMConversation?) {
                    if (v2TIMConversation == null) {
                        this@ChatLayoutView.mConversationLastMessage = null
                    } else {
                        this@ChatLayoutView.mConversationLastMessage = v2TIMConversation.lastMessage
                    }
                }

                override fun onError(code: Int, desc: String) {
                }
            })
    }

    /**
     * @param lastMessage 最后一条消息
     * @param getMessageType 加载方式
     */
    private fun fetchChatMessages(lastMessage: V2TIMMessage?, getMessageType: Int) {
        // The data source is replaced only for type 2 or when there is no anchor; other pages rely
        // on the provider the adapter already holds. For type 2 with an anchor, the adapter is
        // then notified with 7 and the anchor's position.
        chatManagerKit.loadChatMessages(
            getMessageType, lastMessage,
            object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        val dataProvider = data as? ChatProvider
                        // type 2 loads around a located message and always replaces the data source
                        if (dataProvider != null && (getMessageType == 2 || lastMessage == null)) {
                            this@ChatLayoutView.setDataProvider(dataProvider)
                        }
                    }

                    if (chatListAdapter != null) {
                        if (getMessageType == 2 && lastMessage != null) {
                            chatListAdapter!!.notifyDataSourceChanged(
                                7,
                                chatListAdapter!!.getMessagePos(
                                    lastMessage))
                        }
                    }
                }

                // After the toast, the list is cleared only when this was an initial load without
                // an anchor; failed paging leaves the current data alone.
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    ToastUtils.showToast(errMsg)

                    if (lastMessage == null) {
                        this@ChatLayoutView.setDataProvider(null)
                    }
                }
            })
    }

    /**
     * Gives 0 when there is no message to locate and 2 otherwise; type 1 is only used by loadMore.
     */
    private fun fetchGetMessageType(msg: V2TIMMessage?): Int {
        return if (msg == null) {
            0
        } else {
            2
        }
    }

    /**
     * Registers this view as typing listener, hands the provider to the adapter (null clears it)
     * and passes the adapter's last chat item to the kit; without an adapter only the listener is
     * set.
     */
    private fun setDataProvider(provider: Any?) {
        if (provider != null) {
            (provider as? ChatProvider)?.setTypingListener(this)
        }
        if (chatListAdapter != null) {
            chatListAdapter!!.setDataSource(provider as? IChatProvider)
            chatManagerKit.setLastMessageInfo(chatListAdapter!!.getLastChatItem())
        }
    }

    override fun onTyping() {

    }

    /**
     * Reading chatMultiInput here inflates the panel if needed, so fm must already be set.
     */
    fun startOpenPhoto() {
        chatMultiInput.startSendPhoto()
    }
}
