/*
 * Hosts the floating wait-call window. It inflates a video view and a mask, then wires the close
 * button to WaitCallFloatWindow.exit and a tap on the mask to WaitCallFloatWindow.callActivity.
 * The camera preview is driven through the shared TRTCCloud instance and rendered into that video
 * view.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud

class SitFloatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var trtcCloud: TRTCCloud? = null

    init {
        inflate(context, R.layout.layout_waitcall_float, this)
        // sharedInstance returns one TRTC object for the whole process, so starting or stopping
        // the preview here acts on the same engine that other code holding that instance uses.
        trtcCloud = TRTCCloud.sharedInstance(context)
        findViewById<TXCloudVideoView>(R.id.float_waitcall_videoview).show(true)
        findViewById<ImageView>(R.id.float_waitcall_close).setOnClickListener {
            WaitCallFloatWindow.exit()
        }


        findViewById<TouchDrageView>(R.id.float_waitcall_mask).setOnTapListener {
            WaitCallFloatWindow.callActivity()
        }
    }

    /**
     * 调用遮罩层的快照
     */
    fun snapshot(){
        findViewById<TouchDrageView>(R.id.float_waitcall_mask).snapshot()
    }

    /**
     * 本地渲染
     */
    fun startLocalPreview(isCameraFront: Boolean = true) {
        // When isCameraFront is true the front camera is used; frames are rendered into this
        // view's own video surface.
        trtcCloud?.startLocalPreview(isCameraFront, findViewById<TXCloudVideoView>(R.id.float_waitcall_videoview)
        )
    }

    /**
     * 停止本地渲染
     */
    fun stopLocalPreview() {
        trtcCloud?.stopLocalPreview()
    }
}
