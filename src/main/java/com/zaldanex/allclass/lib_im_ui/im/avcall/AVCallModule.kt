/*
 * Connects IM signaling invitations to the app's video-call screens. init registers this object as
 * a signaling listener and unInit removes it. Each callback parses the JSON payload into a
 * VideoCallEntity, drops anything that is not an audio/video call, and passes the result to the
 * optional VideoCallCallback. For an incoming invitation it builds a VideoCallTotalInfo, fetches
 * the inviter's profile, then runs videoCall, which stores the request in videoCallTotalInfo,
 * checks canceled IDs and permissions, and routes to a dialog for the called party or an activity
 * for the caller.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.home.waitcall.WaitCallFloatWindow
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.ProfileManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSignalingListener
import kotlin.jvm.internal.Ref

/**
 * As a V2TIMSignalingListener subclass, the overrides below receive invitation events only after
 * init has added this instance to the signaling manager.
 */
class AVCallModule : V2TIMSignalingListener() {

    /**
     * 视频通话回调
     */
    var videoCallCallback: VideoCallCallback? = null
        /**
         * With a private setter, setVideoCallCallback is the only outside way to change it; null
         * turns off forwarding and also the busy check in onReceiveNewInvitation.
         */
        private set

    fun setVideoCallCallback(callback: VideoCallCallback?) {
        videoCallCallback = callback
    }

    /**
     * 视频通话请求
     */
    var videoCallTotalInfo: VideoCallTotalInfo? = null

    fun init() {
        V2TIMManager.getSignalingManager().addSignalingListener(this)
    }

    /**
     * Exits the waiting-call float window before detaching, so no further signaling events reach
     * this instance.
     */
    fun unInit() {
        WaitCallFloatWindow.exit(true)
        V2TIMManager.getSignalingManager().removeSignalingListener(this)
    }

    /**
     * 清空视频通话数据
     */
    fun clearVideoCallData() {
        // After clearing, doVideoCallWithSysPermission finds no target user and returns without
        // starting anything.
        videoCallTotalInfo = null
    }

    /**
     * 被取消的邀请ID
     */
    var canceledInviteIDs = arrayListOf<String>()

    /**
     * Null or empty IDs never count as canceled; otherwise this searches the list that
     * onInvitationCancelled fills, so "abc" is canceled only after a cancel event carried "abc".
     */
    fun isInviteIdCanceled(inviteID: String?): Boolean {
        if (inviteID.isNullOrEmpty()) {
            return false
        }
        return canceledInviteIDs.indexOf(inviteID) >= 0
    }

    /**
     * 具有系统权限的情况下打开视频通话
     */
    fun doVideoCallWithSysPermission() {
        IMCoreModule.getInstance().traceUser(videoCallTotalInfo?.targetUser?.userId ?: "", "do videocall")
        // Takes the pending request into a holder and clears the field at once, so the same
        // request is started at most once even if this runs again while the profile lookup below
        // is still pending.
        val toDoVideoCallInfo = Ref.ObjectRef<VideoCallTotalInfo>()
        toDoVideoCallInfo.element = videoCallTotalInfo
        videoCallTotalInfo = null
        val targetUser = toDoVideoCallInfo.element?.targetUser
        // The field is already cleared here, so a request without a target user is dropped for
        // good.
        if (targetUser == null) {
            return
        }
        IMCoreModule.getInstance().traceUser(targetUser.userId ?: "", "start activity")

        val userName = targetUser.userName
        // A known name goes straight to the screen; otherwise the profile is fetched first.
        if (!userName.isNullOrEmpty()) {
            // 获取到用户信息
            startVideoCallActivity(toDoVideoCallInfo.element)
        } else {
            ProfileManager.getInstance().getUserInfoByUserId(targetUser.userId, object : ProfileManager.GetUserInfoCallback {
                override fun onSuccess(model: UserModel?) {
                    // 获取到用户信息
                    targetUser.userName = model?.userName ?: ""
                    targetUser.userAvatar = model?.userAvatar ?: ""
                    startVideoCallActivity(toDoVideoCallInfo.element)
                }

                // A failed lookup still starts the call, with the name left as it was.
                override fun onFailed(code: Int, msg: String?) {
                    startVideoCallActivity(toDoVideoCallInfo.element)
                }
            })
        }
    }

    /**
     * The called party opens the dialog action through AppContext.context and the caller opens the
     * activity action through the top activity; if that context is null nothing happens, and
     * iRouteParser must be set or the !! throws.
     */
    fun startVideoCallActivity(videoCallInfo: VideoCallTotalInfo) {
        if (videoCallInfo.isCalledParty) {
            // 被叫
            AppContext.context?.let {
                val routeParser = AppContext.iRouteParser!!
                routeParser.parserRouteAction(it, ActionEntity().apply {
                    id = ActionType.actionVideoCallDialog
                    param = videoCallInfo
                })
            }
        } else {
            // 主叫
            AppContext.topActivity?.let {
                val routeParser = AppContext.iRouteParser!!
                routeParser.parserRouteAction(it, ActionEntity().apply {
                    id = ActionType.actionToVideoCallActivity
                    param = videoCallInfo
                })
            }
        }
    }

    /**
     * 视频通话请求
     */
    fun videoCall(videoCallTotalInfo: VideoCallTotalInfo, checkPermission: Boolean = true) {
        // Stored before the checks, so the request stays in videoCallTotalInfo even when a check
        // below returns early.
        this.videoCallTotalInfo = videoCallTotalInfo

        // 已被取消的邀请不再处理
        if (isInviteIdCanceled(videoCallTotalInfo.inviteID ?: "")) {
            IMCoreModule.getInstance().traceUser(videoCallTotalInfo.targetUser?.userId ?: "", "inviteIdCanceled")
            return
        }

        // onReceiveNewInvitation passes false here, so incoming calls skip this permission branch.
        if (checkPermission) {
            // Without permission, permission is requested from the top activity and the method
            // stops; with no top activity it just returns. In both cases the request stays stored.
            if (!PermissionUtils.hasVideoCallPermission(AppContext.context)) {
                AppContext.topActivity?.let {
                    IMCoreModule.getInstance().traceUser(videoCallTotalInfo.targetUser?.userId ?: "", "no permission, request")
                    PermissionUtils.requestStartVideoCallPermissions(it)
                }
                return
            }
        }
        doVideoCallWithSysPermission()
    }

    /**
     * 当收到邀约消息
     * @param inviteID 邀请ID
     * @param inviter 邀请人ID
     * @param groupID 群聊时为群ID
     * @param inviteeList 被邀请者列表
     * @param data 邀请信息
     */
    override fun onReceiveNewInvitation(inviteID: String?, inviter: String?, groupID: String?, inviteeList: MutableList<String>?, data: String?) {
        Log.d("AVCallModule", "onReceiveNewInvitation:${data}, inviteeList:$inviteeList,inviter:$inviter, inviteID:$inviteID, groupID:$groupID")
        // 只接受音视频通话业务
        val videoCallInfo = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, object : TypeToken<VideoCallEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.let {
            if (it.callType == 0 && (it.businessID ?: "") != "av_call") {
                // 不为视频通话
                return@let null
            }
            it
        }

        if (videoCallInfo == null) {
            return
        }

        // Only callEnd equal to -1 is treated as a live invitation; any other value is discarded.
        if (videoCallInfo.callEnd != -1) {
            Log.d("AVCallModule", "callend, 丢弃")
            return
        }

        // A null inviter is compared as "", so it is dropped only if the current user ID is also
        // "".
        if ((inviter ?: "") == UserController.userId) {
            Log.d("AVCallModule", "邀请者为自己，非法，丢弃")
            return
        }

        // A false return means busy and ends handling; with no callback set, the invitation always
        // goes on.
        videoCallCallback?.let {
            if (!it.onReceiveNewInvitation(inviteID, inviter, videoCallInfo)) {
                Log.d("AVCallModule", "忙碌中")
                return
            }
        }

        // The holder lets the asynchronous profile callback reach the built info.
        val targetInfo = Ref.ObjectRef<VideoCallTotalInfo>()
        targetInfo.element = VideoCallTotalInfo().apply {
            this.videoCallEntity = videoCallInfo
            this.inviteID = inviteID
            this.inviter = inviter
            this.isCalledParty = true
        }

        val info = targetInfo.element
        if (info == null || info.videoCallEntity == null || info.inviteID.isNullOrEmpty() || info.inviter.isNullOrEmpty()) {
            Log.d("AVCallModule", "数据出错")
        }

        // On success the call goes on only if the returned profile's userId equals the inviter, so
        // a different user's profile is never attached. It then runs videoCall without the
        // permission check. On failure the event is only logged, and no call screen is opened.
        ProfileManager.getInstance().getUserInfoByUserId(targetInfo.element.inviter, object : ProfileManager.GetUserInfoCallback {
            override fun onSuccess(model: UserModel?) {
                Log.d("AVCallModule", "getUserInfoByUserId onSuccess:$model")
                targetInfo.element?.takeIf {
                    it.videoCallEntity != null && !it.inviteID.isNullOrEmpty() && !it.inviter.isNullOrEmpty()
                            && it.inviter == (model?.userId ?: "")
                }?.apply {
                    this.targetUser = model
                    videoCall(this, false)
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                Log.e("AVCallModule", "getUserInfoByUserId failed:$code, desc:$msg")
            }

        })
    }

    /**
     * 当发送方收到消息
     * @param inviteID 邀请ID
     * @param invitee 被邀请者
     * @param data 邀请信息
     */
    override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {
        Log.d("AVCallModule", "onInviteeAccepted:$data,inviteID:$inviteID, invitee:$invitee")
        // 只接受音视频通话业务
        val videoCallInfo = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, object : TypeToken<VideoCallEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.let {
            if (it.callType == 0 && (it.businessID ?: "") != "av_call") {
                // 不为视频通话
                return@let null
            }
            it
        }
        // Parsing and filtering match onReceiveNewInvitation, but there are no callEnd or self
        // checks; a payload that parses and passes the filter is forwarded.
        if (videoCallInfo != null) {
            videoCallCallback?.apply {
                this.onInviteeAccepted(inviteID, invitee, videoCallInfo)
            }
        }
    }

    /**
     * 当发送方收到消息
     * @param inviteID 邀请ID
     * @param invitee 被邀请者
     * @param data 邀请信息
     */
    override fun onInviteeRejected(inviteID: String?, invitee: String?, data: String?) {
        Log.d("AVCallModule", "onInviteeRejected:$data, inviteID:$inviteID, invitee:$invitee")
        // 只接受音视频通话业务
        val videoCallInfo = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, object : TypeToken<VideoCallEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.let {
            if (it.callType == 0 && (it.businessID ?: "") != "av_call") {
                // 不为视频通话
                return@let null
            }
            it
        }
        // Rejections go through the same filter; a null result is not forwarded.
        if (videoCallInfo != null) {
            videoCallCallback?.apply {
                this.onInviteeRejected(inviteID, invitee, videoCallInfo)
            }
        }
    }

    /**
     * 当被邀请者收到消息
     * @param inviteID 邀请ID
     * @param inviter 邀请者
     * @param data 邀请信息
     */
    override fun onInvitationCancelled(inviteID: String?, inviter: String?, data: String?) {
        Log.d("AVCallModule", "onInvitationCancelled:$data， inviter：$inviter, inviteID:$inviteID")
        // 只接受音视频通话业务
        val videoCallInfo = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, object : TypeToken<VideoCallEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.let {
            if (it.callType == 0 && (it.businessID ?: "") != "av_call") {
                // 不为视频通话
                return@let null
            }
            it
        }
        // A canceled ID is recorded before forwarding, so a videoCall for that invite that runs
        // later, for example after a slow profile lookup, stops at the canceled check.
        if (videoCallInfo != null) {
            if (inviteID.isNullOrEmpty().not()) {
                canceledInviteIDs.add(inviteID!!)
            }
            videoCallCallback?.apply {
                this.onInvitationCancelled(inviteID, inviter, videoCallInfo)
            }
        }
    }

    /**
     * 当邀约超时
     * @param inviteID 邀请ID
     * @param inviteeList 超时的用户ID
     */
    override fun onInvitationTimeout(inviteID: String?, inviteeList: MutableList<String>?) {
        Log.d("AVCallModule", "onInvitationTimeout,inviteID:$inviteID, id:$inviteeList")
        // Timeouts carry no payload, so they are forwarded without any business filter.
        videoCallCallback?.apply {
            this.onInvitationTimeout(inviteID, inviteeList)
        }

        // A no-response message is sent for each timed-out invitee; a null list sends nothing.
        inviteeList?.forEach {
            IMCoreModule.getInstance().sendVideoCallNoResponseMsg(it)
        }
    }
}
