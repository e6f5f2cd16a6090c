/*
 * Shows an incoming video-call invite as a popup that reads the call info from a JSON argument,
 * then fills in the caller's avatar, name and price, plays a reminder and counts down 30 seconds.
 * The two answer buttons route to the call screen with the camera on or off. The close button
 * rejects the call and logs a missed call. closeVideoInvite releases the reminder and dismisses.
 * The countdown ending and the view model's finishActivity signal both call it without rejecting.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.im.RemindAction
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallViewModel
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VideoCallDialog: BaseDialogFragment() {

    companion object {
        /**
         * Runs block on a fresh Bundle and ignores its return value; onViewCreated reads only the
         * "intentJsonParam" string key from it.
         */
        inline fun newInstance(block: Bundle.() -> Any): VideoCallDialog {

            return VideoCallDialog().apply {
                arguments = Bundle().also { it.block() }
            }
        }
    }
    /**
     * Set only when the JSON parses; while it is null the answer buttons just dismiss the dialog.
     */
    private var videoInfo: VideoCallTotalInfo? = null
    private val remindAction: RemindAction by lazy {
        RemindAction()
    }
    /**
     * Assigned in onViewCreated; closeVideoInvite and BuryPoint read it, so they must not run
     * before the view is created.
     */
    lateinit var videoCallViewModel: VideoCallViewModel
    /**
     * Kept apart from compositeDisposable so onDestroyView can stop the countdown on its own.
     */
    private var timerDisposable: Disposable ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_video_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        videoCallViewModel = ViewModelProvider(this,
            VideoCallViewModel.ViewModeFactory(AppContext.context)
        ).get(VideoCallViewModel::class.java)

        // A finish signal from the view model closes with isCancel false, so no reject and no
        // missed-call log are sent.
        videoCallViewModel.finishActivity.observe(viewLifecycleOwner) {
            closeVideoInvite(false)
        }
        arguments?.let {
            val jsonParam = it.getString("intentJsonParam")
            // Malformed JSON is caught and yields null, which skips the whole setup block: no
            // reminder, no timer, and the dialog stays cancelable.
            val info = try {
                Gson().fromJson<VideoCallTotalInfo>(
                    jsonParam, object :
                        TypeToken<VideoCallTotalInfo>() {}.type
                )
            } catch (e: Exception) {
                null
            }
            info?.let { info ->
                videoCallViewModel.videoCallTotalInfo = info
                videoInfo = info
                remindAction.startAction()
                view?.findViewById<SimpleDraweeView>(R.id.targetuser_photo)?.run {
                    ImageLoader.displayImage(this,info.targetUser?.userAvatar)
                }
                view?.findViewById<TextView>(R.id.targetuser_name)?.text = info.targetUser?.userName
                view?.findViewById<TextView>(R.id.call_view_time)?.text="邀请你视频通话(30s)"
                // Requires targetUser to be non-null. Price text: chatPrice 0 shows the free-chat
                // string; otherwise couponSecond 20 gives the coupon string plus "20s)"; with no
                // coupon, chatPrice 50 gives "50" plus the gold-price string. A failed request
                // only shows a toast.
                compositeDisposable?.add(AccountRepository.getVideoPriceParam(info.targetUser!!.userId.orEmpty(), UserController.userId, ApiSignUtils.getVideoPriceSign(info.targetUser!!.userId.orEmpty()) )
                    .subscribe ({ result ->
                        view?.findViewById<TextView>(R.id.call_price)?.text = if(result.chatPrice == 0){
                            getString(R.string.video_call_tofree_chat)
                        }else{
                            if(result.couponSecond > 0){
                                getString(R.string.video_call_free_chat)+result.couponSecond+"s)"
                            }else{
                                "${result.chatPrice}${getString(R.string.userpage_gold_price)}"
                            }
                        }


                    },{error ->
                        ToastUtils.showToast(ErrorCodeCheckUtils.getError(error))
                    })
                )


                // Drops any earlier timer first so two countdowns never update the label at once.
                // The range emits 0 to 29, one per second from the start, so the label reads 30s
                // down to 1s. Completion then closes the invite without rejecting.
                timerDisposable?.dispose()
                timerDisposable = null
                // 30 second countdown; the invite is closed once it ends or is disposed
                timerDisposable = Flowable.intervalRange(0, 30, 0, 1, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { closeVideoInvite(false) }
                    .subscribe { aLong -> view?.findViewById<TextView>(R.id.call_view_time)?.text="邀请你视频通话(${30 - aLong.toInt()}s)" }
                // Set only after valid info is loaded, so back press and outside taps can't
                // dismiss a live invite.
                setCancelable(false)
            }
        }

        view?.findViewById<TextView>(
            R.id.privacy_answer
        )?.setOnClickListener{
            // Answers with the camera off (point type "5"); the flag is written on the same info
            // object that is passed as the route parameter.
            videoInfo?.run {
                BuryPoint("5")
                this.isCameraOpen = false
                AppContext.topActivity?.let { activity ->
                    AppContext.iRouteParser!!.parserRouteAction(activity,
                        ActionEntity().apply {
                            id = ActionType.actionToVideoCallActivity
                            param = this@run
                        }
                    )
                }
            }
            dismissAllowingStateLoss()
        }

        view?.findViewById<TextView>(R.id.answering)?.setOnClickListener {
            // Answers with the camera on (point type "1"), routed the same way as the camera-off
            // answer.
            videoInfo?.run {
                BuryPoint("1")
                this.isCameraOpen = true
                AppContext.topActivity?.let { activity ->
                    AppContext.iRouteParser!!.parserRouteAction(activity,
                        ActionEntity().apply {
                            id = ActionType.actionToVideoCallActivity
                            param = this@run
                        }
                    )
                }
            }
            dismissAllowingStateLoss()
        }

        view?.findViewById<ImageView>(R.id.call_view_canle)?.setOnClickListener {
            // The close button acts only for male users. Paying users get a confirm dialog where
            // either button rejects the call; the cancel button first opens privacy settings.
            // Others reject at once.
            if(UserController.isMan) {
                if (UserController.getIsPayingUser()) {
                    CommonAlertDialog.Builder()
                        .setContext(getString(R.string.videocall_fsr_setting))
                        .setConfirm(getString(R.string.sure)) {
                            BuryPoint("4")
                            closeVideoInvite()
                        }.setCancel(getString(R.string.videocall_fsr_setting_btn)) {
                            context?.let { context ->
                                AppContext.iRouteParser!!.parserRouteAction(
                                    context,
                                    ActionEntity().apply {
                                        id = ActionType.actionPrivacySettingActivity
                                    }
                                )
                            }
                            closeVideoInvite()
                        }.create().show(activity!!.supportFragmentManager, CommonAlertDialog::class.java.name)
                } else {
                    BuryPoint("4")
                    closeVideoInvite()
                }
            }
        }
    }

    /**
     * isCancel true (the default) tells the view model to reject and records a missed call for the
     * target user. False only stops the reminder and dismisses.
     */
    private fun closeVideoInvite(isCancel: Boolean = true) {
            if(isCancel){
                videoCallViewModel?.rejectVideoCall()
                videoCallViewModel?.addMissedVideoLog(videoCallViewModel.getTargetUserId())
            }
        remindAction.release()
        dismissAllowingStateLoss()
    }


    override fun onStart() {
        super.onStart()
        // Popup width is 85% of the screen, e.g. 1080 px gives 918.
        val width = (DeviceUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Disposing the timer here also fires its doFinally, which runs closeVideoInvite(false) once
     * more.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        remindAction.release()
        timerDisposable?.dispose()
        timerDisposable = null

    }

    /**
     * Sends the target id, own id, a gender flag ("1" when getMyGender is 0, else "0") and the
     * point type to the view model.
     */
    fun BuryPoint(PointType : String){

        videoCallViewModel?.videoBuryPoint(
            videoCallViewModel.getTargetUserId(),
            UserController.userId,
            if(UserController.getMyGender() == 0) "1" else "0",
            PointType
        )

    }
}
