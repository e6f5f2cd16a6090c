/*
 * Shows a full-width bottom popup where the user picks a photo, uploads it and submits it as their
 * head photo. Tapping the image opens an album chooser with an upload entity tagged param 1. The
 * upload result arrives as an EventImgUpLoad bus event, which stores the URL in mHeadPic and
 * previews it. Submit sends mHeadPic through HomeRepository and, like close, posts
 * UIFetchGreetUserListEvent before dismissing. Permission and activity results are forwarded to
 * AlbumUtils so the chooser flow can continue, and detaching asks the router to show the next
 * main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.event.UIFetchGreetUserListEvent
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import kotlinx.android.synthetic.main.dialog_upload_head_alert.*

/**
 * 上传头像
 */
class UploadHeadTipDialog : BaseDialogFragment() {

    companion object {
        /**
         * Builds the dialog with arguments filled by the caller's block, e.g. newInstance {
         * putString(key, value) }; the block's return value is ignored.
         */
        inline fun newInstance(block: Bundle.() -> Any) = UploadHeadTipDialog().apply {
            arguments = Bundle().apply { block() }
        }
    }

    // URL of the last successful upload with param 1; it is empty until then, and submit refuses
    // to send while it is empty.
    var mHeadPic = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upload_head_alert, container, false)
    }

    // Requests the upload config first, then wires the bus listener and the click handlers.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /**
         * 发送公共配置参数
         */
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())


        // Adding the subscription to compositeDisposable ties it to the dialog. It receives every
        // image upload event, so only events with param == 1 are taken as the head photo.
        compositeDisposable.add(
            SimpleRxBus.observe(EventImgUpLoad::class) {
                it.url?.takeIf { path -> path.isNotEmpty() }?.let { path ->
                    val param = it.uploadBean?.param

                    if (param == 1) {
                        mHeadPic = path
                        ImageLoader.displayImage(ivUpload, path)
                    }
                }
                // The toast is shown for every event, including those with other params; a null or
                // empty url reports failure.
                ToastUtils.showToast(
                    resources.getString(
                        if (it.url.isNullOrEmpty()) R.string.upload_fail
                        else R.string.upload_succeed
                    )
                )
            }
        )

        // Closing also posts the greet-list refresh event, the same way a successful submit does.
        ivClose.setOnClickListener {
            SimpleRxBus.post(UIFetchGreetUserListEvent())
            dismissAllowingStateLoss()
        }


        ivUpload.setOnClickListener {
            activity?.apply {
                // The param 1 set here is what the upload listener checks for. cosPathname is
                // built from avatar/<user id> with a png extension.
                var upLoadEntity = UpLoadEntity("face", 1).apply {
                    cosPathname =
                        UploadImpl.getInstance().genCosPath("avatar/${UserController.getUserId()}", "png")
                }
                AlbumUtils.showPhotoChooseSheetDialog(this, upLoadEntity)
            }


        }

        btnSubmit.setOnClickListener {
            // An empty mHeadPic means no upload has succeeded yet, so a prompt toast is shown
            // instead of sending.
            if (mHeadPic.isNotEmpty()) {
                compositeDisposable.add(
                    HomeRepository.uploadHeadPhoto(mHeadPic).subscribe({
                        SimpleRxBus.post(UIFetchGreetUserListEvent())
                        dismissAllowingStateLoss()
                    }, {
                        // On failure the dialog stays open, so the user can try again.
                        ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                    })
                )
            } else {
                ToastUtils.showToast(R.string.edituser_upload_head)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whichever button dismissed the dialog; it requires iRouteParser to
        // be non-null.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so AlbumUtils can continue the photo chooser after a permission prompt; the
        // dialog must still be attached to an activity here.
        AlbumUtils.onRequestPermissionsResult(activity!!, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the picker's result to AlbumUtils so the chooser flow can continue.
        AlbumUtils.onActivityResult(activity!!, requestCode, resultCode, data)
    }
}
