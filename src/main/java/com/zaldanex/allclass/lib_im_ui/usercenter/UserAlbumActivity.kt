/*
 * Shows the user's photo album in a three-column pull-to-refresh grid and lets the user upload,
 * delete, set as background or change the VIP state of photos. Uploads go from the picker result
 * in onActivityResult to UploadImpl, then back as an EventImgUpLoad on SimpleRxBus, whose
 * subscriber sends the storage path to the view model. Album responses arrive through albumResult
 * and fill the adapter. Award-state and delete results both trigger a reload. On back, the
 * activity returns albumAwardReceive to its caller.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * 用户-相册
 */
class UserAlbumActivity : BaseActivity() {
    /**
     * Assigned only in initBaseContent. Every reader, including fetchPhotosPageData reached from
     * initView, needs that assignment to have run first, or lateinit access throws.
     */
    lateinit var userCenterViewModel: UserCenterViewModel
    val albumAdapter: AlbumAdapter by lazy {
        AlbumAdapter(this)
    }
    //相册奖励领取状态
    var albumAwardReceive: Int =0
    /**
     * Holds the callback that detaches the upload-event subscription from the view model's
     * composite disposable. onDestroy runs it once and then clears it.
     */
    private var removeImgUploadSub: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_album)
        showTitleBar(true)
        setTitle(getString(R.string.edituser_album))
        initView()
    }

    /**
     * Header and footer refresh both go through fetchPhotosPageData. Whether pull-up stays enabled
     * is decided later by onDataListSuccess.
     */
    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            layoutManager = GridLayoutManager(context, 3)
            // The decoration gets the same three columns as the layout manager and a 10dp gap
            // converted to pixels.
            addItemDecoration(GridSpacingItemDecoration(3, DeviceUtils.dp2px(context, 10f), false))
            // With no item animator, list updates from updateList appear without change
            // animations.
            itemAnimator = null
            adapter = albumAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            this.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchPhotosPageData()
                }

                override fun onFooterRefresh() {
                    fetchPhotosPageData(albumAdapter.page + 1)
                }
            })
        }
        // The first load runs as soon as the grid is wired. It reads userCenterViewModel, so it
        // depends on initBaseContent having run.
        fetchPhotosPageData()
    }


    override fun initBaseContent() {
        super.initBaseContent()

        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        // The upload configuration is requested up front, before any picked image reaches
        // uploadImage in onActivityResult.
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        // This subscription is held in the view model's composite disposable and removed when this activity is destroyed.
        val imgUploadSub =
            SimpleRxBus.observe(
                EventImgUpLoad::class
            ) { event ->
                if (!event.url.isNullOrEmpty()) {
                    // Only events whose UpLoadEntity param is 6 are saved as album photos. That 6
                    // is the value onActivityResult puts into UpLoadEntity, so the two must change
                    // together. A missing cosPathname is sent as an empty string.
                    event.uploadBean?.let {
                        if (it.param == 6) {
                            userCenterViewModel?.uploadPhoto(it.cosPathname ?: "")
                        }
                    }
                }
                // A toast is shown for every upload event, including ones with another param. It
                // reports success when url is non-empty and failure otherwise.
                ToastUtils.showToast(
                    resources.getString(
                        if (event.url.isNullOrEmpty()) R.string.upload_fail
                        else R.string.upload_succeed
                    )
                )
            }
        userCenterViewModel?.compositeDisposable?.add(imgUploadSub)
        removeImgUploadSub = { userCenterViewModel?.compositeDisposable?.remove(imgUploadSub) }

        // Each response is wrapped in a new PageHead that holds only the photo list. After each
        // load, the upload button is shown again and long-press mode is cleared.
        userCenterViewModel?.albumResult?.observe(this) {
            val pageHead: PageHead<AlbumEntity> = PageHead()
            pageHead.list = it.photoList
            onDataListSuccess(pageHead)
            findViewById<Button>(R.id.btnUpload).show(true)  //上传按钮
            albumAdapter.isLongClick = false //长按状态
        }
        userCenterViewModel?.albumCommonResult?.observe(this) {
          // Any isReveive other than 1 is stored as 0, so albumAwardReceive is always 0 or 1.
          albumAwardReceive = if (it.isReveive == 1) 1 else 0
            fetchPhotosPageData()
        }
        userCenterViewModel?.deleteSuccResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success,))
            fetchPhotosPageData()
        }
        albumAdapter.setAdapterClickListener(object : AlbumAdapter.AdapterClickListener {
            override fun deleteClick(photoId: String) {
         userCenterViewModel?.deleteAlbumPhoto(  "1",photoId)

            }

            override fun setBgClick(photoId: String) {
                userCenterViewModel?.albumSetPhotoBg(photoId)
            }

            override fun setVipClick(photoId: String, isVip: Int) {
                userCenterViewModel?.setPhotoVipStatus(photoId, isVip)
            }

        })
        // The picker opens only after the permission check. It allows one image, forces a 1:1 crop
        // with rotation and scaling off, and returns under request code 188, which
        // onActivityResult matches.
        findViewById<Button>(R.id.btnUpload).setOnClickListener {
            PermissionUtils.checkPermissionTips(this) {
                PictureSelector.create(this@UserAlbumActivity)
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
    }

    /**
     * Calls fetchAlbumData with no arguments. The data comes back through the albumResult
     * observer, not as a return value.
     */
    private fun fetchPhotosPageData(page: Int = 1) {
        userCenterViewModel.let {
it.fetchAlbumData()
        }
    }

    /**
     * Stops the refresh indicator and allows pull-up only while noHasMore is false. It then gives
     * the page to the adapter and runs the empty check against the new list.
     */
    private fun onDataListSuccess(pageData: PageHead<AlbumEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            refreshComplete()
            setCanPullUp(!(pageData.noHasMore()))
        }
        albumAdapter.updateList(pageData)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }


    /**
     * Returns RESULT_OK with albumAwardReceive under the key "albumAwardReceive", then calls
     * finish directly instead of the superclass handler.
     */
    override fun onBackPressed() {
        setResult(
            RESULT_OK,
            Intent().putExtra("albumAwardReceive", albumAwardReceive)
        )
        finish()
    }


    /**
     * Sets the same result as onBackPressed before handing over to the base class handler.
     */
    override fun onBackBtnClick() {
        setResult(
            RESULT_OK,//设置结果，并进行传送
            Intent().putExtra("albumAwardReceive", albumAwardReceive)
        )
        super.onBackBtnClick()
    }

    override fun onDestroy() {
        // Removing the subscription here stops later upload events from reaching this destroyed
        // activity. Clearing the field turns a second call into a no-op.
        removeImgUploadSub?.invoke()
        removeImgUploadSub = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AlbumUtils sees every result first. The picker result is then handled only for RESULT_OK
        // with request code 188.
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                if (PictureSelector.obtainMultipleResult(data).size > 0) {
                    // Only the first selected item is uploaded, using its cropped file path, since
                    // cropping is enabled in the picker.
                    val path = PictureSelector.obtainMultipleResult(data)[0].cutPath
                    //添加图片
                    UploadImpl.getInstance().uploadImage(
                        path, UpLoadEntity(
                            "photo", 6
                        ).apply {
                            // The storage path is built under photo/ plus the current user id,
                            // with a png extension. It is the cosPathname that the bus subscriber
                            // later passes to uploadPhoto.
                            cosPathname = UploadImpl.getInstance()
                                .genCosPath("photo/${UserController.userId}", "png")
                        }
                    )
                }
            }
        }
    }

}
