/*
 * Runs an authentication screen where the user supplies a head picture and a short recorded video.
 * Both are uploaded before the user can submit. Uploads finish asynchronously and arrive as
 * EventImgUpLoad messages on SimpleRxBus, and the handler routes each one by its upload bean's
 * param (1 for the head picker, 7 for the video) into mHeadPic, uploadVideoUrl and playVideoUrl.
 * The view model supplies the saved record, which updateView uses to prefill those same fields and
 * to choose the visible status button through swithBtun. Submitting sends the head and video
 * values to the view model, and every exit path returns RESULT_OK with an awardReceive extra taken
 * from mImmortalAwardReceive.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil

class ImmortalAuthActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Head picture URL that submit requires; it is filled either by a head upload event or by
     * updateView from the saved record.
     */
    private var mHeadPic = ""
    /**
     * Value sent as the video on submit. After a fresh upload it is the upload bean's cosPathname;
     * when prefilled it is the saved videoUrl.
     */
    private var uploadVideoUrl = ""
    /**
     * URL that iv_fake opens in the fullscreen player. For a fresh upload it is the returned url,
     * not the storage path kept in uploadVideoUrl.
     */
    private var playVideoUrl = ""
    private var immortalAuthEntity: ImmortalAuthEntity? = null
    /**
     * Returned as the awardReceive extra; it stays 0 until a save result reports isReveive == 1.
     */
    private var mImmortalAwardReceive:Int =0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_auth)
        showTitleBar(false)
        statusBarDarkMode()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        val factory = UserCenterViewModel.ViewModeFactory()
        userCenterViewModel = ViewModelProvider(this, factory).get(UserCenterViewModel::class.java)

        // Keeps the latest saved record on the activity as well as rendering it through
        // updateView.
        userCenterViewModel.getImmortalAuthResult.observe(this, Observer { immortalAuthEntity ->
            this.immortalAuthEntity = immortalAuthEntity
            updateView(immortalAuthEntity)
        })
        // A successful save records the award flag, sets it as the result and closes the screen,
        // so the caller sees the flag without a back press.
        userCenterViewModel.saveImmortalAuthResult.observe(this, Observer { saveImmortalAuthEntity ->
            mImmortalAwardReceive = if (saveImmortalAuthEntity.isReveive == 1) 1 else 0
            ToastUtils.showToast(getString(R.string.convert_diamond_success))
            val intent = Intent()
            setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
            finish()
        })

        // A null or empty url counts as a failed upload: no field or view changes, and only the
        // failure toast is shown. A url with a param other than 1 or 7 changes nothing, yet still
        // shows the success toast.
        val uploadSubscription = SimpleRxBus.observe(EventImgUpLoad::class) {
            val url = if (it.url.isNullOrEmpty()) null else it.url
            if (url != null) {
                when (it.uploadBean?.param) {
                    // head picture
                    1 -> {
                        mHeadPic = url
                        findViewById<TextView>(R.id.tvHeadCheck)?.show(true)
                        findViewById<TextView>(R.id.tvDesc)?.show(true)
                        ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdHead), url)
                        // After a new head picture only btnSubmit stays visible among the four
                        // status buttons, so a reviewed record can be submitted again.
                        swithBtun(1, 0, 0, 0)
                    }
                    // auth video
                    7 -> {
                        findViewById<ImageView>(R.id.ivVideo).show(false)
                        findViewById<ImageView>(R.id.iv_fake).show(true)
                        findViewById<JZVideoPlayerStandard>(R.id.jzVideo).show(true)
                        findViewById<TextView>(R.id.tvDesc).show(true)
                        findViewById<TextView>(R.id.tvClickVideo).setText(getString(R.string.immortal_change_video))

                        swithBtun(1, 0, 0, 0)
                        // A missing cosPathname leaves uploadVideoUrl empty, and submit then
                        // refuses with the upload-video toast.
                        uploadVideoUrl = it.uploadBean?.cosPathname?:""
                        playVideoUrl = url
                        val mdPath = findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView

                        // The thumbnail is loaded off the returned url, and the callback sets the
                        // bitmap on whatever image the tag carries.
                        CommonUtils.getVideoThumbnailThrea(url, mdPath){ tag ->
                            tag.image?.setImageBitmap(tag.bitmap)
                        }
                        findViewById<JZVideoPlayerStandard>(R.id.jzVideo).setUp(url,0)
                    }
                }
            }
            ToastUtils.showToast(if (url.isNullOrEmpty()) resources.getString(R.string.upload_fail) else resources.getString(R.string.upload_succeed))
        }
        // The subscription is held in the view model's composite and removed from it on
        // ON_DESTROY, so upload events stop reaching this activity's views once it is gone.
        userCenterViewModel.compositeDisposable?.add(uploadSubscription)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                userCenterViewModel.compositeDisposable?.remove(uploadSubscription)
            }
        })
        //选头像
        findViewById<TextView>(R.id.tvClickHead).setOnClickListener {
            // Param 1 here is what routes the finished upload into the head-picture branch of the
            // event handler above.
            val uploadBean = UpLoadEntity("face", 1)
            uploadBean.cosPathname =
                UploadImpl.getInstance().genCosPath("avatar/${UserController.userId}", "png")

            AlbumUtils.showPhotoChooseSheetDialog(this@ImmortalAuthActivity, uploadBean)
        }
        //选视频
        findViewById<TextView>(R.id.tvClickVideo).setOnClickListener {
            // 188 is the request code that onActivityResult matches to upload the recording.
            // Recording length is bounded between 1 and 10 seconds.
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideEngineUtil.createGlideEngine())
                .isCameraAroundState(true)
                .imageFormat(PictureMimeType.ofMP4())
                .recordVideoSecond(10)
                .isWeChatStyle(true)
                .recordVideoMinSecond(1)
                .cropImageWideHigh(360, 480)
                .setButtonFeatures(258)
                .forResult(188)

        }
        //立即申请
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // Both the head picture and the video must be present, whether uploaded now or
            // prefilled from the saved record; otherwise a toast is shown and nothing is sent.
            if (mHeadPic.isNullOrEmpty()) {
                ToastUtils.showToast(getString(R.string.feedback_input_photo))
                return@setOnClickListener
            }
            if (uploadVideoUrl.isNullOrEmpty()) {
                ToastUtils.showToast(getString(R.string.immortal_auth_upload_video))
                return@setOnClickListener
            }
            userCenterViewModel.submitImmortalAuthData(mHeadPic, uploadVideoUrl)
        }

        findViewById<ImageView>(R.id.iv_fake).setOnClickListener {
            // Before any video is known the tap does nothing.
            if(playVideoUrl.isNotEmpty()){
                JZVideoPlayerStandard.startFullscreen(this, JZVideoPlayerStandard::class.java, playVideoUrl, "")

            }
        }

        // The toolbar close returns the same result as the back paths, so the caller always gets
        // awardReceive.
        findViewById<ImageView>(R.id.toolbar_image)?.setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
            finish()
        }

        // The upload config and detail fetches run after every observer and listener above is set,
        // so the detail result is handled by the observer registered at the top.
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        userCenterViewModel.fetchImmortalDetail()
    }

    /**
     * Status drives the layout. With status 0, btn_no_submit and tvDesc are shown. With 1,
     * btn_wait is shown and tvClickVideo is hidden. Any other value, for example 2, shows btn_scc
     * and also tvHeadCheck when headUrl is non-empty.
     */
    private fun updateView(immortalAuthEntity: ImmortalAuthEntity) {
        findViewById<LinearLayout>(R.id.btnSubmit)?.show(immortalAuthEntity.submitStatus != 0)
        findViewById<TextView>(R.id.tvHeadCheck)?.show(immortalAuthEntity.headUrl.isNotEmpty() && immortalAuthEntity.status == 2)

        findViewById<TextView>(R.id.tvClickVideo).setText(if (immortalAuthEntity.videoUrl.isNotEmpty()) getString(R.string.immortal_change_video) else getString(R.string.immortal_record_video))
        findViewById<TextView>(R.id.tvClickVideo).show(immortalAuthEntity.status != 1 )

        findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.show(immortalAuthEntity.videoUrl.isNotEmpty())
        findViewById<ImageView>(R.id.iv_fake).show(immortalAuthEntity.videoUrl.isNotEmpty())

        findViewById<TextView>(R.id.tvDesc)?.show(immortalAuthEntity.status == 0)

        // swithBtun runs after the show call above, so its first argument of 0 decides btnSubmit's
        // final visibility.
        swithBtun(
            0,
            if (immortalAuthEntity.status == 0) 1 else 0,
            if (immortalAuthEntity.status == 1) 1 else 0,
            if (immortalAuthEntity.status != 0 && immortalAuthEntity.status != 1) 1 else 0
        )
        // Prefilling mHeadPic lets an unchanged picture pass the submit check without a new
        // upload.
        immortalAuthEntity.headUrl.takeIf { h1 -> h1.isNotEmpty() }?.let { h2 ->
            mHeadPic = h2
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdHead),h2)
        }

        // For a saved video, uploadVideoUrl and playVideoUrl both take the same videoUrl, unlike a
        // fresh upload, where they differ.
        immortalAuthEntity.videoUrl.takeIf { v1 -> v1.isNotEmpty()}?.let { v2 ->
            uploadVideoUrl = v2
            playVideoUrl = v2

            val ob = findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
            ob?.apply {
                thumbImageView.setTag(ob)
                setUp(immortalAuthEntity.videoUrl,0)
                startButton.setOnClickListener {
                    JZVideoPlayerStandard.startFullscreen(this@ImmortalAuthActivity, JZVideoPlayerStandard::class.java, immortalAuthEntity.videoUrl, "")
                }
            }
            findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.thumbImageView?.let { thuImv ->

                CommonUtils.getVideoThumbnailThrea(immortalAuthEntity.videoUrl, thuImv) {
                    // The bitmap is applied only when the image view's tag, read as a string,
                    // equals the requested url.
                    if (it.image?.tag.toString() == it.url) {
                        it.image?.setImageBitmap(it.bitmap)
                    }
                }
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to AlbumUtils because the head picker dialog is opened
        // through it.
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 188 with at least one selected item takes this branch. realPath is
        // preferred, and path is used when realPath is null or empty; for example, an item with
        // realPath "" and path "/x.mp4" uploads "/x.mp4".
        if (requestCode == 188 && PictureSelector.obtainMultipleResult(data).size > 0) {
                    val localPath =
                        if (PictureSelector.obtainMultipleResult(data)[0].realPath.isNullOrEmpty()) PictureSelector.obtainMultipleResult(
                            data
                        )[0].path else PictureSelector.obtainMultipleResult(data)[0].realPath

                    // Param 7 sends the finished upload into the video branch of the event
                    // handler, and the cosPathname generated here becomes uploadVideoUrl.
                    UploadImpl.getInstance().uploadImage(
                        localPath,
                        UpLoadEntity(
                            "video",
                            7
                        ).apply {
                            cosPathname = UploadImpl.getInstance().genCosPath("video/${UserController.userId}", "mp4")

                        })

        } else {
            // Any other result, including a 188 with nothing selected, goes to AlbumUtils.
            AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
        }
    }


    /**
     * When a player is current and its currentScreen is 2, the press goes to
     * JZVideoPlayer.backPress and the screen stays open. In every other case the result is set
     * before the base handler runs.
     */
    override fun onBackBtnClick() {

        if (JZVideoPlayerManager.getCurrentJzvd() != null){
            if (JZVideoPlayerManager.getCurrentJzvd().currentScreen == 2) {
                JZVideoPlayer.backPress()
            }else {
                val intent = Intent()
                setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
                super.onBackBtnClick()
            }
        }else {
            val intent = Intent()
            setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
            super.onBackBtnClick()
        }


    }

    /**
     * Follows the same rule as onBackBtnClick, but it closes with finish() instead of the base
     * handler.
     */
    override fun onBackPressed() {
        if (JZVideoPlayerManager.getCurrentJzvd() == null){
            val intent = Intent()
            setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
            finish()
        }else {
            if (JZVideoPlayerManager.getCurrentJzvd().currentScreen == 2) {
                JZVideoPlayer.backPress()
            }else {
                val intent = Intent()
                setResult(Activity.RESULT_OK,intent.putExtra("awardReceive",mImmortalAwardReceive))
                finish()
            }
        }
    }

    /**
     * Each non-zero argument shows the matching button and zero hides it; for example,
     * swithBtun(0, 1, 0, 0) leaves only btn_no_submit visible.
     */
    private fun swithBtun(one: Int, two: Int, three: Int, four: Int) {
        findViewById<LinearLayout>(R.id.btnSubmit)?.show(one != 0)//立即申请
        findViewById<LinearLayout>(R.id.btn_no_submit)?.show(two != 0)//驳回
        findViewById<LinearLayout>(R.id.btn_wait)?.show(three != 0)//待审核
        findViewById<LinearLayout>(R.id.btn_scc)?.show(four != 0)//审核通过
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }
}
