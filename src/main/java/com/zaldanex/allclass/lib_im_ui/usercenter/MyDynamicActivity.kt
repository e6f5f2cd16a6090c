/*
 * Shows the signed-in user's own moments in a pull-to-refresh list that also loads more on
 * pull-up, with data coming from UserCenterViewModel LiveData. initView sets up the list and
 * starts the first fetch. fetchMyDynamicPageData records the page it asks for. The list observer
 * wraps each result with that page and hands it to onDataListSuccess, which updates the adapter
 * and the pull state. Deleting goes from the adapter callback to the view model, and a delete
 * success reloads from page 1.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity

class MyDynamicActivity : BaseActivity() {

    private val myDynamicAdapter: MyDynamicAdapter by lazy { MyDynamicAdapter(this) }

    /**
     * This is lateinit, so fetchMyDynamicPageData throws if initView reaches it before
     * initBaseContent has assigned this field. The ?. calls do not guard against that.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * The list LiveData carries no page number, so this keeps the page of the last request for the
     * observer to label the result with.
     */
    private var requestedPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_my_dynamic)

        showTitleBar(true)

        setTitle(getString(R.string.mydynamic_dynamic))

        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        userCenterViewModel?.myDynamicListResult?.observe(this) {
            // Wraps the plain list and the requested page so it goes through the same paging path
            // as other lists; an empty page leaves no more to load.
            val pageData = PageHead<MixMomentEntity>()
            pageData.list = it
            pageData.pindex = requestedPage
            // For example, requestedPage 2 with ten items gives pnum 3, while an empty or null
            // list gives pnum 2.
            pageData.pnum = if (it.isNullOrEmpty()) requestedPage else requestedPage + 1
            onDataListSuccess(pageData)
        }
        userCenterViewModel?.deleteDynamicSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            // Reloading page 1 drops the deleted item and restarts paging from the top.
            fetchMyDynamicPageData()
        }

        //发布朋友圈
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            // Callers that pass this check are routed to the publish screen. All others are routed
            // to the realname auth dialog instead.
            if (UserController.isMan || UserController.realnameStatus == 1) {
                val context: Context = this
                val actionPublishDynamicActivity = ActionEntity()
                actionPublishDynamicActivity.id = ActionType.actionPublishDynamicActivity
                AppContext.iRouteParser!!.parserRouteAction(context, actionPublishDynamicActivity)
            } else {
                val context: Context = this
                val entity = ActionEntity()
                entity.id = ActionType.actionRealnameAuthDialog
                AppContext.iRouteParser!!.parserRouteAction(context, entity)
            }
        }
    }

    private fun initView() {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.let {
            it.layoutManager =
                LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = myDynamicAdapter
            it.canPullDown = true
            it.canPullUp = true
            it.onRefreshListener = object : PullBaseView.OnRefreshListener {

                override fun onHeaderRefresh() {
                    fetchMyDynamicPageData()
                }

                override fun onFooterRefresh() {
                    // Asks for the page after the adapter's current page, so the value of page on
                    // myDynamicAdapter decides what loads next.
                    fetchMyDynamicPageData(myDynamicAdapter.page + 1)
                }
            }

        }
        myDynamicAdapter.setAdapterClickListener(object :
            MyDynamicAdapter.AdapterClickListener {
            override fun deleteClick(itemId: Int) {
                // The adapter reports an Int id, but the view model's delete call takes it as a
                // String.
                userCenterViewModel?.deleteDynamicItem(itemId.toString())
            }

        })
        fetchMyDynamicPageData()
    }

    /**
     * The default of page 1 serves the first load, pull-down refresh and the reload after a
     * delete.
     */
    private fun fetchMyDynamicPageData(page: Int = 1) {
        requestedPage = page
        userCenterViewModel?.getMyDynamicList(page)
    }


    private fun onDataListSuccess(pageData: PageHead<MixMomentEntity>) {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.let {
            it.refreshComplete()
            // Pull-up stays enabled only while the page data does not report that it has no more.
            it.canPullUp = !pageData.noHasMore()
        }
        myDynamicAdapter?.updateList(pageData)
        // This runs after updateList, so the empty check sees the list as it is after this page.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }
}
