/*
 * Displays the user's call records in a pull-to-refresh list backed by CallRecordsAdapter. The
 * first load and a pull-down ask UserCenterViewModel for page 1, while a pull-up asks for the page
 * after the adapter's current one. Each request stores its number in requestedPage. The observed
 * result carries no page number, so the observer wraps it in a PageHead tagged with requestedPage.
 * onDataListSuccess then ends the refresh, allows pull-up only while more may follow, and passes
 * the page to the adapter.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class
CallRecordsActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    // Last page asked for; the observer uses it to label whichever result arrives next.
    private var requestedPage = 1

    private val callRecordsAdapter: CallRecordsAdapter by lazy {
        CallRecordsAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_call_records)
        showTitleBar(true)
        setTitle(getString(R.string.msg_my_contact))
        initView()
    }


    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)
        // The list and the requested page are copied into the new PageHead. The adapter uses
        // pindex to choose between replacing and appending; an empty page leaves no more to load.
        userCenterViewModel?.callRecordsListResult?.observe(this) {
            val pageData = PageHead<CallRecordsEntity>()
            pageData.list = it
            pageData.pindex = requestedPage
            // For example, a non-empty reply to page 3 gives pindex 3 and pnum 4, and an empty one
            // gives pnum 3.
            pageData.pnum = if (it.isNullOrEmpty()) requestedPage else requestedPage + 1
            onDataListSuccess(pageData)
        }
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.itemAnimator = null
            it.adapter = callRecordsAdapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchCallRecordsPageData()
                }

                override fun onFooterRefresh() {
                    // The adapter's page advances only when a result arrives, so pull-ups made
                    // before then ask for the same page again.
                    fetchCallRecordsPageData(callRecordsAdapter.page+1)
                }

            })
        }
        // Needs userCenterViewModel, which is assigned in initBaseContent, to be set by the time
        // initView runs.
        fetchCallRecordsPageData()
    }

    private fun fetchCallRecordsPageData(page: Int =1) {
        requestedPage = page
        userCenterViewModel?.fetchCallRecordsData(page)
    }


    private fun onDataListSuccess(pageData: PageHead<CallRecordsEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }

        callRecordsAdapter?.updateList(pageData)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)

    }
}
