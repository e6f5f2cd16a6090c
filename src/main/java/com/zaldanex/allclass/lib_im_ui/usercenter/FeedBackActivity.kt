/*
 * Lets the user pick and crop one image, upload it, and submit feedback text with the uploaded
 * path. Tapping the image checks permissions and opens the picker. onActivityResult uploads the
 * cropped file. The upload result comes back as an EventImgUpLoad on SimpleRxBus, whose handler
 * stores the path in pictureUrl and shows the image. Submit validates the fields and calls the
 * view model, whose success LiveData shows a toast and closes the screen. onDestroy removes the
 * bus subscription.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.content_feed_back.*

class FeedBackActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    // Holds the cosPathname of the last successful upload, not the display URL; empty means no
    // image, which blocks submit.
    private var pictureUrl: String = ""
    // Removes the bus subscription from the view model's container; it is only set when
    // compositeDisposable is non-null.
    private var uploadRelease: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_feed_back)
        showTitleBar(true)
        setTitle(getString(R.string.feedback_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java,
            )
        // Requests the upload config when the screen is set up, before any image can be picked.
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        // The subscription is added to the view model's container, and its release lambda is kept
        // so onDestroy can remove it.
        userCenterViewModel.compositeDisposable?.let { container -> container.add(SimpleRxBus.observe(EventImgUpLoad::class) { uploadEvent ->
            val url = uploadEvent.url?.takeIf { it.isNotEmpty() }
            url?.let {
                uploadEvent.uploadBean?.let { bean ->
                    if (bean.param == 9) {
                        pictureUrl = bean.cosPathname ?: ""
                        ImageLoader.displayImage(sdPhotoImg, url)
                        ivDelete.show(true)
                    }
                }
            }
            // Runs for every upload event, whatever its param: a null or empty url shows the
            // failure toast, otherwise the success toast.
            ToastUtils.showToast(resources.getString(if (uploadEvent.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        }.also { d -> uploadRelease = { container.remove(d) } }) }

        // Any emission counts as success: the screen shows a toast and finishes.
        userCenterViewModel.feedbackSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.feedback_success))
            finish()
        })

        sdPhotoImg.setOnClickListener {
            PermissionUtils.checkPermissionTips(
                this,
                "密伴需使用麦克风及相机权限，以正常使用意见反馈功能。"
            ) {
                // Single image with a square 1:1 crop, no rotate or scale; request code 188 is the
                // one onActivityResult handles.
                PictureSelector.create(this@FeedBackActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngineUtil.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(true)
                    .isWeChatStyle(true)
                    .withAspectRatio(1, 1)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .forResult(188)
            }
        }

        // Restores the placeholder and clears pictureUrl, so submit asks for a photo again.
        ivDelete.setOnClickListener {
            ImageLoader.displayImage(
                sdPhotoImg,
                R.drawable.ic_publish_dynamic_camera
            )
            ivDelete.show(false)
            pictureUrl = ""
        }

        // Checks run in order: user id, content, picture. The first blank one shows its toast and
        // stops. Only pictureUrl and the trimmed content are passed on.
        btnSubmit.setOnClickListener {
            if (etUserId.text.toString().trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.feedback_input_id))
                return@setOnClickListener
            }

            if (etContent.text.toString().trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.feedback_input_content))
                return@setOnClickListener
            }

            if (pictureUrl.isEmpty()) {
                ToastUtils.showToast(getString(R.string.feedback_input_photo))
                return@setOnClickListener
            }

            userCenterViewModel.submitFeedBackData(
                pictureUrl,
                etContent.text.toString().trim()
            )
        }

        tvService.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    // The current user id is appended as the uid query value.
                    url = "https://support.example/main/kfchat?uid=" + UserController.getUserId()
                    showTitle = false
                    page = "vip"
                }
            }
            // Hands the web action to the app's route parser, which opens the page without a
            // title.
            AppContext.getIRouteParser()!!.parserRouteAction(this, actionEntity)
        }
    }

    override fun onDestroy() {
        // Released before super so the handler cannot touch views after destruction.
        uploadRelease?.invoke()
        uploadRelease = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so AlbumUtils can react to its own permission requests.
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AlbumUtils gets every result first, and this screen then handles only RESULT_OK with
        // code 188.
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // Only the first selected item is used; cutPath is the cropped file, since
                    // cropping is enabled.
                    if (PictureSelector.obtainMultipleResult(data).size > 0) {

                        val file = PictureSelector.obtainMultipleResult(data)[0].cutPath
                        UploadImpl.getInstance().uploadImage(
                            file,
                            UpLoadEntity(
                                "photo",
                                9
                            ).apply {
                                // The path is generated under photo/ plus the user id with a png
                                // extension. It comes back in the event's uploadBean and becomes
                                // pictureUrl.
                                cosPathname = UploadImpl.getInstance()
                                    .genCosPath("photo/${UserController.getUserId()}", "png")
                            }
                        )
                    }
                }
            }
        }
    }
}
