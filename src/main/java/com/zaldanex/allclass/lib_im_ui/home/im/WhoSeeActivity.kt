/*
 * Shows a paged pull-to-refresh list of WhoSeeEntity rows and lets the user accost someone from a
 * row. Load and accost requests go to UserCenterViewModel. Its whoSeeListResult and
 * accostSuccResult LiveData feed back into onDataListSuccess and a single-row update.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class WhoSeeActivity : BaseActivity() {

    private val whoSeeAdapter by lazy { WhoSeeAdapter() }
    /**
     * Holds the last page given to onDataListSuccess; the accost observer indexes its list with
     * accostPosition.
     */
    var adapterList: PageHead<WhoSeeEntity>? = null
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Row and user of the latest accostToOther call, kept so the success observer knows what to
     * update.
     */
    var accostPosition = 0
    var mTargetUserId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_who_see)
        showTitleBar(true)
        setTitle(getString(R.string.who_see_title))
        initView()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // userCenterViewModel is lateinit, so initView's first fetch throws unless this assignment
        // has already run.
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        userCenterViewModel?.whoSeeListResult?.observe(this) {
            // Results arrive as a bare list, so only list is set; the other PageHead fields keep
            // their defaults.
            val page = PageHead<WhoSeeEntity>()
            page.list = it
            onDataListSuccess(page)
        }
        userCenterViewModel?.accostSuccResult?.observe(this) {
            ConversationConfig.getInstance().chatedUser(mTargetUserId)
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            // Clearing accost on the stored entry and notifying just that position redraws only
            // the accosted row.
            adapterList?.list?.get(accostPosition)?.accost = 0
            whoSeeAdapter.notifyItemChanged(accostPosition)
        }
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = whoSeeAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchWhoSeePageData()
                }

                override fun onFooterRefresh() {
                    // A footer pull asks for the page after the one the adapter last stored; a
                    // header pull reloads page 1.
                    fetchWhoSeePageData(whoSeeAdapter.page + 1)
                }

            })
        }
        whoSeeAdapter.setAdapterClickListener(object : WhoSeeAdapter.AdapterClickListener {
            override fun accostToOther(position: Int, targetUserId: String) {
                accostPosition = position
                mTargetUserId = targetUserId
                userCenterViewModel?.accostToOther(targetUserId)
            }
        })
        fetchWhoSeePageData()
    }

    private fun fetchWhoSeePageData(page: Int = 1) {
        userCenterViewModel.fetchWhoSeeData("0", page)
    }

    private fun onDataListSuccess(pageData: PageHead<WhoSeeEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()
            // Pull-up stays enabled only while noHasMore reports further pages.
            setCanPullUp(!pageData.noHasMore())
        }

        adapterList = pageData
        whoSeeAdapter.updateList(pageData)
        // Run after updateList so the empty check sees the new contents.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }
}
