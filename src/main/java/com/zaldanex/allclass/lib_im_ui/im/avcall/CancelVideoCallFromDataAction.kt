/*
 * Runs exactly the same teardown as CancelVideoCallAction: cancel the call, log a missed call for
 * the target user, release remindAction, then finish the activity.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

/**
 * 取消视频通话，记录未接通话，释放提醒并关闭界面
 * */
class CancelVideoCallFromDataAction(private val activity: VideoCallActivity) : () -> Unit {
    override fun invoke() {
        activity.videoCallViewModel?.cancelVideoCall()
        activity.videoCallViewModel?.addMissedVideoLog(activity.videoCallViewModel.getTargetUserId())
        activity.remindAction.release()
        activity.finishActivity()
    }
}
