/*
 * Turns the standard JZ video player into a muted, looping view that cannot be touched. Each time
 * playback is prepared the volume is set to zero. Completion starts the video again, every control
 * except the thumbnail stays hidden, and touches are swallowed so nothing can pause or seek it.
 */
package com.zaldanex.allclass.lib_im_ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.utils.exts.show

class LoopVideoView(context: Context, attrs: AttributeSet) :
    JZVideoPlayerStandard(context, attrs) {

    override fun updateStartImage() {
    }

    override fun onPrepared() {
        super.onPrepared()
        JZMediaManager.instance().jzMediaInterface?.setVolume(0f, 0f)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        // Restarting right after super's completion handling is what makes the video loop; without
        // it playback stops at the end.
        startVideo()
    }

    override fun setAllControlsVisiblity(
        topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int,
        thumbImg: Int, bottomPro: Int, retryLayout: Int
    ) {
        // Whatever the player asks for, only the thumbnail follows the request; every other
        // control is forced to GONE.
        super.setAllControlsVisiblity(
            View.GONE,
            View.GONE,
            View.GONE,
            View.GONE,
            thumbImg,
            View.GONE,
            View.GONE
        )
    }

    public override fun dissmissControlView() {
        if (currentState != CURRENT_STATE_NORMAL
            && currentState != CURRENT_STATE_ERROR
            && currentState != CURRENT_STATE_AUTO_COMPLETE
        ) {
            post {
                bottomContainer.show(
                    false, true
                )
                topContainer.show(
                    false, true
                )
                startButton.show(
                    false, true
                )
                clarityPopWindow?.dismiss()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //禁用触摸
        return false
    }

    /**
     * Returning true keeps touches from reaching child controls, and onTouchEvent returning false
     * lets them pass back to the parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        //禁用触摸
        return true
    }
}
