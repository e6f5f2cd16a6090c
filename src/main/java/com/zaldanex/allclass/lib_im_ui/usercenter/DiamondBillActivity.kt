/*
 * Shows a paged bill list from UserCenterViewModel in a pull-to-refresh list backed by
 * DiamondBillAdapter. onCreate reads the list type from the intent, sets the title and requests
 * page 1. The observers set up in initBaseContent insert month header rows into each page, then
 * have the adapter replace its rows on page 1 or append them otherwise.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillInfo

class DiamondBillActivity : BaseActivity() {

    /**
     * Month of the last header inserted. It carries over between pages, so a page that continues
     * the previous month gets no repeated header. It is reset when page 1 arrives.
     */
    private var titleMonth: String = ""

    /**
     * These values are written into each row's itemType and must match the adapter, which treats 0
     * as a month header.
     */
    private var LIST_MONTH: Int = 0
    private val LIST_CONTENT: Int = 1

    private var listType = ""

    /**
     * Last page number delivered. It changes only when a result arrives, so after an error the
     * next pull-up asks for the same page again.
     */
    private var page: Int = 1

    private val diamondBillAdapter: DiamondBillAdapter by lazy {
        DiamondBillAdapter()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())
                .get(UserCenterViewModel::class.java)
        // On failure, show the message and stop the refresh indicator so the list can be pulled
        // again.
        userCenterViewModel.errorResult.observe(this, Observer<String> {
            ToastUtils.showToast(it ?: "")
            findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.refreshComplete()
        })
        userCenterViewModel.diamondBillResult.observe(this, Observer {
            with(it) {
                if (pageIndex == 1) titleMonth = ""
                // Insert a month header before each group of entries of the same month
                var tempDiamondBillList = billList?.let { list ->
                    list.takeIf { it.isNotEmpty() }
                }?.let { list ->

                    var index = 0
                    while (index < list.size) {
                        // At a new month, a header is inserted at index. After index++ the same
                        // entry is visited again, now matches titleMonth and is marked as content.
                        // For example, months [May, May, Jun] become [May header, May, May, Jun
                        // header, Jun].
                        if (titleMonth != list[index].month) {
                            list[index].month.let { month ->
                                titleMonth = month
                                DiamondBillInfo(month)
                            }.let { week ->
                                week.itemType = LIST_MONTH
                                list.add(index, week)
                            }
                        } else {
                            list[index].itemType = LIST_CONTENT
                        }
                        index++
                    }

                    // billList itself was changed in place and a copy is passed on. A null or
                    // empty billList gives null.
                    ArrayList(list)
                }

                page = pageIndex

                diamondBillAdapter.updateList(tempDiamondBillList, page == 1)
                findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let { pullRefreshView ->
                    pullRefreshView.refreshComplete()
                    // Pull-up stays enabled only while the latest page returned rows.
                    pullRefreshView.setCanPullUp(billList?.isNotEmpty() == true)
                    pullRefreshView.emptyCheck(null)
                }
            }
        })
    }

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.content_diamond_bill)
        showTitleBar(true)

        // A missing extra, unparsable JSON or a null content field all leave listType as "".
        listType = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson<CommonIntentEntity>(
                    it,
                    object : TypeToken<CommonIntentEntity>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        }?.content ?: ""

        setTitle(
            getString(
                if (listType == "gold") {
                    R.string.recharge_gold_detail
                } else {
                    R.string.recharge_detail
                }
            )
        )

        initView()
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = diamondBillAdapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchDiamondBillPageData()
                }

                // Requests the page after the last one delivered.
                override fun onFooterRefresh() {
                    fetchDiamondBillPageData(page + 1)
                }
            })
        }
        fetchDiamondBillPageData()
    }

    /**
     * 获取钻石余额账单
     */
    private fun fetchDiamondBillPageData(page: Int = 1) {
        // Requests 30 rows per page of the current list type.
        userCenterViewModel.fetchDiamondBillData(page, 30, listType)
    }

}
