/*
 * Shows a local camera preview with beauty filtering, plus a button that opens the beauty settings
 * dialog. initBaseContent creates the TXV2BeautyManager and requests permissions; once every
 * permission is granted, openCamera starts the TRTC front-camera preview and routes each frame's
 * texture through the manager. onDestroy shuts down the manager, the preview and the shared TRTC
 * instance.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.TXV2BeautyManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

/**
 * 描述　: 美颜设置页面
 */
class BeautySettingActivity : BaseActivity() {

    /**
     * Guards openCamera so the preview and frame listener are set up at most once per activity
     * instance.
     */
    private var isOpened = false

    var tencentBeautyManager: TXV2BeautyManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOpened = false
        setContentView(R.layout.content_beautysetting)
    }


    override fun initBaseContent() {
        super.initBaseContent()
        findViewById<TextView>(R.id.videoChatBeauty).setOnClickListener {
            BeautyConfigModule.showBeautyConfigDialog(supportFragmentManager)
        }

        findViewById<ImageView>(R.id.beautySettingClose).setOnClickListener {
            finish()
        }

        tencentBeautyManager = TXV2BeautyManager(this)
        // The camera is opened only from onRequestPermissionsResult, so nothing is previewed until
        // this request is answered.
        PermissionUtils.requestStartVideoCallPermissions(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled. Any denied entry closes the page, while an empty result
        // array, as Android delivers when a request is cancelled, neither finishes the page nor
        // opens the camera.
        if (requestCode == 2) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    finish()
                    return
                }
            }
            if (grantResults.isNotEmpty()) openCamera(
                true,
                findViewById(R.id.txCloudVideoView)
            )
        }
    }

    private fun openCamera(
        isFrontCamera: Boolean,
        txCloudVideoView: TXCloudVideoView?
    ) {
        if (txCloudVideoView == null) return
        if (isOpened) return
        isOpened = true
        TRTCCloud.sharedInstance(this)?.apply {
            setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
            startLocalPreview(isFrontCamera, txCloudVideoView)
            setLocalVideoProcessListener(
                TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                object : TRTCCloudListener.TRTCVideoFrameListener {
                    override fun onGLContextCreated() {
                        // do nothing
                    }

                    // Replaces the output texture id with the one renderWithTexture returns for
                    // the source texture and size. The last argument is true only when the source
                    // rotation is 270. Frames where either side is null are left untouched, and 0
                    // is returned in every case.
                    override fun onProcessVideoFrame(
                        srcFrame: TRTCCloudDef.TRTCVideoFrame?,
                        dstFrame: TRTCCloudDef.TRTCVideoFrame?
                    ): Int {
                        if (dstFrame != null && srcFrame != null) {
                            dstFrame.texture.textureId = tencentBeautyManager!!.renderWithTexture(
                                srcFrame.texture.textureId,
                                srcFrame.width,
                                srcFrame.height,
                                srcFrame.rotation == 270
                            )
                        }
                        return 0
                    }

                    // Tells the manager when the GL context used for frame processing is torn
                    // down.
                    override fun onGLContextDestory() {
                        tencentBeautyManager?.textureDestoryed()
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shutdown order is the manager first, then the local preview, then release of the shared
        // TRTC instance.
        tencentBeautyManager?.exit()
        TRTCCloud.sharedInstance(this)?.stopLocalPreview()
        TRTCCloud.destroySharedInstance()
    }

    /**
     * These BaseActivity hooks turn off IM message notices and the title bar, and draw the content
     * under the status bar.
     */
    override fun isShowNewIMMsg(): Boolean {
        return false
    }

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }
}
