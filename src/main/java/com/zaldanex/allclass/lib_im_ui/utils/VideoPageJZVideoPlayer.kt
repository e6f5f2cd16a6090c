/*
 * A video player view that loops playback and keeps most of its controls hidden. When media is
 * prepared, full volume is pushed to the shared media engine, and on completion the video starts
 * again. Visibility requests always hide the top bar, bottom bar, bottom progress and retry
 * layout. The start button, loading indicator and thumbnail still follow the caller.
 */
package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.utils.exts.show

class VideoPageJZVideoPlayer : JZVideoPlayerStandard {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The same value is passed for both the left and right channels in onPrepared.
     */
    private val volume = 1f

    override fun onPrepared() {
        super.onPrepared()
        try {
            // If the engine interface is missing or throws, the error is only printed and playback
            // keeps its default volume.
            if (JZMediaManager.instance().jzMediaInterface != null) {
                JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        startVideo()
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int) {
        super.setAllControlsVisiblity(View.GONE, View.GONE, startBtn, loadingPro, thumbImg, View.GONE, View.GONE)
    }

    override fun dissmissControlView() {
        // Hiding is skipped in the normal, error and completed states, so those screens keep their
        // start button. Otherwise the hiding is posted to run on the view's message queue.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            post {
                bottomContainer.show(false, true)
                topContainer.show(false, true)
                startButton.show(false, true)
                clarityPopWindow?.dismiss()
            }
        }
    }

    override fun updateStartImage() {
        super.updateStartImage()
    }

}
