/*
 * Shows the withdrawal history in a pull-to-refresh list. initBaseContent creates the ViewModel
 * and observes withDrawDetailListResult. Each emitted list is wrapped in a PageHead and passed to
 * onDataListSuccess, which ends the refresh, enables or disables load-more and updates the
 * adapter. Pull gestures and the first load in initView go through fetchWithDrawDetailPageData,
 * which reads the lateinit userCenterViewModel. So initBaseContent must have run before initView,
 * or an UninitializedPropertyAccessException is thrown.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

class WithDrawDetailActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    private val withDrawDetailAdapter: WithDrawDetailAdapter by lazy {
        WithDrawDetailAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_with_draw_detail)
        showTitleBar(true)
        setTitle(getString(R.string.withdrawdetail_title))
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)
        // If the LiveData is null, nothing is observed and the list never fills.
        userCenterViewModel.withDrawDetailListResult?.observe(this, Observer {
            // Only the list is set on the PageHead; its other fields keep their defaults.
            val pageHead = PageHead<WithDrawDetailEntity>()
            pageHead.list = it
            onDataListSuccess(pageHead)
        })
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, rows are replaced without change animations.
            itemAnimator = null

            adapter = withDrawDetailAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchWithDrawDetailPageData()
                }

                override fun onFooterRefresh() {
                    // Pulling up asks for the page after the adapter's current page.
                    fetchWithDrawDetailPageData(withDrawDetailAdapter.page + 1)
                }
            })
        }
        fetchWithDrawDetailPageData()
    }

    private fun fetchWithDrawDetailPageData(pageNo: Int = 1) {
        // The request goes through the ViewModel; results come back through the observer
        // registered in initBaseContent.
        userCenterViewModel.getWithDrawDetailList()
    }

    private fun onDataListSuccess(pageData: PageHead<WithDrawDetailEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.refreshComplete()
            // Pull-up is turned off once the PageHead reports no further pages.
            it.setCanPullUp(!pageData.noHasMore())
        }
        withDrawDetailAdapter.updateList(pageData)

        // The empty check runs after the adapter update, so it sees the new list.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

}
