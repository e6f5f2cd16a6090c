/*
 * Shows a bottom sheet that shares a ShareEntity, passed as JSON under "intentJsonParam", to a
 * chosen channel through PassportSDK. onCreate sets the frameless bottom style before the dialog
 * is built, and onStart stretches the window to full width. onViewCreated parses the entity, shows
 * its image if asked, and wires each channel button to shareByPlatform. The parsed entity is kept
 * in shareEntity so later clicks can read it; every button dismisses the dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.utils.exts.copyString
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_thirdparty.PassportSDK

class CommonShareDialog : BaseDialogFragment() {

    companion object {
        inline fun newInstance(block: Bundle.() -> Any?): CommonShareDialog {
            val dialog = CommonShareDialog()
            val args = Bundle().apply {
                block()
            }
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Stays null unless onViewCreated parses a model; while null, share clicks only dismiss.
     */
    private var shareEntity: ShareEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_share_view, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is created, for the style to take
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.bottom_pop_dialog)
    }

    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val json = arguments?.getString("intentJsonParam")
        // Any Gson exception or missing argument yields null, leaving shareEntity unset.
        val model: ShareEntity? = try {
            json?.run {
                Gson().fromJson(this, ShareEntityTypeToken().type)
            }
        } catch (e: Exception) {
            null
        }

        if (model != null) {
            shareEntity = model
            // 显示分享图片
            val shareImgGp = view.findViewById<View>(R.id.shareImgGp)
            shareImgGp.show(model.showImg)

            context?.let { ctx ->
                if (model.showImg) {
                    // imgurl is read through the content resolver, so it has to be a URI the
                    // resolver can open; otherwise getTargetBitmap returns null and the image is
                    // left unset.
                    val imageUri = Uri.parse(model.imgurl)
                    // Decoding runs synchronously on the main thread while the view is being
                    // created.
                    val imageBitmap: Bitmap? = getTargetBitmap(ctx, imageUri)
                    if (imageBitmap != null) {
                        view.findViewById<ImageView>(R.id.ivImg)?.setImageBitmap(imageBitmap)
                    }
                }
            }
        }

        // Each button passes a fixed channel key, which reaches PassportSDK inside
        // ShareChannelEntity.
        view.findViewById<TextView>(R.id.shareToWechatMoment).setOnClickListener {
            shareByPlatform("we-monents")
        }

        view.findViewById<TextView>(R.id.shareToWechat).setOnClickListener {
            shareByPlatform("wechat")
        }

        view.findViewById<TextView>(R.id.shareToQQ).setOnClickListener {
            shareByPlatform("qq")
        }

        view.findViewById<ImageView>(R.id.shareCloseBtn).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun shareByPlatform(channel: String) {
        shareEntity?.let { share ->
            if (share.url.isNotEmpty()) {
                if (channel == "link") {
                    // For title A, desc B and url u, the text passed to copyString is "[A]B:u".
                    copyString("[${share.title}]${share.desc}:${share.url}")
                } else {
                    PassportSDK.share().share(ShareChannelEntity().apply {
                        this.channel = channel
                        this.share = share
                    })
                }
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * Prints the stack trace and returns null on any failure, so the caller needs only a null
     * check.
     */
    private fun getTargetBitmap(context: Context, resUri: Uri): Bitmap? {
        val bmp: Bitmap?
        try {
            val cr = context.contentResolver
            bmp = MediaStore.Images.Media.getBitmap(cr, resUri)
            return bmp
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
