/*
 * Shows a paged list of daily earnings for a chosen month. Every fetch goes through
 * fetchEarningsPageData, which stores the page number before asking the view model. The response
 * observer pairs the returned list with that stored number and passes it to onDataListSuccess,
 * which updates the pull state and the adapter. Pull-down reloads page 1, pull-up asks for the
 * page after the adapter's current one, and picking a month restarts at page 1.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningInfo
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import kotlinx.android.synthetic.main.content_daily_earnings.*

class DailyEarningsActivity : BaseActivity() {

    private var dailyEarningsEntity: DailyEarningsEntity? = null
    lateinit var userCenterViewModel: UserCenterViewModel
    // Month sent with every request; starts as "1" and is replaced by the picker's text after a
    // selection.
    var mMonth: String = "1"
    val dailyEarningsAdapter by lazy { DailyEarningsAdapter() }
    // Page of the latest request, read back by the response observer to label the data it
    // receives.
    private var requestedPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_daily_earnings)
        showTitleBar(true)
        setTitle(getString(R.string.daily_earnings_title))
        setRightBtnText(getString(R.string.daily_earnings_query_earnings))
    }


    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
                this,
                UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        // Each response is wrapped in a PageHead holding its list and the requested page. The
        // adapter uses that PageHead to decide whether to replace the list or append to it; an
        // empty page leaves no more to load.
        userCenterViewModel.dailyEarningsResult?.observe(this, Observer {
            dailyEarningsEntity = it
            tvTitle.text = dailyEarningsEntity?.desc
            onDataListSuccess(PageHead<DailyEarningInfo>().apply {
                list = dailyEarningsEntity?.earningsList
                pindex = requestedPage
                // For example, a non-empty page 2 gives pnum 3, while an empty page 2 gives pnum
                // 2.
                pnum = if (list.isNullOrEmpty()) requestedPage else requestedPage + 1
            })
        })

        initView()

        rightTextBtn.setOnClickListener{
            CommonUtils.initTimePicker(this, tvMonth, object : CommonUtils.OnPickerClickComplete {
                override fun clickComplete() {
                    mMonth = tvMonth.text.toString().trim()
                    // Matches the page-1 request below, so a pull-up before the response arrives
                    // already asks for page 2 of the new month.
                    dailyEarningsAdapter.page = 1
                    fetchEarningsPageData(dailyEarningsAdapter.page)
                }
            })
        }
    }

    private fun initView() {
        pullRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = dailyEarningsAdapter
            it.canPullDown = true
            it.canPullUp = true
            it.onRefreshListener = object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchEarningsPageData(1)
                }

                override fun onFooterRefresh() {
                    // Continues from the page the adapter last applied: after page 2 is shown,
                    // this requests page 3.
                    fetchEarningsPageData(dailyEarningsAdapter.page + 1)
                }

            }
        }
        // Initial load of page 1 for the default month.
        fetchEarningsPageData()
    }

    private fun fetchEarningsPageData(page: Int = 1) {
        requestedPage = page
        userCenterViewModel.getEarningsList(mMonth, page)
    }

    // Ends the refresh animation and allows pull-up only while the page reports more to load. It
    // then hands the page to the adapter and runs the empty-state check.
    private fun onDataListSuccess(pageData: PageHead<DailyEarningInfo>) {
        pullRecyclerView?.run {
            refreshComplete()
            canPullUp = !pageData.noHasMore()
        }
        dailyEarningsAdapter.updateList(pageData)
        pullRecyclerView?.emptyCheck(null)
    }


}
