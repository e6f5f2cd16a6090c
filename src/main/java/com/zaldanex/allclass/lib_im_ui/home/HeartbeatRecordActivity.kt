/*
 * An activity that lists heartbeat matching records in a PullRecyclerView. Pull-down and pull-up
 * both call fetchMatchingRecordsPageData, which asks HomeViewModel to fetch. The result arrives
 * through the heartbeatMathcingRecordResult LiveData observed in initBaseContent. That observer
 * wraps matchingList in a PageHead and passes it to onDataListSuccess, which ends the refresh,
 * sets pull-up availability and updates the adapter. The first fetch in initView reaches the view
 * model only if initBaseContent has already assigned it, because the safe call otherwise does
 * nothing.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordLog

/**
 * 心动记录
 *
 */

class HeartbeatRecordActivity : BaseActivity() {
    /**
     * Null until initBaseContent runs, so every use goes through ?.
     */
    private var homeViewModel : HomeViewModel? = null

    private val heartbeatRecordsAdapter by lazy { HeartbeatRecordsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_heartbeat_record)
        showTitleBar(true)
        setTitle(getString(R.string.heartbeat_record_title))
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        homeViewModel = ViewModelProvider(this, HomeViewModel.ViewModeFactory()).get(HomeViewModel::class.java)
        // The observer is bound to this activity's lifecycle. Each emission builds a PageHead with
        // only list set to matchingList, so its other fields keep their default values.
        homeViewModel?.heartbeatMathcingRecordResult?.observe(this@HeartbeatRecordActivity) {
            onDataListSuccess(PageHead<HeartbeatRecordLog>().apply {
                list = it.matchingList
            })
        }
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            // A null itemAnimator means list updates are not animated.
            it.itemAnimator = null
            it.adapter = heartbeatRecordsAdapter
            // Both pull directions end in the same fetch; their differences lie only in the
            // argument each one passes.
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchMatchingRecordsPageData()
                }

                override fun onFooterRefresh() {
                    fetchMatchingRecordsPageData(heartbeatRecordsAdapter.page + 1)
                }
            })
        }
        fetchMatchingRecordsPageData()
    }

    private fun fetchMatchingRecordsPageData(page: Int = 1) {
        homeViewModel?.fetchHeartbeatRecord()
    }

    private fun onDataListSuccess(pageData: PageHead<HeartbeatRecordLog>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            // Runs for both header and footer pulls, because every fetch result ends here.
            it.refreshComplete()
            // Pull-up is disabled once pageData.noHasMore() returns true, and re-enabled when a
            // later result returns false.
            it.setCanPullUp(!pageData.noHasMore())
        }
        heartbeatRecordsAdapter.updateList(pageData)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            // Runs after updateList, so the empty check sees the updated adapter contents.
            it.emptyCheck(null)
        }
    }
}
