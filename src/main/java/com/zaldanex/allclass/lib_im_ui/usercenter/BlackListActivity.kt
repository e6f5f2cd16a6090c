/*
 * Shows the user's blacklist in a pull-to-refresh list. Each load calls fetchBlackListsData,
 * whether on open, on pull-down or after a UIAppBlacklistRemoveEvent arrives on the bus. The
 * result comes back through blackListResult, is wrapped in a PageHead and goes to the adapter. The
 * bus subscription sits in the view model's compositeDisposable and is removed in onDestroy
 * through a stored closure.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIAppBlacklistRemoveEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import kotlinx.android.synthetic.main.content_black_list.*

/**
 * Des: 黑名单列表
 **/
class BlackListActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    private val blacklistsAdapter: BlackListsAdapter by lazy { BlackListsAdapter() }
    // Closure that removes the bus subscription from the composite. It stays null when no
    // subscription was added.
    private var removeRelease: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_black_list)
        showTitleBar(true)
        setTitle(getString(R.string.setting_black_list))
        // initView fetches at once, so it depends on initBaseContent having already assigned
        // userCenterViewModel.
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()


        userCenterViewModel = ViewModelProvider(
            this, UserCenterViewModel.ViewModeFactory()
        )
            .get(UserCenterViewModel::class.java)

        //数据观察
        userCenterViewModel.run {
            blackListResult.observe(this@BlackListActivity, Observer {
                it.let {
                    // The list arrives unpaged. Wrapping it in a PageHead lets it use the
                    // adapter's page-based update, and noHasMore then decides whether pull-up is
                    // allowed.
                    val pageData = PageHead<BlackListsEntity>()
                    pageData.list = it
                    onDataListSuccess(pageData)
                }
            })

            // If compositeDisposable is null, no bus subscription is made and removeRelease stays
            // null.
            compositeDisposable?.run {
                // Any removal event reloads the full list; the subscription lives in the view
                // model's compositeDisposable until this activity is destroyed.
                add(SimpleRxBus.observe(UIAppBlacklistRemoveEvent::class) {
                    fetchCallRecordsPageData()
                }.also { d -> removeRelease = { remove(d) } })
            }
        }
    }

    override fun onDestroy() {
        // Removing the subscription from an RxJava CompositeDisposable also disposes it, so later
        // removal events no longer trigger fetches.
        removeRelease?.invoke()
        removeRelease = null
        super.onDestroy()
    }

    private fun initView() {
        pullRecyclerView?.run {
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )
            itemAnimator = null
            adapter = blacklistsAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchCallRecordsPageData()
                }

                override fun onFooterRefresh() {
                }
            })
        }
        fetchCallRecordsPageData()
    }

    /**
     * 请求黑名单
     */
    private fun fetchCallRecordsPageData(page: Int = 1) {
        // The reply is delivered to the blackListResult observer, which calls onDataListSuccess.
        userCenterViewModel.fetchBlackListsData()
    }

    private fun onDataListSuccess(pageData: PageHead<BlackListsEntity>) {
        pullRecyclerView?.run {
            refreshComplete()
            // Pull-up stays enabled only while noHasMore returns false.
            setCanPullUp(pageData.noHasMore().not())
        }
        blacklistsAdapter.updateList(pageData)
        pullRecyclerView?.run {
            // Runs after updateList, so the empty check sees the new list.
            emptyCheck(null)
        }
    }

}
