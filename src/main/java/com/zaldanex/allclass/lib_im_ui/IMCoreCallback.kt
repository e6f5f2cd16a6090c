/*
 * Receives the chat SDK's callbacks for login loss, new messages, unread counts and permission
 * results, and turns them into app-level reactions. An incoming message from another user becomes
 * a short preview string: text is used as is, media and emoji become string resources, and custom
 * messages are parsed from UTF-8 JSON and dispatched on their oldType. Depending on that type, a
 * custom message may post a bus event, show a dialog, run a route action, log out or start a video
 * call. A non-empty preview is wrapped by getSimpleChatInfo and queued on the lazily built
 * msgManger. A pending timer subscription in dimissDisposable is the only mutable state shared
 * between calls.
 */
package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.IBaseCoreCallback
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.bean.ContinueUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatMatchEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventDELETEGRAYMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventHideVideoMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIMessageUneadEvent
import com.zaldanex.allclass.lib_im_ui.home.waitcall.WaitCallFloatWindow
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.utils.getSimpleChatInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * One instance receives events from the SDK's event listener, the conversation unread watcher and
 * the core permission callback, so all three kinds of event are handled in one place.
 */
class IMCoreCallback:IMEventListener(),ConversationManagerKit.MessageUnreadWatcher,IBaseCoreCallback {

    /**
     * Built on first use, which is either the first queued notification or a call to clean().
     */
    val msgManger:IMCoreMsgManger by lazy {
        IMCoreMsgManger();
    }


    /**
     * A forced offline and an expired signature are handled the same way: a toast names the cause,
     * then the account is logged out.
     */
    override fun onForceOffline() {
        super.onForceOffline();
        ToastUtils.showToast(R.string.repeat_login_tip)
        exitCurAccount()
    }

    override fun onUserSigExpired() {
        super.onUserSigExpired()
        ToastUtils.showToast(R.string.expired_login_tip)
        exitCurAccount()
    }

    /**
     * Local logout always runs first. The login route runs only when a top activity exists, so
     * with none the user is logged out without any navigation. msg reaches the login screen as the
     * route param; it is empty unless a custom type10 message supplies text.
     */
    private fun exitCurAccount(msg:String = ""){
        UserController.loginOut()
        AppContext.topActivity?.let {
            // The route parser is force-unwrapped, so this throws if it is null.
            AppContext.getIRouteParser()!!.parserRouteAction(it, ActionEntity().apply {
                this.id = ActionType.actionToLogin
                this.param = msg
            })
        }
    }

    override fun onNewMessage(v2TIMMessage: V2TIMMessage?) {
        super.onNewMessage(v2TIMMessage)
        if(v2TIMMessage != null ) {
            var showTxt : String? = ""
            (if (UserController.isMe(v2TIMMessage.sender)) null else v2TIMMessage)?.let {
               showTxt = when ( it.elemType ) {
                   V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                       // A null text element is treated as an empty preview, which the check below
                       // then drops.
                       v2TIMMessage.textElem.text ?: ""
                   }
                   V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                       AppContext.getString(R.string.picture_extra)
                   }
                   V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                       AppContext.getString(R.string.audio_extra)
                   }
                   V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                       AppContext.getString(R.string.video_extra)
                   }
                   V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                       // Custom messages run their side effects here whatever they return; only a
                       // few types also return a preview.
                       onNewCustomMessage(it)
                   }
                   V2TIMMessage.V2TIM_ELEM_TYPE_FACE ->{
                       AppContext.getString(R.string.custom_emoji)
                   }
                   else -> {
                       "";
                   }
               }
                // Nothing is queued when the preview is null or empty. For example, a type41
                // message only posts its bus event and returns null, so no notification follows.
                if(!showTxt.isNullOrEmpty() && !UserController.isMe(it.userID)){
                    // getSimpleChatInfo may yield null, in which case nothing is offered to
                    // msgManger.
                    it.getSimpleChatInfo(showTxt ?: "")?.let {
                        msgManger.offerNotifyMsg(it)
                    }
                }
            }
        }
    }

    /**
     * Holds the subscription of the pending type44 timer. Suppose two type44 messages arrive one
     * second apart: the first timer is disposed and only the second opens its dialog, three
     * seconds after it arrived.
     */
    var dimissDisposable: Disposable? = null

    /**
     * Returns a preview only for types type03, type05, type06 and type07. Every other handled type
     * returns null, and so does any payload that is missing or can't be parsed.
     */
    private fun onNewCustomMessage(v2TIMMessage: V2TIMMessage):String?{
        var showTxt : String? = null;
        // If the custom element or its data is null, the chain stops and the method returns null.
        v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8)?.let {
            var msg:CustomIMMessageEntity? = null
            try {
                // A parse failure leaves msg null, so the apply block below is skipped entirely.
                msg = Gson().fromJson<CustomIMMessageEntity>(
                    it,
                    object : TypeToken<CustomIMMessageEntity>() {}.type
                )
            }catch (e:Exception){
                // payloads that can't be parsed are ignored
            }
            msg
        }?.apply msg@{
            // An oldType that matches no branch has no effect.
            when(this.oldType){
                "type03" ->{
                    val giftId = this.giftId
                    // When no explicit gift sender is given, the message's own sender is used
                    // instead.
                    val sendId = if(this.giftSenderUserId.isNullOrEmpty()) v2TIMMessage.sender else this.giftSenderUserId
                    SimpleRxBus.post(UIEventGiftMessage(giftId, sendId))
                    showTxt = AppContext.getString(R.string.msg_gift)
                }
                "type05" ->{
                    showTxt = AppContext.getString(R.string.picture_extra)
                }
                "type06" ->{
                    showTxt = AppContext.getString(R.string.audio_extra)
                }
                "type07" ->{
                    showTxt = AppContext.getString(R.string.video_extra)
                }
                "type08" ->{
                    (AppContext.topActivity as? FragmentActivity)?.let { tipCxt ->
                        CommonAlertDialog.Builder()
                            .setContext(tipCxt.getString(R.string.sys_chat_tip_one))
                            .setConfirm(tipCxt.getString(R.string.sure_i_known)) {
                            }.create()
                            .show(
                                tipCxt.supportFragmentManager,
                                CommonAlertDialog::class.java.getName()
                            )
                    }
                }
                "type09" ->{
                    // The event is posted even when the text is empty; the tip dialog route runs
                    // only when there is text.
                    SimpleRxBus.post(UIAppTuiKitMSGEvent(this.oldNum ,this.oldText ?: ""))
                    if(!this.oldText.isNullOrEmpty()){
                        AppContext.topActivity?.let {
                            AppContext.getIRouteParser()!!.parserRouteAction(
                                it,
                                ActionEntity().apply {
                                    this.id = ActionType.actionTUIKITMSGDialog
                                    // MSGTipEntity is built through its declared no-arg
                                    // constructor with accessibility forced, so a non-public
                                    // constructor still works.
                                    this.param = MSGTipEntity::class.java.getDeclaredConstructor().apply {
                                        isAccessible = true
                                    }.newInstance().apply {
                                        this.msgtv = this@msg.oldText ?: ""
                                    }
                                })
                        }
                    }
                }
                "type10" -> {
                    // The order is: the kick-out event is posted, then logout with the text passed
                    // to the login route, then the text is shown in a dialog if it is non-empty
                    // and a FragmentActivity is on top.
                    SimpleRxBus.post(UIEventTickOutChat(this.oldText ?: ""))
                    exitCurAccount(this.oldText ?: "")
                    if(!this.oldText.isNullOrEmpty()){
                        (AppContext.topActivity as? FragmentActivity)?.let { tipCxt ->
                            CommonAlertDialog.Builder()
                                .setContext(this.oldText ?: "")
                                .setConfirm(tipCxt.getString(R.string.sure_i_known)) {
                                }.create()
                                .show(
                                    tipCxt.supportFragmentManager,
                                    CommonAlertDialog::class.java.getName()
                                )
                        }
                    }
                }
                "type12" ->{
                    // Hands oldId to ConversationConfig.chatedUser; no preview or event is
                    // produced.
                    ConversationConfig.getInstance().chatedUser(this.oldId)
                }
                "type31" ->{
                    SimpleRxBus.post(UIEventWinnerWallMessage(this.oldText ?: ""))
                }
                "type32" ->{
                    SimpleRxBus.post(UIEventMARQUEEMessage(this.oldText ?: ""))
                }
                "type33" ->{
                    // Carries only oldNum; the text fields are not used for this type.
                    SimpleRxBus.post(UIEventHideVideoMessage(this.oldNum))
                }
                "type34" -> {
                    // Shows the same text dialog as type10, but without logging out or posting an
                    // event.
                    if(!this.oldText.isNullOrEmpty()){
                        (AppContext.topActivity as? FragmentActivity)?.let { tipCxt ->
                            CommonAlertDialog.Builder()
                                .setContext(this.oldText ?: "")
                                .setConfirm(tipCxt.getString(R.string.sure_i_known)) {
                                }.create()
                                .show(
                                    tipCxt.supportFragmentManager,
                                    CommonAlertDialog::class.java.getName()
                                )
                        }
                    }
                }
                "type35" ->{
                    SimpleRxBus.post(UIAppTuiKitMSG35Event(this.oldNum ,this.oldText ?: ""))
                }
                "type40" ->{
                    if(!this.oldText.isNullOrEmpty()){
                        // An empty or null text posts nothing.
                        SimpleRxBus.post(UIEventDELETEGRAYMessage(this.oldText ?: ""))
                    }
                }
                "type41" ->{
                    SimpleRxBus.post(UIEventBannedToPost(this.bannedStatus))
                }
                "type42" ->{
                    // Logs out with an empty message, so the login route gets an empty param.
                    exitCurAccount()
                }
                "type43" -> {
                    // Female users skip this branch entirely.
                    if(UserController.isMan){
                        var tipCxt: FragmentActivity? = AppContext.topActivity as? FragmentActivity
                        // apply is inline, so this returns from onNewCustomMessage itself. At this
                        // point showTxt is still null.
                        if(tipCxt == null) return showTxt
                        CommonAlertDialog.Builder()
                            .setContext(tipCxt.getString(R.string.videocall_fsr_setting))
                            .setConfirm(tipCxt.getString(R.string.sure)) {
                            }
                            .setCancel(tipCxt.getString(R.string.videocall_fsr_setting_btn)) {
                                tipCxt?.let { ctx ->
                                    AppContext.getIRouteParser()!!.parserRouteAction(ctx, ActionEntity().apply {
                                        this.id = ActionType.actionPrivacySettingActivity
                                    })
                                }
                            }
                            .create()
                            .show(
                                tipCxt!!.supportFragmentManager,
                                CommonAlertDialog::class.java.getName()
                            )
                    }
                }
                "type44" ->{
                            // Any earlier timer that is still pending is cancelled before a new
                            // one starts.
                            dimissDisposable?.takeIf { !it.isDisposed }?.dispose()
                            // The timer emits a single value after three seconds. onNext and
                            // onError are ignored, and the route runs in onComplete on the main
                            // thread using this message's oldText.
                            Observable.timer(3, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<Long> {
                                    override fun onComplete() {
                                        AppContext.topActivity?.let {
                                            AppContext.getIRouteParser()!!.parserRouteAction(
                                                it, ActionEntity().apply {
                                                    this.id = ActionType.actionNewGiftAwardDialog
                                                    this.param = this@msg.oldText ?: ""
                                                })
                                        }
                                    }

                                    override fun onSubscribe(disposable: Disposable) {
                                        dimissDisposable = disposable
                                    }

                                    override fun onNext(t: Long) {
                                    }

                                    override fun onError(e: Throwable) {
                                    }

                                })
                        }
                "type50" ->{
                    // Before any checks, the wait-call float window is closed and a match-success
                    // event is posted.
                    Log.d("AVCallModule", "坐等成功消息:" + (this.waitCallChatInfo?.female_nickname ?: ""))
                    WaitCallFloatWindow.exit(true)
                    SimpleRxBus.post(UIEventWaitCallMatchSuccess())
                    // The call proceeds only when data is present, event equals "event_key", both
                    // male and female ids are set and the current user is one of them. Otherwise
                    // nothing further happens.
                    this.waitCallChatInfo?.takeIf {
                        it.data != null && it.event != null && it.event == "event_key"
                                && it.female != null && it.male != null
                                && (UserController.isMe(it.male) || UserController.isMe(it.female))
                    }?.let {
                        // A null order sends the user to the recharge screen instead of calling.
                        if(it.data?.order == null){
                            // no order yet: ask the user to recharge first
                            AppContext.topActivity?.let { ctx ->
                                AppContext.getIRouteParser()!!.parserRouteAction(
                                    ctx,
                                    ActionEntity().apply {
                                        this.id = ActionType.actionRechargeFloatActivity
                                    })
                            }
                        }else{
                            doVideoCall(it)
                        }
                    }
                }
                "type51" ->{
                    // Opens the continue-video screen. Target id, avatar and nickname come from
                    // oldId, oldAvatar and oldNickName, with null mapped to "".
                    AppContext.topActivity?.let {
                        AppContext.getIRouteParser()!!.parserRouteAction(
                            it,
                            ActionEntity().apply {
                                this.id = ActionType.actionContinueVideoActivity
                                this.param = ContinueUserEntity::class.java.getDeclaredConstructor().apply {
                                    isAccessible = true
                                }.newInstance().apply {
                                    this.targetUserId = this@msg.oldId ?: ""
                                    this.targetUserAvatar = this@msg.oldAvatar ?: ""
                                    this.targetUserName = this@msg.oldNickName ?: ""
                                }
                            })
                    }
                }
            }
        }
        return showTxt
    }

    /**
     * Builds call info with the current user as the calling side and passes it to the AV call
     * module.
     */
    fun doVideoCall(waitCallChatInfo: VideoChatMatchEntity){
        var info = VideoCallTotalInfo().apply {
            this.isCalledParty = false
            // Requires data to be non-null; the type50 check guarantees this. An auto_chat of 1
            // gives true, and 0 or less gives false.
            this.isAutoChat = waitCallChatInfo.data!!.auto_chat > 0
            this.myOrderInfo = waitCallChatInfo.data?.order
            // If the server omits them, the timeout falls back to 10 and the room id to 0.
            this.vTimeout = waitCallChatInfo.data?.v_timeout ?: 10
            this.videoCallEntity = VideoCallEntity().apply {
                this.roomID = waitCallChatInfo.data?.room_id ?: 0
            }
            this.targetUser = UserModel().apply {
                // The target is the other participant. If the current user is the female id, the
                // male id, nickname and avatar are used; otherwise the female ones are used.
                this.userId = if(UserController.isMe(waitCallChatInfo.female)) waitCallChatInfo.male else waitCallChatInfo.female
                this.userName = if(UserController.isMe(waitCallChatInfo.female)) waitCallChatInfo.male_nickname else waitCallChatInfo.female_nickname
                this.userAvatar = if(UserController.isMe(waitCallChatInfo.female)) waitCallChatInfo.male_avatar else waitCallChatInfo.female_avatar
            }
        }
        IMCoreModule.getInstance().avCallModule.videoCall(info)
    }

    /**
     * The count is forwarded unchanged as a bus event for the UI to consume.
     */
    override fun updateUnread(count: Int) {
        SimpleRxBus.post(UIMessageUneadEvent(count))
    }

    /**
     * Forwards to msgManger, creating it first if it has not been used yet.
     */
    fun clean(){
        msgManger.clean()
    }

    /**
     * Only request code 2 is acted on; results for any other code are ignored.
     */
    override fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 若请求被拒绝，则提示没有音视频权限
        var deniedResult = requestCode == 2 && grantResults.isEmpty()
        // A single non-granted entry is enough. For example, [GRANTED, DENIED] counts as denied,
        // while [GRANTED, GRANTED] counts as granted.
        for(int in grantResults){
            if(int != PackageManager.PERMISSION_GRANTED && requestCode == 2){
                deniedResult = true
                break
            }
        }
        // On denial, the pending call data is cleared, a trace is sent and a toast is shown. When
        // everything is granted, a trace is sent and the call goes ahead.
        if(deniedResult){
            IMCoreModule.getInstance().avCallModule.clearVideoCallData()
            IMCoreModule.getInstance().traceUser("10000","no permission",true)
            ToastUtils.showToast(R.string.permiss_no_av_right)
        }else if(requestCode == 2){
            IMCoreModule.getInstance().traceUser("10000","has permission, do videocall")
            IMCoreModule.getInstance().avCallModule.doVideoCallWithSysPermission()
        }
    }
}
