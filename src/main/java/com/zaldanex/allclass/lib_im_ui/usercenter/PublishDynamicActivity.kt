/*
 * Lets the user compose a post from text plus either up to three photos or one video. Picked media
 * is uploaded through UploadImpl, and each upload result comes back as an EventImgUpLoad on
 * SimpleRxBus. The bus handler uses the upload param to route the result: 5 adds to photoList and
 * 7 sets uploadVideoUrl. The publish button sends the trimmed text and the media paths to the view
 * model, and any value on publishDynamicResult closes the screen. The bus subscription lives in
 * the view model's composite disposable and is torn down in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.content_publish_dynamic.*
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil

class PublishDynamicActivity : BaseActivity() {
    /**
     * Photo cap: once photoList reaches this size, the add placeholder is hidden.
     */
    private val MAX_UPLOAD_IMAGE = 3
    /**
     * Holds the generated remote cosPathname of each uploaded photo, not local file paths.
     */
    private val photoList: ArrayList<String> by lazy { ArrayList() }
    private val publicDynamicAdapter: PublicDynamicAdapter by lazy { PublicDynamicAdapter() }
    /**
     * Empty means no video; publishing uses it only when photoList is empty.
     */
    private var uploadVideoUrl: String = ""

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Set in initBaseContent to unsubscribe from upload events; it is null before that and after
     * onDestroy.
     */
    private var disposeUploadEvent: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_publish_dynamic)
        showTitleBar(true)
        setTitle(getString(R.string.mydynamic_publish))
        setRightBtnText(getString(R.string.publicdynamic_publish))
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
            UserCenterViewModel::class.java!!
        )
        // Upload configuration is requested here, before any media can be picked.
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        etContent.addTextChangedListener(textWatcherContentNum)
        // Every upload event shows a toast, success when url is non-empty, but only events with a
        // non-null uploadBean and param 5 or 7 change state.
        val uploadDisposable = SimpleRxBus.observe(EventImgUpLoad::class) {
            val url = it.url
            if (!url.isNullOrEmpty()) {
                val uploadBean = it.uploadBean
                if (uploadBean != null) {
                    when (uploadBean.param) {
                        5 -> {
                            // A null cosPathname is stored as an empty string, which still counts
                            // toward the cap.
                            photoList.add(uploadBean.cosPathname ?: "")
                            onDataListSuccess(PageHead<String>().apply {
                                list = photoList
                            })
                            // Example: with two photos stored, a third success makes the size 3,
                            // which is at least 3, so the placeholder is hidden.
                            if (photoList.size >= MAX_UPLOAD_IMAGE) {
                                ivPlaceHolder.show(false)
                            }
                        }
                        // Hiding the placeholder after a video leaves no way to add photos, so
                        // video and photos stay exclusive.
                        7 -> {
                            uploadVideoUrl = uploadBean.cosPathname ?: ""
                            jzVideo.show(true)
                            ivPlaceHolder.show(false)
                            // The thumbnail is produced asynchronously from the remote url and set
                            // on the player's thumbnail view in the callback.
                            CommonUtils.getVideoThumbnailThrea(url, jzVideo.thumbImageView) { info ->
                                info.image?.setImageBitmap(info.bitmap)
                            }
                            jzVideo.setUp(url, 0)
                        }
                        else -> {
                        }
                    }
                }
            }
            ToastUtils.showToast(resources.getString(if (it.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        }
        // Adding to the view model's composite also ties the subscription to that container's
        // clearing.
        userCenterViewModel.compositeDisposable?.add(uploadDisposable)
        // Removes the subscription from the composite and disposes it, so a destroyed activity no
        // longer receives upload events.
        disposeUploadEvent = {
            userCenterViewModel.compositeDisposable?.remove(uploadDisposable)
            uploadDisposable.dispose()
        }

        // The emitted value is ignored; any emission counts as a successful publish.
        userCenterViewModel.publishDynamicResult.observe(this, Observer<Any> {
            ToastUtils.showToast(getString(R.string.publishdynamic_success))
            finish()
        })
        publicDynamicAdapter.setOnDeleteItemClickListener(object :
            PublicDynamicAdapter.OnDeleteItemClickListener {
            // Removes by adapter position; the placeholder is shown again because the count is now
            // below the cap.
            override fun onDeleteClick(position: Int) {
                photoList.removeAt(position)
                ivPlaceHolder.show(true)
            }
        })
        // Tapping the placeholder runs a permission check first, and only then offers the photo
        // and video choices.
        ivPlaceHolder.setOnClickListener {
            //开启权限检测
            PermissionUtils.checkPermissionTips(
                this,
                "密伴需使用相机权限以及相机存储权限，以正常使用社区发布功能。"
            ) {
                val optionSelectEntity1 = OptionSelectEntity(
                    getString(R.string.publicdynamic_add_photo)
                ) {
                    // Param 5 is what the bus handler matches to treat the result as a photo; the
                    // remote path is generated now, under photo/ plus the user id, with a png
                    // extension.
                    val upLoadEntity = UpLoadEntity("photo", 5).apply {
                        cosPathname = UploadImpl.getInstance()
                            .genCosPath("photo/" + UserController.getUserId(), "png")
                    }
                    AlbumUtils.showPhotoChooseSheetDialog(
                        this,
                        upLoadEntity
                    )
                }
                val optionSelectEntity2 = OptionSelectEntity(
                    getString(R.string.publicdynamic_add_video)
                ) {
                    // A video is refused while any photo is stored, which keeps the two media
                    // kinds exclusive.
                    if (photoList.size > 0) {
                        ToastUtils.showToast(getString(R.string.publishdynamic_cannot_photo_video))
                    } else {
                        //录视频
                        PictureSelector.create(this@PublishDynamicActivity)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngineUtil.createGlideEngine())
                            .imageFormat(PictureMimeType.ofMP4())
                            .recordVideoSecond(10)
                            .isWeChatStyle(true)
                            .recordVideoMinSecond(1)
                            .cropImageWideHigh(360, 480)
                            .forResult(188)
                    }
                }
                OptionSelectDialog.Builder().apply {
                    setOptionList(arrayListOf(optionSelectEntity1, optionSelectEntity2))
                }.create().show(
                    supportFragmentManager,
                    OptionSelectDialog::class.java.name
                )
            }
        }
        getRightTextBtn().setOnClickListener {
            // Empty text is rejected only when there is no photo and no video; media alone can be
            // published.
            if ((photoList.size <= 0) && uploadVideoUrl.isNullOrEmpty()) {
                if (etContent.text.toString().trim().isNullOrEmpty()) {
                    ToastUtils.showToast(getString(R.string.bulishdynamic_not_null))
                    return@setOnClickListener
                }
            }
            // The media argument is the video path when there are no photos, and otherwise the
            // photo paths joined by CommonUtils.arrayToString.
            userCenterViewModel?.publishContent(
                etContent.text.toString().trim(),
                if (photoList.size <= 0) uploadVideoUrl else CommonUtils.arrayToString(photoList)
            )
        }
    }


    private val textWatcherContentNum: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // The counter caps at 250: for example, 300 characters shows 250/250, and null or
            // empty text shows 0/250.
            tvContentNum.text =
                if (charSequence.isNullOrEmpty()) "0/250" else if (charSequence.length <= 250) "${charSequence.length}/250" else "250/250"
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    private fun initView() {
        pullRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            // Item animations are turned off for this list.
            it.itemAnimator = null
            it.adapter = publicDynamicAdapter
        }
    }

    private fun onDataListSuccess(pageData: PageHead<String>) {
        publicDynamicAdapter.updateList(pageData)
    }

    override fun onDestroy() {
        disposeUploadEvent?.invoke()
        disposeUploadEvent = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to AlbumUtils, which drives the photo-picking flow.
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 188 with at least one selection, the first picked file's realPath is
        // uploaded with param 7, under video/ plus the user id, as mp4. Every other result goes to
        // AlbumUtils, including 188 with an empty selection.
        if (requestCode == 188 && PictureSelector.obtainMultipleResult(data).size > 0) {
            val path = PictureSelector.obtainMultipleResult(data)[0].realPath
            UploadImpl.getInstance().uploadImage(
                path,
                UpLoadEntity("video", 7).apply {
                    cosPathname = UploadImpl.getInstance()
                        .genCosPath("video/" + UserController.getUserId(), "mp4")
                })
        } else {
            AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
        }
    }
}
