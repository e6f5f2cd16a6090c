package com.zaldanex.allclass.lib_im_ui

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.BaseCoreController
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.CallVideoMsgEntity
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.core.IIMCoreCallBack
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreVideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetIntent
import com.zaldanex.allclass.lib_im_ui.config.ConfigHelper
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CallVideoTipsDialog
import com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.AVCallModule
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallViewModel
import com.zaldanex.allclass.lib_im_ui.im.avcall.config.AVConfig
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.interfaces.IAccostCallback
import com.zaldanex.allclass.lib_im_ui.interfaces.IOrderCallback
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import com.zaldanex.allclass.lib_im_ui.repository.IMRepository
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * IM core of the app: sets up TUIKit and the IM listener (IMCoreCallback), logs the signed-in user
 * in to IM with the user sig the backend issued at login and out again at logout (AppController
 * calls userLogin/userLogout), owns the video call module, and runs the IM-side jobs the screens
 * share: placing video calls, accosting from lists, the video greetings and the chatted-user list.
 */
class IMCoreModule private constructor() : IIMCoreCallBack {

    /**
     * IM listener: new messages, forced offline, total unread count and the video call permission
     * answer.
     */
    private val imCoreCallback: IMCoreCallback by lazy { IMCoreCallback() }

    /**
     * 视频通话信令
     */
    val avCallModule: AVCallModule by lazy { AVCallModule() }

    /**
     * Videos the short-video tab has listed, paged through by VideoPageActivity.
     */
    var videoDataList: ArrayList<MixMomentEntity>? = null

    private var videoGreetDisposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    private var isInited = false

    /**
     * Runs once, after the privacy agreement (ChatApplication.initThirdParty).
     */
    fun initModule(app: Application) {
        if (isInited) {
            return
        }
        isInited = true
        TUIKit.init(app, AVConfig.SDKAPPID, ConfigHelper.getTUIKitConfigs(app))
        TUIKit.addIMEventListener(imCoreCallback)
        ConversationManagerKit.getInstance().addUnreadWatcher(imCoreCallback)
        ConversationManagerKit.getInstance().setConfingInterface(ConversationConfig.getInstance())
        BaseCoreController.registerCallback(imCoreCallback)
        avCallModule.init()
    }

    fun unInit() {
        if (!isInited) {
            return
        }
        isInited = false
        avCallModule.unInit()
        BaseCoreController.unregisterCallback(imCoreCallback)
        ConversationManagerKit.getInstance().removeUnreadWatcher(imCoreCallback)
        TUIKit.removeIMEventListener(imCoreCallback)
        imCoreCallback.clean()
        clearUserData()
    }

    /**
     * IM login with the user id and the user sig from the login answer. Nothing happens before the
     * module is set up, without a sig, or when this user is logged in to IM already.
     */
    override fun userLogin() {
        val userId = UserController.getUserId()
        val userSig = UserController.getAuthUserEntity().userSign
        if (!isInited || userId.isEmpty() || userSig.isEmpty()) {
            traceUser(userId, "im login skipped")
            return
        }
        if (V2TIMManager.getInstance().loginUser == userId) {
            return
        }
        TUIKit.login(userId, userSig, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                traceUser(userId, "im login")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                traceUser(userId, "im login error $errCode $errMsg", true)
            }
        })
    }

    /**
     * Called by UserController.loginOut before the user's data is cleared.
     */
    override fun userLogout() {
        clearUserData()
        if (!isInited) {
            return
        }
        TUIKit.logout(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                traceUser("", "im logout error $errCode $errMsg", true)
            }
        })
    }

    private fun clearUserData() {
        compositeDisposable.clear()
        videoGreetDisposable?.dispose()
        videoGreetDisposable = null
        videoDataList = null
        avCallModule.clearVideoCallData()
        ConversationConfig.getInstance().unInit()
    }

    /**
     * Logs a step of the call flow for users the backend marks for tracing (is_trace 1); force
     * logs it for everyone.
     */
    fun traceUser(userId: String, msg: String, force: Boolean = false) {
        if (force || UserController.isTraceUser()) {
            Log.i(TAG, "trace $userId: $msg")
        }
    }

    /**
     * Places a video call to user: the price tip first (showPriceTip), then the call order, then,
     * with startCall, the recharge check and the call screen. callback hears the order (or the
     * error) in every case, so the answering side (startCall false) can fetch its order here too.
     *
     * @param orderType ConfigHelper.ORDER_TYPE_VIDEO_DIAL to call, ORDER_TYPE_VIDEO_ANSWER to answer
     * @param chatFlag how the call is billed: 1 per second, 2 per minute
     */
    fun videoCall(
        user: UserEntity,
        showPriceTip: Boolean = true,
        startCall: Boolean = true,
        callback: IOrderCallback? = null,
        orderType: Int = ConfigHelper.ORDER_TYPE_VIDEO_DIAL,
        chatFlag: Int = 2
    ) {
        val targetUserId = user.userId
        if (targetUserId.isEmpty() || UserController.isMe(targetUserId)) {
            callback?.onFailure("")
            return
        }
        traceUser(targetUserId, "videoCall")
        if (!showPriceTip) {
            queryVideoCallOrder(user, startCall, callback, orderType, chatFlag)
            return
        }
        compositeDisposable.add(
            IMRepository.preVideoCallParam(
                UserController.getUserId(), targetUserId,
                ApiSignUtils.targetUserFollowStatusSign(targetUserId)
            ).subscribe({ preVideoCall ->
                val activity = AppContext.getTopActivity() as? FragmentActivity
                if (activity == null) {
                    callback?.onFailure("")
                    return@subscribe
                }
                CallVideoTipsDialog(CallVideoMsgEntity().apply {
                    msgcontent = getVideoPriceText(preVideoCall)
                    msgtips = preVideoCall.tips ?: ""
                }) {
                    queryVideoCallOrder(user, startCall, callback, orderType, chatFlag)
                }.show(activity.supportFragmentManager, CallVideoTipsDialog::class.java.name)
            }, {
                val error = ErrorCodeCheckUtils.getError(it)
                ToastUtils.showToast(error)
                callback?.onFailure(error)
            })
        )
    }

    /**
     * The price line of the tip: free seconds first, then a free call, then the price per minute,
     * worded as on the call screens.
     */
    private fun getVideoPriceText(preVideoCall: PreVideoCallEntity): String {
        val price = preVideoCall.videoPrice.orEmpty()
        return when {
            preVideoCall.couponTime > 0 ->
                AppContext.getString(R.string.video_call_free_chat) + preVideoCall.couponTime + "s)"
            price.isEmpty() || price == "0" -> AppContext.getString(R.string.video_call_tofree_chat)
            else -> price + AppContext.getString(R.string.userpage_gold_price)
        }
    }

    private fun queryVideoCallOrder(
        user: UserEntity,
        startCall: Boolean,
        callback: IOrderCallback?,
        orderType: Int,
        chatFlag: Int
    ) {
        val targetUserId = user.userId
        compositeDisposable.add(
            IMRepository.queryOrderInfo(
                orderType, UserController.getAccessToken(),
                ApiSignUtils.orderInfoSign(targetUserId, chatFlag), chatFlag, targetUserId
            ).subscribe({ order ->
                callback?.onSuccess(order)
                if (startCall) {
                    startVideoCall(user, order)
                }
            }, {
                val error = ErrorCodeCheckUtils.getError(it)
                traceUser(targetUserId, "order error $error")
                ToastUtils.showToast(error)
                callback?.onFailure(error)
            })
        )
    }

    /**
     * Without paid or free seconds the quick top-up opens instead of the call.
     */
    private fun startVideoCall(user: UserEntity, order: OrderEntity) {
        if (ConfigHelper.isNeedRecharge(order)) {
            AppContext.getTopActivity()?.let {
                AppContext.iRouteParser.parserRouteAction(it, ActionEntity().apply {
                    id = ActionType.actionRechargeFloatActivity
                })
            }
            return
        }
        avCallModule.videoCall(VideoCallTotalInfo().apply {
            isCalledParty = false
            myOrderInfo = order
            videoCallEntity = VideoCallEntity().apply {
                roomID = order.roomId
            }
            targetUser = UserModel().apply {
                userId = user.userId
                userName = user.nickName
                userAvatar = user.headImg
            }
        })
    }

    /**
     * Accost from a list (home cards, search). Women must have passed the real-name check; over
     * the daily limit (120007) men are offered VIP, women see the server's words.
     */
    fun homeAccostToOther(targetUserId: String, callback: IAccostCallback) {
        if (!UserController.isMan() && UserController.getRealnameStatus() != 1) {
            AppContext.iRouteParser.parserRouteAction(AppContext.context, ActionEntity().apply {
                id = ActionType.actionRealnameAuthDialog
            })
            callback.onFailure("")
            return
        }
        compositeDisposable.add(
            HomeRepository.accostToOther(targetUserId).subscribe({
                callback.onSuccess()
            }, {
                val error = ErrorCodeCheckUtils.getError(it)
                if (ErrorCodeCheckUtils.getErrorCode(it) == 120007 && UserController.isMan()) {
                    showAccostLimitDialog()
                } else {
                    ToastUtils.showToast(error)
                }
                callback.onFailure(error)
            })
        )
    }

    private fun showAccostLimitDialog() {
        val activity = AppContext.getTopActivity() as? FragmentActivity ?: return
        ActionAlertDialog.Builder()
            .setContent(AppContext.getString(R.string.userpage_accost_limit))
            .setConfirm(AppContext.getString(R.string.todayluck_gorgeous)) {
                //充值页的VIP标签
                AppContext.iRouteParser.parserRouteAction(AppContext.context, ActionEntity().apply {
                    id = ActionType.actionRechargeActivity
                    param = HomeTabEntity().apply { id = 1024 }
                })
            }
            .setCancel(AppContext.getString(R.string.sure_do)) {
                true
            }.create().show(activity.supportFragmentManager, ActionAlertDialog::class.java.name)
    }

    /**
     * Answers the video greeting on screen or asks the server for the next one. A positive greetNum
     * while the greeting page is on top is its acceptance: the page closes and the user it shows is
     * called. Otherwise greetNum goes to the server, which sends the next greeting; it opens after
     * its greetTime in seconds.
     */
    fun fetchVideoGreetUser(greetNum: Long = 0) {
        videoGreetDisposable?.dispose()
        videoGreetDisposable = null
        val greetPage = AppContext.getTopActivity() as? VideoGreetActivity
        val shown = greetPage?.videoGreetIntent
        if (greetNum > 0 && shown != null && greetPage != null) {
            greetPage.finish()
            videoCall(shown)
            return
        }
        compositeDisposable.add(
            HomeRepository.fetchVideoGreetUser(greetNum = greetNum.toInt()).subscribe({
                scheduleVideoGreet(it)
            }, {
                traceUser(UserController.getUserId(), "video greet: ${ErrorCodeCheckUtils.getError(it)}")
            })
        )
    }

    private fun scheduleVideoGreet(greet: VideoGreetEntity) {
        if (greet.targetUserId <= 0) {
            return
        }
        val greetIntent = VideoGreetIntent().apply {
            userId = greet.targetUserId.toString()
            nickName = greet.anchorInfo?.nickName ?: ""
            headImg = greet.anchorInfo?.headImg ?: ""
            videoUrl = greet.anchorInfo?.video
        }
        videoGreetDisposable = Observable.timer(greet.greetTime.coerceAtLeast(0), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                videoGreetDisposable = null
                val top = AppContext.getTopActivity() ?: return@subscribe
                // only in the foreground, and never over a call
                if (!UserController.hasLoggedIn() || !AppContext.appIsForeground || top is VideoCallActivity) {
                    return@subscribe
                }
                AppContext.iRouteParser.parserRouteAction(top, ActionEntity().apply {
                    id = ActionType.actionVideoGreetActivity
                    param = greetIntent
                })
            }, {})
    }

    /**
     * The recommended video greeting pop-up (status 1: its user is online).
     */
    fun fetchRecommandGreetInfo(type: Int) {
        compositeDisposable.add(
            HomeRepository.recommandGreetInfo(type).subscribe({ info ->
                val user = info.userInfo
                val top = AppContext.getTopActivity()
                if (info.status == 1 && user != null && top != null) {
                    AppContext.iRouteParser.parserRouteAction(top, ActionEntity().apply {
                        id = ActionType.actionRecommandVideoGreetDialog
                        param = user
                    })
                }
            }, {
                traceUser(UserController.getUserId(), "recommend greet: ${ErrorCodeCheckUtils.getError(it)}")
            })
        )
    }

    /**
     * The users this user has chatted with, which keeps them out of the stranger fold.
     */
    fun fetchRemoteChatedUserList() {
        compositeDisposable.add(
            AccountRepository.fetchRemoteChatedUserList().subscribe({
                ConversationConfig.getInstance().updateChatedUserList(it)
            }, {
                traceUser(UserController.getUserId(), "chatted users: ${ErrorCodeCheckUtils.getError(it)}")
            })
        )
    }

    /**
     * Tells the server that this user has chatted with userId (ConversationConfig records it locally).
     */
    fun onChatedUser(userId: String) {
        if (userId.isEmpty()) {
            return
        }
        compositeDisposable.add(
            AccountRepository.onChatedUser(userId).subscribe({}, {
                traceUser(userId, "chatted: ${ErrorCodeCheckUtils.getError(it)}")
            })
        )
    }

    /**
     * Sends message (the call screen's gift notices) to the user of the video call in progress.
     * Each message is sent once and not shown in a chat list, so retry changes nothing here.
     */
    fun sendMessage(message: MessageInfo, retry: Boolean) {
        val receiver = (avCallModule.videoCallCallback as? VideoCallViewModel)?.getTargetUserId().orEmpty()
        val timMessage = message.timMessage
        if (receiver.isEmpty() || timMessage == null) {
            traceUser("10000", "sendMessage without a call")
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            timMessage, receiver, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, null
        )
    }

    /**
     * Tells userId in the chat that the call got no answer (a call message with action 5, which the
     * chat shows as "no response").
     */
    fun sendVideoCallNoResponseMsg(userId: String) {
        if (userId.isEmpty() || UserController.isMe(userId)) {
            return
        }
        traceUser(userId, "no response msg")
        val gson = Gson()
        val entity = CustomIMMessageEntity().apply {
            oldBusinessID = AVConfig.AV_BUSINESSID
            actionType = 5
            data = gson.toJson(AVConfig.getBaseVideoCall(null))
        }
        val message = MessageInfoUtil.buildCustomMessage(
            gson.toJson(entity), AppContext.getString(R.string.videocall_no_response_call)
        )
        message.timMessage?.let {
            V2TIMManager.getMessageManager().sendMessage(
                it, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, null
            )
        }
    }

    companion object {
        private const val TAG = "IMCoreModule"

        @get:JvmName("instanceValue")
        val instance: IMCoreModule by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMCoreModule() }

        fun getInstance(): IMCoreModule = instance
    }
}
