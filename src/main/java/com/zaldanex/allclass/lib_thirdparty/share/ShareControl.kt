package com.zaldanex.allclass.lib_thirdparty.share

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.upload.BitmapFetchedListener
import com.zaldanex.allclass.lib_common.upload.FrescoBitmapFetcher
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.IPassportConfig
import com.zaldanex.allclass.lib_thirdparty.R
import java.io.ByteArrayOutputStream

/**
 * Shares to WeChat through the WeChat app.
 */
object ShareControl {

    /** Thumbnails are scaled to fit this many px on the long side. */
    private const val THUMB_SIZE = 150

    /**
     * Sends share to a WeChat chat, or to moments when isTimeline. A normal share is a web page
     * (url, title, desc) with imgurl as its thumbnail, sent without one when the image cannot be
     * loaded; an imgOnly share sends the image itself and fails with a toast when it cannot be
     * loaded.
     */
    fun wechatShare(share: ShareEntity, isTimeline: Boolean, config: IPassportConfig) {
        val appId = config.wechatAppID
        val api = WXAPIFactory.createWXAPI(AppContext.context, appId, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(R.string.error_login_wechat_nointall)
            return
        }
        api.registerApp(appId)
        val scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        val send: (WXMediaMessage) -> Unit = { message ->
            val req = SendMessageToWX.Req().apply {
                transaction = "share${System.currentTimeMillis()}"
                this.message = message
                this.scene = scene
            }
            api.sendReq(req)
        }

        if (share.imgOnly) {
            if (share.imgurl.isEmpty()) {
                ToastUtils.showToast(R.string.default_error)
                return
            }
            fetchBitmap(share.imgurl, true) { bitmap ->
                if (bitmap == null) {
                    ToastUtils.showToast(R.string.default_error)
                } else {
                    send(WXMediaMessage(WXImageObject(bitmap)).apply {
                        thumbData = thumbnail(bitmap)
                    })
                }
            }
            return
        }

        // WeChat's limits count UTF-8 bytes, up to 3 per Chinese character.
        val message = WXMediaMessage(WXWebpageObject(share.url)).apply {
            title = share.title.take(WXMediaMessage.TITLE_LENGTH_LIMIT / 3)
            description = share.desc.take(WXMediaMessage.DESCRIPTION_LENGTH_LIMIT / 3)
        }
        if (share.imgurl.isEmpty()) {
            send(message)
            return
        }
        fetchBitmap(share.imgurl, false) { bitmap ->
            if (bitmap != null) {
                message.thumbData = thumbnail(bitmap)
            }
            send(message)
        }
    }

    /**
     * Loads url through Fresco and calls back on the UI thread with a copy of the bitmap, or null
     * when it cannot be loaded.
     */
    private fun fetchBitmap(url: String, isBigPicture: Boolean, block: (Bitmap?) -> Unit) {
        FrescoBitmapFetcher.fetchBitmap(url, isBigPicture, object : BitmapFetchedListener {
            override fun onBitmapFetched(bitmap: Bitmap) {
                // The pipeline owns the bitmap only during this call.
                block(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false))
            }

            override fun onBitmapNotFetched(throwable: Throwable) {
                block(null)
            }
        })
    }

    /**
     * A JPEG thumbnail at most THUMB_SIZE px on its long side and within WeChat's thumbnail limit.
     */
    private fun thumbnail(bitmap: Bitmap): ByteArray? {
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height, 1)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                bitmap,
                maxOf((bitmap.width * scale).toInt(), 1),
                maxOf((bitmap.height * scale).toInt(), 1),
                true
            )
        } else {
            bitmap
        }
        var quality = 90
        while (quality >= 10) {
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
            val bytes = out.toByteArray()
            if (bytes.size <= WXMediaMessage.THUMB_LENGTH_LIMIT) {
                return bytes
            }
            quality -= 20
        }
        return null
    }
}
