package com.zaldanex.allclass.lib_im_ui.im.avcall.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_common.beans.event.UITRTCVideoTouchEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * One user's picture in a call: the video, or, while the video is off, the blurred avatar with a
 * label. The mask covers the video while it is hidden. A touch posts UITRTCVideoTouchEvent, which
 * keeps the call screen's controls up.
 */
class TRTCVideoLayout(context: Context) : FrameLayout(context) {

    val videoView: TXCloudVideoView
    val userNameTv: TextView
    val img_bg: View
    val headImg: SimpleDraweeView
    private val maskView: View

    init {
        View.inflate(context, R.layout.layout_trtc_video, this)
        videoView = findViewById(R.id.trtcVideoView)
        userNameTv = findViewById(R.id.trtcUserName)
        img_bg = findViewById(R.id.trtcImgBg)
        headImg = findViewById(R.id.trtcHeadImg)
        maskView = findViewById(R.id.trtcMaskView)
    }

    fun setVideoAvailable(available: Boolean) {
        videoView.show(available)
        headImg.show(!available)
        userNameTv.show(!available)
    }

    fun showMaskVideoView(show: Boolean) {
        maskView.show(show)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            SimpleRxBus.post(UITRTCVideoTouchEvent())
        }
        return super.dispatchTouchEvent(ev)
    }
}
