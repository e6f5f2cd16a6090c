/*
 * Shows a paged, pull-to-refresh list of recommended users and sends one batch of greeting
 * messages to the users not yet greeted. initBaseContent connects UserCenterViewModel: an
 * event-bus subscription runs sendAccost, a successful send reloads page 1, and each list result
 * is wrapped in a PageHead for the adapter. initView sets up the list and its refresh callbacks,
 * and it stores the ids the adapter reports through its click listener. requestedPage carries the
 * page number from each request to its asynchronous result.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class LuckRecommendActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    //批量打招呼列表
    val accostMessageList: MutableList<Int> = arrayListOf()
    /**
     * Ids of users not yet greeted, as last reported by the adapter; when it is empty, sendAccost
     * shows a toast instead of sending.
     */
    private var unAccostUserIdList: MutableList<String> = arrayListOf()
    private val luckRecommendAdapter by lazy { LuckRecommendAdapter() }
    /**
     * The list result holds no page number, so the observer tags each result with the page from
     * the most recent request.
     */
    private var requestedPage = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_luck_recommend)
        showTitleBar(true)
        setTitle(getString(R.string.msg_luck_recommend))
        initView()

    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        // The subscription is held in the view model's composite and taken out again on
        // ON_DESTROY, so the bus stops calling sendAccost for a destroyed screen.
        val accostSubscription = SimpleRxBus.observe(UIAccostSendEvent::class) {
            sendAccost()
        }
        userCenterViewModel.compositeDisposable?.add(accostSubscription)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                userCenterViewModel.compositeDisposable?.remove(accostSubscription)
            }
        })

        userCenterViewModel.sendMessageSuccessResult?.observe(this, Observer {
            //批量消息发送成功
            ToastUtils.showToast(getString(R.string.luck_recommend_send_success))
            // Reloads from page 1 once the batch has been sent.
            fetchLuckRecommendPageData()

        })
        // The list and the requested page are filled in; an empty page leaves no more to load.
        userCenterViewModel.luckRecommendListResult?.observe(this, Observer { it1 ->
            val pageData = PageHead<LuckRecommendEntity>()
            pageData.list = it1
            pageData.pindex = requestedPage
            // Example: a request for page 3 that returns ten entries gives pindex 3 and pnum 4; if
            // it returns nothing, pnum stays 3.
            pageData.pnum = if (it1.isNullOrEmpty()) requestedPage else requestedPage + 1
            //数据请求回调
            onDataListSuccess(pageData)
        })
    }


    /**
     * Both lists become comma-separated strings: [3, 7] prints as "[3, 7]", the brackets become
     * spaces, and trim leaves "3, 7"; an empty list ends as "". Users are checked before messages,
     * so when both are empty the all-greeted toast is shown.
     */
    private fun sendAccost() {
        //将列表转成去掉方括号的字符串
        val helloIds: String = accostMessageList.toString().replace('[', ' ')
            .replace(']', ' ').trim()
        //将列表转成去掉方括号的字符串
        val uids: String = unAccostUserIdList.toString().replace('[', ' ')
            .replace(']', ' ').trim()
        if (uids.isEmpty()) {
            ToastUtils.showToast(getString(R.string.luck_recommend_all_accost))
        } else if (helloIds.isEmpty()) {
            ToastUtils.showToast(getString(R.string.luck_recommend_select_message))
        } else {
            userCenterViewModel.sendAccostMessage(helloIds, uids)
        }
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = luckRecommendAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchLuckRecommendPageData()
                }

                override fun onFooterRefresh() {
                    // The next page comes from the adapter's own page counter, not from
                    // requestedPage.
                    fetchLuckRecommendPageData(luckRecommendAdapter.page + 1)
                }

            })
        }
        luckRecommendAdapter.setAdapterClickListener(object :
            LuckRecommendAdapter.AdapterClickListener {
            override fun sendUnAccostUserIdList(unAccostUserId: MutableList<String>) {
                unAccostUserIdList.clear()
                // A copy: the adapter clears and refills its own list on every tap.
                unAccostUserIdList = unAccostUserId.toMutableList()
            }
        })
        fetchLuckRecommendPageData()

    }

    private fun fetchLuckRecommendPageData(page: Int = 1) {
        requestedPage = page
        userCenterViewModel.fetchLuckRecommendData(page)
    }


    private fun onDataListSuccess(pageData: PageHead<LuckRecommendEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()
            // Pull-up loading stays on only while the page reports more data, so an empty page
            // turns it off.
            setCanPullUp(!pageData.noHasMore())
        }
        // The adapter gets pindex with the list and decides from it whether to replace or append.
        luckRecommendAdapter?.updateList(pageData)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }


}
