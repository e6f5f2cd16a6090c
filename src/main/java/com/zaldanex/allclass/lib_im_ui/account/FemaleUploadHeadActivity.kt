/*
 * Lets the user pick an image, uploads it, and once a matching upload succeeds shows the picture
 * and enables the next step, which carries the stored path along. initBaseContent builds the view
 * model, fetches upload config and subscribes to upload events on SimpleRxBus. The flHead tap
 * opens the photo chooser, and the permission and activity results are handed back to AlbumUtils.
 * The bus event then fills mHeadPic and the preview. The subscription lives in the view model's
 * disposables, and onDestroy releases it through releaseUploadObserver.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

import kotlinx.android.synthetic.main.content_female_upload_head.*

/**
 * 女神版本上传头像页面
 */
class FemaleUploadHeadActivity : BaseActivity() {
    // Its compositeDisposable holds the upload subscription, and it must be created before
    // subscribing, which is why it is set first in initBaseContent.
    lateinit var accountViewModel : AccountViewModel
    // Upload path of the chosen head image, empty until a matching upload event arrives;
    // btnNextStep sends it as the entity content.
    var mHeadPic : String = ""
    // Set in initBaseContent and cleared in onDestroy so the release runs at most once.
    private var releaseUploadObserver : (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_female_upload_head)
        showTitleBar(true)
        setTitle(getString(R.string.uploadhead_title))
        setRightBtnText(getString(R.string.sexedit_switch_account))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())[AccountViewModel::class.java]
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())

        // Every upload event on the bus arrives here, but only one with a non-empty url and an
        // uploadBean whose param is 1 updates the screen.
        val uploadObserver = SimpleRxBus.observe(EventImgUpLoad::class) { uploadEvent ->
            uploadEvent.url?.let {
                // An empty url is treated like null, so the chain stops and nothing is stored or
                // shown.
                if (it.length > 0) {
                    it
                } else null
            }?.let { url ->
                uploadEvent.uploadBean?.let {
                    if (it.param == 1) {
                        // Keeps the upload path rather than the display url, falling back to empty
                        // when the path is null.
                        mHeadPic = it.cosPathname ?: ""

                        sdHeadImg.let {
                            ImageLoader.displayImage(
                                it,
                                url
                            )
                            tvHead.show(false)
                            // The next step becomes clickable only after a matching upload.
                            btnNextStep.isEnabled = true
                            btnNextStep.background = resources.getDrawable(R.drawable.bg_daily_earning_day_shape)
                        }
                    }
                }
            }

            // Runs for every event, even ones skipped above: a null or empty url shows the failure
            // text, anything else the success text.
            ToastUtils.showToast(
                if (uploadEvent.url.isNullOrEmpty()
                ) resources.getString(R.string.upload_fail)
                else resources.getString(R.string.upload_succeed)
            )

        }
        accountViewModel.compositeDisposable?.add(uploadObserver)
        releaseUploadObserver = {
            accountViewModel.compositeDisposable?.remove(uploadObserver) ?: uploadObserver.dispose()
        }

        rightTextBtn.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionToLogin
            })
        }

        flHead.setOnClickListener {
            //选择图片
            var uploadFileBean = UpLoadEntity("face", 1).apply {
                // A new path is generated on each tap from "avatar/" plus the current user id with
                // a png extension.
                cosPathname = UploadImpl.getInstance().genCosPath("avatar/"+UserController.getUserId(),"png")
            }
            AlbumUtils.showPhotoChooseSheetDialog(
                this, uploadFileBean
            )

        }
        btnNextStep.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionRegInfoSetting
                // The constructor is fetched by reflection and made accessible, so the entity is
                // built whatever the visibility of its no-argument constructor.
                var regImageEntity = CommonIntentEntity::class.java.getDeclaredConstructor()
                regImageEntity.isAccessible = true
                param = regImageEntity.newInstance().apply {
                    content  = mHeadPic
                }
            })
        }
        tvSkip.setOnClickListener(View.OnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionTypeMain
            })
            // Only skipping closes this screen; the next step and switch-account routes leave it
            // open.
            finish()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // AlbumUtils needs the grant results to continue the chooser flow begun by the flHead tap.
        AlbumUtils.onRequestPermissionsResult(this,requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked or captured image comes back here, and AlbumUtils continues from it.
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Released before super.onDestroy so no upload event reaches views that are going away.
        releaseUploadObserver?.invoke()
        releaseUploadObserver = null
        super.onDestroy()
    }

}
