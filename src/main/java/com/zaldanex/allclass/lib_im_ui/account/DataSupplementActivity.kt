/*
 * Runs an identity-document upload screen with three photo slots. Each slot's tap opens a photo
 * chooser tagged with a slot code. Upload results arriving on the RxBus fill the matching path
 * field and preview. Submit sends all three paths through AccountViewModel, whose success LiveData
 * closes the screen and routes to the main action unless the caller was "RealNameAuthActivity".
 * The bus subscription is disposed on ON_DESTROY.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

/**
 * 认证资料页面
 **/
class DataSupplementActivity : BaseActivity() {

    lateinit var accountViewModel: AccountViewModel
    /**
     * All three path fields hold the URL from an upload event and stay empty until an upload
     * succeeds; submit requires all three to be non-empty.
     */
    var strPortraitPath: String = "" // 人像
    var strEmblemPath: String = "" // 国徽
    var strHandlePath: String = "" // 手持

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_data_supplement)
        showTitleBar(true)
        title = getString(R.string.auth_realname)
    }

    override fun initBaseContent() {
        super.initBaseContent()

        accountViewModel =
            ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)

        // Each event is matched to a slot by uploadBean.param. Codes 10, 11 and 12 are the ones
        // the click handlers below pass to UpLoadEntity, so a result lands in the field and
        // preview of the tile that started it. Other codes are ignored.
        val uploadDisposable = SimpleRxBus.observe<EventImgUpLoad> { event ->
            if (!event.url.isNullOrEmpty()) {
                val imgUpload = event.uploadBean
                if (imgUpload != null) {
                    when (imgUpload.param) {
                        // 人像
                        10 -> {
                            strPortraitPath = event.url ?: ""
                            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.iv_portrait), strPortraitPath)
                        }
                        // 国徽
                        11 -> {
                            strEmblemPath = event.url ?: ""
                            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.iv_emblem), strEmblemPath)
                        }
                        // 手持
                        12 -> {
                            strHandlePath = event.url ?: ""
                            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.iv_handle), strHandlePath)
                        }
                    }
                }
            }
            // The toast is shown for every event, even when uploadBean is null or its code matches
            // no slot; a null or empty url counts as failure.
            ToastUtils.showToast(resources.getString(if (event.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        }
        // If compositeDisposable is null this add is skipped, and only the destroy observer below
        // disposes the subscription.
        accountViewModel.compositeDisposable?.add(uploadDisposable)
        lifecycle.addObserver(LifecycleEventObserver { _, lifecycleEvent ->
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                accountViewModel.compositeDisposable?.remove(uploadDisposable)
                uploadDisposable.dispose()
            }
        })

        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        val bundle: Intent = intent
        val provider = bundle.getStringExtra("intentJsonParam")
        // Page that opened this one, passed as a JSON string extra
        val paramIn: String? = if (provider == null) null else try {
            Gson().fromJson<String>(
                provider, object : TypeToken<String>() {}.type
            )
        } catch (e: Exception) {
            null
        }
        accountViewModel.dataSupplementSuccResult?.observe(this) {
            // paramIn.toString() turns null into "null", so a missing or unreadable extra also
            // routes to the main action before finishing.
            if (paramIn.toString() != "RealNameAuthActivity") {
                val entity = ActionEntity()
                entity.id = ActionType.actionTypeMain
                AppContext.iRouteParser!!.parserRouteAction(this, entity)
            }
            finish()
        }

        findViewById<FrameLayout>(R.id.fl_portrait).setOnClickListener {
            // The second UpLoadEntity argument is the slot code read back in the upload observer;
            // the storage path is generated under photo/<userId> with a png extension.
            AlbumUtils.showPhotoChooseSheetDialog(this, UpLoadEntity("photo", 10).apply {
                cosPathname = UploadImpl.getInstance().genCosPath("photo/${UserController.getUserId()}", "png")
            })
        }

        findViewById<FrameLayout>(R.id.fl_emblem).setOnClickListener {
            AlbumUtils.showPhotoChooseSheetDialog(this, UpLoadEntity("photo", 11).apply {
                cosPathname = UploadImpl.getInstance().genCosPath("photo/${UserController.getUserId()}", "png")
            })
        }

        findViewById<FrameLayout>(R.id.fl_handle).setOnClickListener {
            AlbumUtils.showPhotoChooseSheetDialog(this, UpLoadEntity("photo", 12).apply {
                cosPathname = UploadImpl.getInstance().genCosPath("photo/${UserController.getUserId()}", "png")
            } )
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // Any empty slot shows a prompt and sends nothing.
            if (strPortraitPath.isEmpty() || strEmblemPath.isEmpty() || strHandlePath.isEmpty()) {
                ToastUtils.showToast(getString(R.string.data_supplement_upload_request))
                return@setOnClickListener
            }

            accountViewModel.submitDataSupplementData(strPortraitPath, strEmblemPath, strHandlePath)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the photo chooser started by AlbumUtils can act on the permission outcome.
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so AlbumUtils receives the result of the activity its chooser launched.
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
    }
}
