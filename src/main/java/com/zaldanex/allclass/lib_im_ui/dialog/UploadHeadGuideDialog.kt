/*
 * Bottom dialog asking the user to upload an avatar, with the layout picked by
 * UserController.isMan(). The button checks permissions, then opens a single-image gallery with a
 * square crop under request code 188. onActivityResult uploads the cropped file as the "face"
 * image under an "avatar/<userId>" path and closes the dialog on any result for that code. On
 * detach it asks the route parser to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.dialog_upload_head_guide_alert.*

class UploadHeadGuideDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): UploadHeadGuideDialog {
            val dialog = UploadHeadGuideDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(if (UserController.isMan()) R.layout.dialog_upload_head_guide_alert_male else R.layout.dialog_upload_head_guide_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The gallery opens only inside the permission-check callback, and this dialog closes
        // once the gallery returns its result.
        btnUpload.setOnClickListener {
            activity?.let { activity ->
                PermissionUtils.checkPermissionTips(activity) {
                    // Request code 188 must match the check in onActivityResult; crop is fixed at
                    // 1:1 with rotate and scale turned off.
                    PictureSelector.create(this@UploadHeadGuideDialog).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngineUtil.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE).isEnableCrop(true).isWeChatStyle(true).withAspectRatio(1, 1)
                            .showCropFrame(true).showCropGrid(true).rotateEnabled(false).scaleEnabled(false).forResult(188)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uploads only on RESULT_OK with at least one picked item, and sends the first item's
        // cutPath, which is the cropped file.
        if (resultCode == Activity.RESULT_OK && requestCode == 188 && PictureSelector.obtainMultipleResult(data).size > 0) {
            UploadImpl.getInstance().uploadImage(PictureSelector.obtainMultipleResult(data)[0].cutPath,
                    UpLoadEntity("face", 1).apply {
                        // For user id 7 the prefix passed is "avatar/7", with extension png.
                        cosPathname = UploadImpl.getInstance().genCosPath("avatar/${UserController.getUserId()}", "png")
                    })
        }
        // Any result for 188, including a cancel, closes the dialog; the state-loss variant avoids
        // the exception dismiss throws if state is already saved.
        if (requestCode == 188) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Chains to the next popup each time the dialog detaches; the !! throws if iRouteParser is
        // null.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Full width and content height, placed at the bottom.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
