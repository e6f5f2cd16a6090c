/*
 * Shows the user's video album in a two-column pull-to-refresh grid and lets the user pick or
 * record a clip, upload it, delete it or change its VIP flag. Every change goes through
 * UserCenterViewModel, whose LiveData results reload the list. An upload runs in two stages:
 * UploadImpl sends the file, then a SimpleRxBus EventImgUpLoad hands its storage path back to the
 * view model. On leaving, the videoAwardReceive flag is returned to the caller as the activity
 * result.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import kotlinx.android.synthetic.main.content_user_video.*
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil

/**
 * 修改的视频相册的activity
 */
class UserVideoActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds a closure that removes the upload-event subscription from the view model's composite
     * disposable. It is set in initBaseContent and run once in onDestroy.
     */
    private var uploadRelease: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_video)
        showTitleBar(true)
        setTitle(getString(R.string.edituser_video))
        initView()
    }

    private fun initView() {
        // Runs from onCreate and calls fetchVideoPageData, which reads the lateinit
        // userCenterViewModel. initBaseContent must therefore have assigned it first, or Kotlin
        // throws UninitializedPropertyAccessException.
        pullRecyclerView?.apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridSpacingItemDecoration(2, DeviceUtils.dp2px(context, 10f), false))
            itemAnimator = null
            // The first access here builds the lazy VideoAdapter.
            adapter = videoAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchVideoPageData()
                }

                override fun onFooterRefresh() {
                    fetchVideoPageData(videoAdapter.page + 1)
                }

            })
        }
        fetchVideoPageData()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        // Subscribes before any upload can start, so the result event of a pick made in
        // onActivityResult has a listener.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe<EventImgUpLoad> {
            val url = it.url
            if (!url.isNullOrEmpty()) {
                val uploadBean = it.uploadBean
                // Elvis binds tighter than ==, so a null bean or param becomes -1 and is skipped.
                // Only a param of 7, the value passed when uploading in onActivityResult, is
                // registered with the view model.
                if (uploadBean?.param ?: -1 == 7) {
                    userCenterViewModel.uploadVideo(uploadBean?.cosPathname ?: "")
                }
            }
            // Hides the spinner and shows a toast for every event, failed or not, whatever its
            // param.
            cardLoadingView.show(false)
            ToastUtils.showToast(resources.getString(if (url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        }.also { d -> uploadRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })
        userCenterViewModel.albumResult.observe(this, Observer {
            // Replaces the default limit of 10 with the server's limit. With videoLimit 15, a clip
            // whose duration reads 20 is rejected and one reading 15 passes, because the check
            // only rejects values above the limit.
            MAX_VIDEO_TIME = it.videoLimit
            btnUpload.text = getString(R.string.uservideo_videolimit_left) + it.videoLimit + getString(R.string.uservideo_videolimit_right)
            // Wraps the whole album in one PageHead with only its list set, so it is shown as a
            // single page.
            onDataListSuccess(PageHead<VideoEntity>().apply { list = it.videoList })
        })
        userCenterViewModel.albumCommonResult.observe(this, Observer {
            // Any isReveive other than 1 maps to 0. The value is only read when the back handlers
            // build the result intent.
            videoAwardReceive = if (it.isReveive == 1) 1 else 0
            fetchVideoPageData()
        })
        userCenterViewModel.deleteSuccResult.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            fetchVideoPageData()
        })
        videoAdapter.setAdapterClickListener(object : VideoAdapter.AdapterClickListener {
            override fun deleteClick(videoId: String) {
                // A successful delete fires deleteSuccResult, which reloads the album.
                userCenterViewModel.deleteAlbumPhoto("2", videoId)
            }

            override fun setVipClick(videoId: String, isVip: Int) {
                userCenterViewModel.setPhotoVipStatus(videoId, isVip)
            }
        })
        btnUpload.setOnClickListener {
            PermissionUtils.checkPermissionTips(this@UserVideoActivity) {
                // Request code 188 must match the check in onActivityResult, or the picked clip is
                // ignored.
                PictureSelector.create(this@UserVideoActivity)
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
    }

    /**
     * 获取相册
     */
    private fun fetchVideoPageData(page: Int = 1) {
        // Reloads the full album whatever page is asked for. The data arrives later through
        // albumResult.
        userCenterViewModel.fetchAlbumData()
    }

    private fun onDataListSuccess(pageData: PageHead<VideoEntity>) {

        pullRecyclerView?.apply {
            refreshComplete()
            // Pull-up stays enabled only while the page reports more data.
            setCanPullUp(!pageData.noHasMore())
        }
        videoAdapter.updateList(pageData)
        pullRecyclerView?.emptyCheck(null)
    }

    val videoAdapter by lazy { VideoAdapter(this) }
    var videoAwardReceive = 0
    var MAX_VIDEO_TIME = 10; // 一般视频最长是10秒

    override fun onDestroy() {
        // Drops the bus subscription so an upload that finishes after destroy does not touch
        // released views.
        uploadRelease?.invoke()
        uploadRelease = null
        super.onDestroy()
    }

    override fun onBackBtnClick() {
        // If a video player is fullscreen, back only leaves fullscreen and the activity stays
        // open.
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.backPress()
            return
        } else {
            // Sets the result before delegating to the base back handling.
            setResult(RESULT_OK, Intent().putExtra("videoAwardReceive", videoAwardReceive))
            super.onBackBtnClick()
        }

    }

    override fun onBackPressed() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.backPress()
            return
        } else {
            setResult(RESULT_OK, Intent().putExtra("videoAwardReceive", videoAwardReceive))
            // Ends the activity directly rather than through super.onBackPressed, after setting
            // the same result as onBackBtnClick.
            finish()
        }

    }

    /**
     * 接收视频选择结果并上传
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            // A cancelled picker gives an empty list, which this size check filters out. Only the
            // first selected item is used.
            if (PictureSelector.obtainMultipleResult(data).size > 0) { // 图片、视频、音频选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                val localMedia = selectList[0]
                // Prefers realPath and falls back to path when realPath is null or empty.
                val path = if (localMedia.realPath.isNullOrEmpty()) localMedia.path else localMedia.realPath
                if (FileUtil.getLocalVideoDuration(path) > MAX_VIDEO_TIME) {//限制视频时长不超过MAX_VIDEO_TIME
                    ToastUtils.showToast(getString(R.string.videofragment_max_size))
                } else {
                    UploadImpl.getInstance().uploadImage(path, UpLoadEntity("video", 7).apply {
                        // Builds a storage path under video/<userId> with an mp4 extension. The
                        // bus event later carries it back as cosPathname for uploadVideo.
                        cosPathname = UploadImpl.getInstance().genCosPath("video/" + UserController.getUserId(), "mp4")
                    })
                    // Shows the spinner after the upload starts. Only the bus handler hides it
                    // again.
                    cardLoadingView.show(true)
                }
            }
        }
    }
}
