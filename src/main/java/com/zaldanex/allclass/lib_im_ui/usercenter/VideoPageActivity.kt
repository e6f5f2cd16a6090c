/*
 * Shows the videos held in IMCoreModule's shared videoDataList as a vertical pager, one item per
 * screen. initBaseContent reads the starting position from the intent's JSON extra, builds the
 * adapter from the shared list, then calls initView to attach the snap helper and scroll to that
 * position. onDestroy clears the shared list and leaves full-screen playback.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import kotlinx.android.synthetic.main.content_video_page.*

class VideoPageActivity : BaseActivity() {
    private var snapHelper : PagerSnapHelper? = null
    private var videoPageListAdapter :VideoPageListAdapter? =null
    private var mPosition = 0
    // Assigned in initBaseContent, so reading it before then throws.
    lateinit var userCenterViewModel: UserCenterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_video_page)
        showTitleBar(false)
    }

    override fun isShowTitleBar(): Boolean =false
    override fun immersiveIntoStatusBar(): Boolean =true

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())
                .get(UserCenterViewModel::class.java)
        // A missing extra, unparseable JSON or a null entity gives position 0; an entity whose
        // position is 3 opens at the fourth video.
        mPosition = intent?.getStringExtra("intentJsonParam")?.run {
            try {
                Gson().fromJson<CommonIntentEntity>(this,object :TypeToken<CommonIntentEntity>(){}.type)
            } catch (e: Exception) {
                null
            }
        }?.position ?: 0
        if (IMCoreModule.getInstance().videoDataList?.isEmpty() == true){
            // finish() does not return, so the adapter below is still built and the view set up.
            finish()
        }
        videoPageListAdapter = VideoPageListAdapter(IMCoreModule.getInstance().videoDataList!!)
        initView()
    }

    private fun initView() {
        // Snapping makes each fling settle on exactly one full item, giving the pager behaviour.
        val findSnapView = PagerSnapHelper()
        snapHelper = findSnapView
        findSnapView.attachToRecyclerView(recyclerView)
        ivClose.setOnClickListener {
            finish()
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
            // With no animator, item changes appear without animation.
            itemAnimator = null
            adapter = videoPageListAdapter
            // Jumps straight to the chosen video without a smooth scroll.
            scrollToPosition(mPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the list shared through IMCoreModule; it is filled elsewhere before this screen
        // is opened again.
        IMCoreModule.getInstance().videoDataList?.clear()
        JZVideoPlayer.quitFullscreenOrTinyWindow()
    }
}
