/*
 * Runs a one-to-one video call screen. It keeps the call state in videoCallTotalInfo, sends
 * invite, accept, reject, cancel and busy signals through the IM signaling manager, and joins,
 * configures and leaves the TRTC room. At creation it registers itself as the av-call module's
 * VideoCallCallback, and onCleared removes that registration, so incoming signaling events reach
 * the override methods only while the view model lives. On the caller side, inviteUserVideoCall
 * sends the invitation and onInviteeAccepted enters the room once the invite id and user match. On
 * the callee side, startAcceptVideoCall checks real-name status and order balance before
 * acceptVideoCall signals and enters the room. Results reach the UI through MutableLiveData fields
 * and SimpleRxBus events; the finishActivity LiveData asks the screen to close, and the
 * finishActivity() method releases camera, audio, beauty and room once per instance.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.TRTCRoomUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatRechargeResult
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomRechargeEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomStartVideoCallEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomVideoAvailableEvent
import com.zaldanex.allclass.lib_im_ui.config.ConfigHelper
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.TXV2BeautyManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.config.AVConfig
import com.zaldanex.allclass.lib_im_ui.interfaces.IOrderCallback
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.IMRepository
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoCallViewModel (context: Context) : BaseViewModel(), VideoCallCallback {

    /**
     * Shared call state that nearly every method reads or mutates. The caller must set it before
     * the signaling or room methods run, because each of them returns early, or falls back to
     * empty strings and zero, when it is null.
     */
    var videoCallTotalInfo: VideoCallTotalInfo? = null
    /**
     * Records the camera facing last passed to openCamera, but only when a preview view was
     * supplied.
     */
    var mIsUseFrontCamera = true

    /**
     * Posted with 1 whenever the call must end: accept error, matched rejection, cancel, timeout,
     * or the target leaving the room. The screen observes it to close.
     */
    val finishActivity = MutableLiveData<Int>()
    /**
     * Carries onEnterRoom's result value unchanged, or -1 when the room listener reports an error.
     */
    val enterRoomEvent = MutableLiveData<Long>()
    val startVideoCallEvent = MutableLiveData<Int>()
    val userVideoAvailable = MutableLiveData<Boolean>()
    /**
     * Posted with the id of any user who enters the room, whether or not that user is the call
     * target.
     */
    var remoteUserEnterRoom = MutableLiveData<String>()
    var videoChatRechargTimeSuccess = MutableLiveData<Boolean>()
    var videoChatRechargTimeError = MutableLiveData<Boolean>()
    /**
     * Filled by getGiftEffectUrlById; the two fields below are filled by getVideoPriceParam and
     * getRoomUserInfo.
     */
    val giftCellEntity = MutableLiveData<GiftCellEntity>()
    val videoPriceEntity = MutableLiveData<CallVideoPriceEntity>()
    val roomUserInfoEntity = MutableLiveData<TRTCRoomUserInfo>()

    /**
     * Guard for finishActivity(). Once it is true, later calls return without touching the SDK
     * again.
     */
    var isExitedRoom = false

    var tencentBeautyManager: TXV2BeautyManager? = null

    var mTRTCCloud: TRTCCloud? = null

    /**
     * Creates the beauty manager and takes the shared TRTC instance from the given context, then
     * registers this object for call callbacks.
     */
    init {
        tencentBeautyManager = TXV2BeautyManager(context)
        mTRTCCloud = TRTCCloud.sharedInstance(context)
        IMCoreModule.getInstance().avCallModule?.setVideoCallCallback(this)
    }

    fun getTargetUserId(): String{
        // Empty string when there is no call info or no target, so callers never get null.
        return videoCallTotalInfo?.targetUser?.userId ?: ""
    }

    fun getSelfUserId(): String{
        return UserController.getUserId()
    }

    /**
     * Builds a new UserEntity with only id, nickname and avatar copied from the authenticated
     * user.
     */
    fun getMyData(): UserEntity{
        val userEntity = UserEntity()
        userEntity.userId = UserController.getAuthUserEntity().userId
        userEntity.nickName = UserController.getAuthUserEntity().nickName
        userEntity.headImg = UserController.getAuthUserEntity().headImg
        return userEntity
    }

    /**
     * Same three fields for the call target. Each falls back to an empty string when call info or
     * target is missing.
     */
    fun getTargetUserData(): UserEntity{
        val userEntity = UserEntity()
        userEntity.userId = videoCallTotalInfo?.targetUser?.userId ?: ""
        userEntity.nickName = videoCallTotalInfo?.targetUser?.userName ?: ""
        userEntity.headImg = videoCallTotalInfo?.targetUser?.userAvatar ?: ""
        return userEntity
    }

    override fun onCleared() {
        // Unregisters before the view model dies so signaling events stop reaching this instance.
        IMCoreModule.getInstance().avCallModule?.setVideoCallCallback(null)
        super.onCleared()
    }

    // 充值回调
    fun videoChatRecharge(callTime: Long,mCallType: Int) {
        // Reports call time to the server for billing. The room id is sent as a string and is "0"
        // when there is no call entity yet; the target id falls back to an empty string.
        val videoChatId = videoCallTotalInfo?.videoCallEntity?.roomID ?: 0
        IMRepository.videoChatRecharge(callTime,videoChatId.toString(), videoCallTotalInfo?.targetUser?.userId ?: "", mCallType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful()) {
                    // On success, the returned video time replaces balanceTime in the local order
                    // info, so the local order matches the server's figure.
                    val result = it.data as VideoChatRechargeResult?
                    if (result != null){
                        videoCallTotalInfo?.myOrderInfo?.balanceTime = result.videoTime
                        Log.d("AVCallModule", "心跳返回：钻石时长：" + result.videoTime)
                    }
                    SimpleRxBus.post(UIRoomRechargeEvent(true))
                } else {
                    ToastUtils.showToast(it.ret_msg ?: "")
                    SimpleRxBus.post(UIRoomRechargeEvent(true))
                }
            },{
                // A network or parse failure shows the decoded error and posts
                // UIRoomRechargeEvent(false).
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                SimpleRxBus.post(UIRoomRechargeEvent(false))
            })
    }

    /**
     * Starts the local preview on the given view, applies the stored camera on/off state, and
     * routes every captured frame through the beauty manager.
     */
    fun openCamera(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView? ) {
        // A null view returns before any state changes, so mIsUseFrontCamera keeps its old value.
        if (txCloudVideoView == null) {
            return
        }
        mIsUseFrontCamera = isFrontCamera
        mTRTCCloud?.setGSensorMode(com.tencent.trtc.TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
        mTRTCCloud?.startLocalPreview(isFrontCamera, txCloudVideoView)

        // Reapplies the stored camera state right after the preview starts. With no call info, the
        // camera is treated as on.
        openVideo(videoCallTotalInfo?.isCameraOpen ?: true)
        // Frames arrive as 2D textures. The processed texture id is written into dst, and 0 is
        // returned to the SDK.
        mTRTCCloud?.setLocalVideoProcessListener(
            TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, object: TRTCCloudListener.TRTCVideoFrameListener {
                override fun onGLContextCreated() {

                }

                override fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dst: TRTCCloudDef.TRTCVideoFrame?): Int {
                    if (dst != null) {
                        src?.let {
                            // Mirroring is turned on only for rotation 270. For example, a frame
                            // with rotation 270 renders mirrored, while 0, 90 or 180 do not.
                            val bEnableMirror = (it.rotation == 270)
                            // The !! relies on the beauty manager set in init; nothing in this
                            // class sets it back to null.
                            dst.texture.textureId = tencentBeautyManager!!.renderWithTexture(it.texture.textureId, it.width, it.height, bEnableMirror)
                        }
                    }
                    return 0
                }

                override fun onGLContextDestory() {
                    // Lets the beauty manager drop textures tied to the GL context that is being
                    // destroyed.
                    tencentBeautyManager?.textureDestoryed()
                }

            }
        )
    }

    /**
     * Stores the flag in the call info before muting, so openCamera and enterTRTCRoom reapply the
     * same value later. Passing true unmutes the big stream and passing false mutes it.
     */
    fun openVideo(openVideo: Boolean) {
        if (mTRTCCloud == null) {
            return
        }
        videoCallTotalInfo?.isCameraOpen = openVideo
        mTRTCCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, !openVideo)
    }

    fun autoOpenVideoCall() {
        // Requires call info with a target user; otherwise nothing happens.
        val mCallInfo = videoCallTotalInfo?.takeIf { it.targetUser != null } ?: return

        with(mCallInfo) {
            if (videoCallEntity == null) {
                videoCallEntity = VideoCallEntity()
            }
            videoCallEntity?.apply {
                // A room id of 0 means none has been assigned, so a new one is generated. An id
                // that is already set is kept.
                if (roomID == 0) {
                    roomID = AVConfig.generateRoomID()
                }
                version = 4
                callType = 2
                businessID = "av_call"
            }
            // inviter is set to the target's id. inviteUserVideoCall passes this value to invite()
            // as the invitee.
            inviter = targetUser?.userId

            // Enters the room directly, without sending any invitation signal.
            enterTRTCRoom()
        }
    }

    /**
     * Prepares the call entity the same way as autoOpenVideoCall, then sends an invitation and
     * keeps the returned invite id for matching later events.
     */
    fun inviteUserVideoCall() {
        IMCoreModule.getInstance().traceUser(getTargetUserId(), "start invite")
        val mCallInfo = videoCallTotalInfo?.takeIf { it.targetUser != null } ?: return

        with(mCallInfo) {
            if (videoCallEntity == null) {
                videoCallEntity = VideoCallEntity()
            }
            videoCallEntity?.apply {
                if (roomID == 0) {
                    roomID = AVConfig.generateRoomID()
                }
                version = 4
                callType = 2
                businessID = "av_call"
            }
            inviter = targetUser?.userId


            IMCoreModule.getInstance().traceUser(getTargetUserId(), "do invite")

            // The payload is the base call description serialized with Gson. If AVConfig returns
            // null, an empty JSON object is sent instead.
            val data = AVConfig.getBaseVideoCall(videoCallEntity)?.let {
                val gson = Gson()
                gson.toJson(it)
            } ?: let {
                Gson().toJson(Any())
            }

            // Invites with online-only off, offline push info and a 30-second timeout. The stored
            // inviteID is what later accept, reject, cancel and timeout events are compared
            // against. targetUser!! relies on the takeIf check above.
            inviteID = V2TIMManager.getSignalingManager().invite(inviter, data, false, AVConfig.getOfflinePushInfo(targetUser!!), 30, object : V2TIMCallback {
                override fun onError(errorCode: Int, errorDesc: String) {
                    Log.d("AVCallModule", "invite,onError:$errorDesc")
                    IMCoreModule.getInstance().traceUser(getTargetUserId(), "invite error")
                }

                override fun onSuccess() {
                    Log.d("AVCallModule", "invite，onSuccess")
                }
            })
            Log.d("AVCallModule", "invite:$inviteID")
        }
    }

    /**
     * Declines the stored invitation with the base call payload; the outcome is only logged.
     */
    fun rejectVideoCall() {
        val mCallInfo = videoCallTotalInfo ?: return

        val data = AVConfig.getBaseVideoCall(mCallInfo.videoCallEntity)?.let {
            val gson = Gson()
            gson.toJson(it)
        } ?: let {
            Gson().toJson(Any())
        }

        V2TIMManager.getSignalingManager().reject(mCallInfo.inviteID, data, object : V2TIMCallback {
            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d("AVCallModule", "reject:" + mCallInfo.inviteID + " ,onError:" + errorDesc)
            }

            override fun onSuccess() {
                Log.d("AVCallModule", "reject:" + mCallInfo.inviteID + " onSuccess")
            }
        })
    }

    /**
     * Withdraws the stored invitation with the base call payload. userLeave also calls it when the
     * target leaves the room.
     */
    fun cancelVideoCall() {
        val mCallInfo = videoCallTotalInfo ?: return

        val data = AVConfig.getBaseVideoCall(mCallInfo.videoCallEntity)?.let {
            val gson = Gson()
            gson.toJson(it)
        } ?: let {
            Gson().toJson(Any())
        }

        V2TIMManager.getSignalingManager().cancel(mCallInfo.inviteID, data, object : V2TIMCallback {
            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d("AVCallModule", "cancel:" + mCallInfo.inviteID + " ,onError:" + errorDesc)
            }

            override fun onSuccess() {
                Log.d("AVCallModule", "cancel:" + mCallInfo.inviteID + " onSuccess")
            }
        })
    }

    fun startAcceptVideoCall() {
        // When UserController.isMan() is false and the real-name status is not 1, the real-name
        // dialog opens and acceptance stops here.
        if (!UserController.isMan() && UserController.getRealnameStatus() != 1) {
            // 未实名，跳转实名认证弹窗
            val ctx = AppContext.getContext() ?: return
            val type = ActionType.actionRealnameAuthDialog
            val entity = ActionEntity()
            entity.id = type
            AppContext.getIRouteParser()!!.parserRouteAction(ctx, entity)
            return
        }
        // 检查当前订单信息
        val mCallInfo = videoCallTotalInfo ?: return
        // Without order info, an order is requested first. onSuccess stores it and calls this
        // method again, so the balance check below runs with the fetched order.
        if (mCallInfo.myOrderInfo == null) {
            // 上传数据，获取订单信息
            IMCoreModule.getInstance().videoCall(UserEntity().apply { userId = videoCallTotalInfo?.targetUser?.userId ?: "" }, false, false, object : IOrderCallback {
                override fun onSuccess(orderInfo: OrderEntity?) {
                    mCallInfo.myOrderInfo = orderInfo

                    startAcceptVideoCall()
                }

                override fun onFailure(failInfo: String) {
                    ToastUtils.showToast(failInfo)
                }

            }, 2, 2)
        } else {
            // 检查余额在过滤范围内
            if (ConfigHelper.isNeedRecharge(videoCallTotalInfo!!.myOrderInfo)) {
                AppContext.getTopActivity()?.let {
                    val type = ActionType.actionRechargeFloatActivity
                    val entity = ActionEntity()
                    entity.id = type
                    AppContext.getIRouteParser()!!.parserRouteAction(it, entity)
                }
            } else {
                // 开始接单
                acceptVideoCall()
            }
        }
    }

    /**
     * Sends accept and enters the room right away, without waiting for the signaling callback. If
     * accept fails later, finishActivity is posted so the screen closes.
     */
    private fun acceptVideoCall() {
        val mCallInfo = videoCallTotalInfo ?: return
        val data = AVConfig.getBaseVideoCall(mCallInfo.videoCallEntity)?.let {
            val gson = Gson()
            gson.toJson(it)
        } ?: let {
            Gson().toJson(Any())
        }

        V2TIMManager.getSignalingManager().accept(mCallInfo.inviteID, data, object : V2TIMCallback {
            override fun onError(errorCode: Int, errorDesc: String) {
                finishActivity.postValue(1)
                Log.d("AVCallModule", "accept:" + mCallInfo.inviteID + ", onError")
            }

            override fun onSuccess() {
                Log.d("AVCallModule", "accept:" + mCallInfo.inviteID + " ,onSuccess")
            }
        })

        enterTRTCRoom()
    }

    /**
     * Rejects an incoming invitation with the busy payload, addressed by that invitation's own
     * invite id, so the current call's state is not changed. It returns without signaling when
     * there is no current call info.
     */
    private fun videoCallBusy(avCallTotalInfo: VideoCallTotalInfo) {
        val mCallInfo = videoCallTotalInfo ?: return
        val data = AVConfig.getBusyVideoCall(mCallInfo.videoCallEntity)?.let {
            val gson = Gson()
            gson.toJson(it)
        } ?: let {
            Gson().toJson(Any())
        }

        V2TIMManager.getSignalingManager().reject(avCallTotalInfo.inviteID, data, object : V2TIMCallback {
            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d("AVCallModule", "busy:" + avCallTotalInfo.inviteID + " ,onError:" + errorDesc)
            }

            override fun onSuccess() {
                Log.d("AVCallModule", "busy:" + avCallTotalInfo.inviteID + " ,onSuccess")
            }
        })
    }

    /**
     * Sends the end-call payload carrying billTime through reject on the current invite id.
     */
    private fun videoCallEnd(billTime: Long) {
        val mCallInfo = videoCallTotalInfo ?: return
        val data = AVConfig.getEndVideoCall(mCallInfo.videoCallEntity, billTime)?.let {
            val gson = Gson()
            gson.toJson(it)
        } ?: let {
            Gson().toJson(Any())
        }

        V2TIMManager.getSignalingManager().reject(mCallInfo.inviteID, data, object : V2TIMCallback {
            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d("AVCallModule", "end:" + mCallInfo.inviteID + " ,onError:" + errorDesc)
            }

            override fun onSuccess() {
                Log.d("AVCallModule", "end:" + mCallInfo.inviteID + " ,onSuccess")
            }
        })
    }

    /**
     * 远端视频是否可用
     */
    fun onUserVideoAvailable(txCloudVideoView: TXCloudVideoView, available: Boolean) {
        // Binds the target's big stream to the given view, or stops it. Returns without effect
        // when there is no call info or target.
        val mCallInfo = videoCallTotalInfo ?: return
        val targetUser = mCallInfo.targetUser?: return
        if (available) {
            Log.d("AVCallModule", "startRemoteView " + targetUser.userId)
            mTRTCCloud?.startRemoteView(targetUser.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView)
        } else {
            mTRTCCloud?.stopRemoteView(targetUser.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
        }
    }

    /**
     * 进入房间
     */
    private fun enterTRTCRoom() {
        // Configures encoding and audio, installs the room listener, then joins the room. The
        // listener must be set before enterRoom so onEnterRoom and onError are not missed.
        IMCoreModule.getInstance().traceUser(UserController.getUserId(), "enterTRTCRoom")
        if (mTRTCCloud == null) {
            return
        }
        // Encoding is set before joining: 15 fps, 800 kbps, portrait mode, with resolution
        // adjustment allowed.
        val encParams = TRTCCloudDef.TRTCVideoEncParam()
        encParams.videoResolution = 110
        encParams.videoFps = 15
        encParams.videoBitrate = 800
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
        encParams.enableAdjustRes = true
        mTRTCCloud!!.setVideoEncoderParam(encParams)

        //开启提示音量大小
        mTRTCCloud!!.enableAudioVolumeEvaluation(300)
        //设置外放模式
        mTRTCCloud!!.setAudioRoute(0)
        //启动平台默认采集
        mTRTCCloud!!.startLocalAudio(2)
        // Reapplies the stored camera state so that a camera turned off before joining stays off.
        openVideo(videoCallTotalInfo?.isCameraOpen ?: true)

        // Replaces any earlier listener on the shared TRTC instance. Its callbacks report to the
        // UI through postValue and SimpleRxBus.
        mTRTCCloud!!.setListener(object : TRTCCloudListener() {

            override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
                super.onError(errCode, errMsg, extraInfo)
                Log.d("AVCallModule", "rtc onError:$errMsg")

                IMCoreModule.getInstance().traceUser(getTargetUserId(), "enter onError")

                // A room error shows up as -1 on enterRoomEvent, the same stream that carries
                // onEnterRoom's result.
                enterRoomEvent.postValue(-1)
            }

            override fun onStartPublishing(err: Int, errMsg: String?) {
                super.onStartPublishing(err, errMsg)
                Log.d("AVCallModule", "onStartPublishing:$err")
            }

            override fun onEnterRoom(result: Long) {
                super.onEnterRoom(result)
                Log.d("AVCallModule", "rtc onEnterRoom:$result")

                enterRoomEvent.postValue(result)
            }

            override fun onExitRoom(reason: Int) {
                super.onExitRoom(reason)
                Log.d("AVCallModule", "rtc onExitRoom:$reason")
            }

            override fun onUserVideoAvailable(userId: String?, available: Boolean) {
                super.onUserVideoAvailable(userId, available)
                IMCoreModule.getInstance().traceUser(userId.orEmpty(), "UserVideoAvailable")

                Log.d("AVCallModule", "rtc onUserVideoAvailable:$userId，available：$available ")
                // Availability is broadcast for any user, not only the target.
                SimpleRxBus.post(UIRoomVideoAvailableEvent(available))
            }

            override fun onRemoteUserEnterRoom(userId: String?) {
                super.onRemoteUserEnterRoom(userId)
                IMCoreModule.getInstance().traceUser(userId.orEmpty(), "RemoteUserEnter")

                remoteUserEnterRoom.postValue(userId)
                val mCallInfo = videoCallTotalInfo
                // The call-start event is posted only when the entering id equals the target's id.
                // For example, with target "42", user "42" triggers it and any other user does
                // not; all users still reach remoteUserEnterRoom above.
                val remoteUserID = mCallInfo?.targetUser?.userId.takeIf { it == userId.orEmpty() }
                if (remoteUserID != null) {
                    Log.d("AVCallModule", "rtc onRemoteUserEnterRoom:" + userId + ", targetUserID:" + remoteUserID + " ")
                    SimpleRxBus.post(UIRoomStartVideoCallEvent(true))
                }
            }

            override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
                super.onRemoteUserLeaveRoom(userId, reason)
                Log.d("AVCallModule", "onRemoteUserLeaveRoom:" + userId)
                IMCoreModule.getInstance().traceUser(userId.orEmpty(), "RemoteUserLeaveRoom")

                // userLeave decides whether this departure ends the call.
                userLeave(userId)
            }

        })
        //进房
        val roomId = videoCallTotalInfo?.videoCallEntity?.roomID ?: 0
        Log.d("AVCallModule", "start enterRTCRoom:$roomId")
        // Joins with the local user id, its stored user signature from UserController, and the
        // room id above.
        mTRTCCloud!!.enterRoom(
            TRTCCloudDef.TRTCParams(
                TRTC_SDK_APP_ID,
                UserController.getUserId(),
                UserController.getAuthUserEntity().userSign,
                roomId,
                "",
                ""
            ).apply {
                role = 20
            }, 0
        )
    }

    /**
     * @param userID 离开房间的用户ID
     */
    fun userLeave(userID: String?) {
        //离开房间的是对方用户时结束通话
        val mCallInfo = videoCallTotalInfo ?: return
        // A null id, or any user other than the target, returns here and the call continues.
        val remoteUser = mCallInfo.targetUser?.takeIf { userID != null && userID == it.userId.orEmpty() } ?: return

        // Cancels the stored invitation, shows who stopped the call, then asks the screen to
        // close.
        cancelVideoCall()

        ToastUtils.showToast(remoteUser.userName.orEmpty() + AppContext.getString(com.zaldanex.allclass.lib_im_ui.R.string.videocall_stop_call_tip))

        finishActivity.postValue(1)
    }

    /**
     * Teardown runs in this order: beauty resources first, then preview and audio, then room exit.
     * For example, a second call returns right after logging because the first call set
     * isExitedRoom to true.
     */
    fun finishActivity() {
        Log.d("AVCallModule", "finishActivity")
        if (isExitedRoom) return
        isExitedRoom = true

        //释放特效资源
        tencentBeautyManager?.exit()
        mTRTCCloud?.apply {
            Log.d("AVCallModule", "exitRoom")
            stopLocalPreview()
            stopLocalAudio()
            exitRoom()
        }
    }

    /**
     * Returns true when this instance can take the invitation. If the current inviteID is empty or
     * null, the incoming id is compared with itself, so the result is free. If it is "A" and "B"
     * arrives, the invitation is not free: B gets a busy rejection and the inviter gets a
     * no-response message.
     */
    override fun onReceiveNewInvitation(inviteID: String?, inviter: String?, videoCallEntity: VideoCallEntity): Boolean {
        Log.d("AVCallModule", "onReceiveNewInvitation, $inviteID, $inviter")
        val isFree = (videoCallTotalInfo?.inviteID?.takeIf { it.isNotEmpty() } ?: inviteID).orEmpty() == inviteID.orEmpty()
        if (!isFree) {
            val busyInfo = VideoCallTotalInfo().apply {
                this.inviter = inviter
                this.inviteID = inviteID
                this.videoCallEntity = videoCallEntity
            }
            videoCallBusy(busyInfo)
            IMCoreModule.getInstance().sendVideoCallNoResponseMsg(inviter.orEmpty())
        }
        return isFree
    }

    override fun onInviteeAccepted(inviteID: String?, invitee: String?, videoCallEntity: VideoCallEntity) {
        IMCoreModule.getInstance().traceUser(invitee?:"", "inviteeAccepted")
        val mCallInfo = videoCallTotalInfo ?: return
        // Enters the room only when both the invite id and the accepting user match the current
        // call.
        val isRemoteAccept = mCallInfo.inviteID == inviteID.orEmpty() && invitee.orEmpty() == mCallInfo.targetUser?.userId.orEmpty()
        if (isRemoteAccept) {
            Log.d("AVCallModule", "对方同意了视频请求，inviteID：$inviteID, invitee:$invitee")
            enterTRTCRoom()
        }
    }

    override fun onInviteeRejected(inviteID: String?, invitee: String?, videoCallEntity: VideoCallEntity) {
        // Ignored unless the incoming invite id is non-empty and equals the current one.
        val mCallInfo = videoCallTotalInfo?.takeIf { !inviteID.isNullOrEmpty() && it.inviteID.orEmpty() == inviteID } ?: return

        // The toast appears only when the rejecter is not the local user and a target exists. A
        // lineBusy value other than "-1" shows the busy text, and "-1" shows the rejection text.
        if (!UserController.isMe(invitee) && mCallInfo.targetUser != null) {
            if (videoCallEntity.lineBusy != "-1") {
                //忙线
                ToastUtils.showToast((mCallInfo.targetUser?.userName.orEmpty()) + AppContext.getString((com.zaldanex.allclass.lib_im_ui.R.string.videocall_line_busy)))
            } else {
                //拒绝
                ToastUtils.showToast((mCallInfo.targetUser?.userName.orEmpty()) + AppContext.getString((com.zaldanex.allclass.lib_im_ui.R.string.videocall_reject_calls)))
            }
        }
        // Every matched rejection asks the screen to close, including one made by the local user.
        finishActivity.postValue(1)
    }

    override fun onInvitationCancelled(inviteID: String?, inviter: String?, videoCallEntity: VideoCallEntity) {
        val mCallInfo = videoCallTotalInfo ?: return
        // Null and empty invite ids compare as equal here because both sides go through orEmpty.
        if (mCallInfo.inviteID.orEmpty() == inviteID.orEmpty()) {
            ToastUtils.showToast(R.string.videocall_user_cancel)
            finishActivity.postValue(1)
        }
    }

    override fun onInvitationTimeout(inviteID: String?, inviteeList: MutableList<String>?) {
        val mCallInfo = videoCallTotalInfo ?: return
        // inviteeList is not checked; a matching invite id alone shows the no-response toast and
        // closes the screen.
        if (mCallInfo.inviteID.orEmpty() == inviteID.orEmpty()) {
            ToastUtils.showToast(R.string.videocall_no_response_call)
            finishActivity.postValue(1)
        }
    }

    class ViewModeFactory(
        var context: Context
    ) : ViewModelProvider.Factory {
        /**
         * Builds the view model with the stored context whatever modelClass is asked for; the cast
         * is unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return VideoCallViewModel(context) as T
        }
    }

    /**
     * By default yySign is computed from aid and g_id when the method is called. The result posts
     * to giftCellEntity, and errors are dropped.
     */
    fun getGiftEffectUrlById(userId: String, aid: String, g_id: String, yySign: String = ApiSignUtils.targetgiftByidStatusSign(aid, g_id)) {
        compositeDisposable?.add(AccountRepository.getGiftEffectUrlById(userId, aid, g_id, yySign)
            .subscribe({
                giftCellEntity.postValue(it)
            }, {

            }))
    }

    /**
     * refuse_id defaults to the local user, and yySign is derived from both ids. The response and
     * any error are ignored.
     */
    fun addMissedVideoLog(
        other_id: String,
        refuse_id: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.MissedVideoLogSign(other_id, refuse_id)
    ) {

        compositeDisposable?.add(AccountRepository.addMissedVideoLog(other_id, refuse_id, yySign)
            .subscribe({
            }, {
            }))

    }

    /**
     * Sends a tracking record signed by default with ApiSignUtils.appInitSign; the response and
     * any error are ignored.
     */
    fun videoBuryPoint(
        from_uid: String,
        to_uid: String,
        gender: String,
        type: String,
        yySign: String = ApiSignUtils.appInitSign()
    ) {
        compositeDisposable?.add(AccountRepository.videoBuryPoint(from_uid, to_uid, gender, type, yySign)
            .subscribe({
            }, {
            }))
    }

    /**
     * The default sign depends only on to_uid, and from_uid defaults to the local user. The result
     * posts to videoPriceEntity, and errors are dropped.
     */
    fun getVideoPriceParam(
        to_uid: String,
        from_uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.getVideoPriceSign(to_uid)
    ) {
        compositeDisposable?.add(AccountRepository.getVideoPriceParam(to_uid, from_uid, yySign)
            .subscribe({
                videoPriceEntity.postValue(it)
            }, {
            }))
    }

    /**
     * The default sign comes from ApiSignUtils.authWithDraw(aid). The result posts to
     * roomUserInfoEntity, and errors are dropped.
     */
    fun getRoomUserInfo(
        aid: String,
        yySign: String = ApiSignUtils.authWithDraw(aid)
    ) {
        compositeDisposable?.add(AccountRepository.getRoomUserInfo(aid, yySign)
            .subscribe({
                roomUserInfoEntity.postValue(it)
            }, {
            }))
    }

    companion object {
        // TRTC SDKAppID
        private const val TRTC_SDK_APP_ID = 0
    }
}
