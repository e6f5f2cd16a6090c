/*
 * Shows activity banners in a list with pull-to-refresh. initBaseContent creates
 * UserCenterViewModel and observes activityBannerListEvent. Each emission is wrapped in a PageHead
 * and handed to onDataListSuccess, and the pid of the last banner is saved. onDataListSuccess ends
 * the refresh, allows pull-up only while more data is reported, and updates the adapter.
 * Pull-down, pull-up and the first load all call fetchActivityListData. That call reads the
 * lateinit userCenterViewModel, so initBaseContent must assign it before initView runs.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class ActivityCenterActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * The adapter is created lazily, the first time initView reads it.
     */
    private val activityCenterAdapter: ActivityCenterAdapter by lazy {
        ActivityCenterAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_activity_center)
        showTitleBar(true)
        title = getString(R.string.im_conversation_entrance)
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        // Only the list field of the PageHead is filled from the emitted banners.
        userCenterViewModel.activityBannerListEvent.observe(this) { it ->
            val activityBannerPageListEntity = PageHead<ActivityBannerEntity>()
            activityBannerPageListEntity.list = it.activityBannerList

            onDataListSuccess(activityBannerPageListEntity)
            val activityBannerEntityList = it.activityBannerList
            // An empty or null list keeps whatever pid was saved before under the key.
            if (!activityBannerEntityList.isNullOrEmpty()) {
                // remember the pid of the last banner shown
                SPUtils.put(
                    AppContext.context,
                    "keyActivityCenterPid",
                    activityBannerEntityList[activityBannerEntityList.size - 1].pid
                )
            }
        }
    }

    private fun initView() {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Removing the item animator turns off change animations when the list is rebuilt.
            itemAnimator = null
            adapter = activityCenterAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {

                override fun onHeaderRefresh() {
                    fetchActivityDataPageData()
                }

                override fun onFooterRefresh() {
                    fetchActivityDataPageData(activityCenterAdapter.page + 1)
                }
            })
        }
        // The first load starts as soon as the view is set up, with no pull needed.
        fetchActivityDataPageData()
    }

    private fun fetchActivityDataPageData(page: Int = 1) {
        userCenterViewModel.fetchActivityListData()
    }

    private fun onDataListSuccess(pageData: PageHead<ActivityBannerEntity>) {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.run {
            refreshComplete()
            // Pull-up stays on only while the page data does not report noHasMore.
            setCanPullUp(!pageData.noHasMore())
        }
        activityCenterAdapter.updateList(pageData)
        // The empty check runs after updateList, so it sees the new adapter content.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }
}
