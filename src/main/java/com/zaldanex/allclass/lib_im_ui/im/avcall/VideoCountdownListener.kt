/*
 * Countdown listener tied to a VideoCallActivity. It shows the countdown layout when the countdown
 * starts. When the countdown ends, it resets the countdown view and then hides that layout.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.view.KeepCountdownView

class VideoCountdownListener(private val acvitity: VideoCallActivity) :
    KeepCountdownView.CountdownListener {
    override fun onStart() {
        acvitity
            .findViewById<RelativeLayout>(R.id.video_countdown_layout)
            .show(true)
    }

    override fun onEnd() {
        acvitity
            .findViewById<KeepCountdownView>(R.id.countdown_pr)
            .reset()

        // Views are looked up by id on every callback, so both ids must exist in the activity's
        // current layout.
        acvitity.findViewById<RelativeLayout>(R.id.video_countdown_layout)
            .show(false)
    }
}
