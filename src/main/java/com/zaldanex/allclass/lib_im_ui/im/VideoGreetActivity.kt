/*
 * Shows an incoming video greeting screen. A JSON string extra is parsed into a VideoGreetIntent:
 * its video URL is set on the player, and its head image and nickname fill the caller views while
 * a RemindAction rings. initBaseContent does the first parse and starts the ringing, and
 * onNewIntent re-parses a later intent into the same screen. Refusing finishes the screen and
 * calls fetchVideoGreetUser with no argument, while agreeing calls it with 1. onDestroy releases
 * both the ringer and the player.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import cn.jzvd.JZVideoPlayer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetIntent
import kotlinx.android.synthetic.main.content_videogreet.*

/**
 *  视频邀请 弹出页
 */
class VideoGreetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_videogreet)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the new intent's data is shown here; getIntent() is not replaced.
        initData(intent)
    }

    // Starts as a default instance, so a null intent in initData keeps the last value and the
    // screen stays open.
    var videoGreetIntent: VideoGreetIntent? = VideoGreetIntent()

    override fun initBaseContent() {
        super.initBaseContent()
        initData(intent)
        remindAction.startAction()

        videoGreetRefuse.setOnClickListener {
            finish()

            IMCoreModule.getInstance().fetchVideoGreetUser()
        }

        videoGreetAgree.setOnClickListener {
            IMCoreModule.getInstance().fetchVideoGreetUser(1)
        }
    }

    private fun initData(intent: Intent?) {
        if (intent != null) {
            val intentData = intent.getStringExtra("intentJsonParam")
            // Any parse failure becomes null, which makes initData finish the screen before the
            // player or views are touched.
            videoGreetIntent = try {
                Gson().fromJson<VideoGreetIntent>(intentData, object : TypeToken<VideoGreetIntent>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

        if (videoGreetIntent == null) {
            finish()
            return
        }


        videoPlayer.thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        //设置视频画面显示类型
        JZVideoPlayer.setVideoImageDisplayType(2)
        // 预加载视频
        videoPlayer.setUp(videoGreetIntent!!.videoUrl, 2)
        videoPlayer.onAutoCompletion()
        ImageLoader.displayImage(user_photo, videoGreetIntent!!.headImg)
        userInfo.text = videoGreetIntent!!.nickName + getString(R.string.video_greet_call_tips)
    }

    /**
     * 响铃
     */
    val remindAction by lazy {
        RemindAction()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates a RemindAction if none was made yet.
        remindAction.release()
        videoPlayer.release()
    }


    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun isShowNewIMMsg(): Boolean {
        return false
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

}
