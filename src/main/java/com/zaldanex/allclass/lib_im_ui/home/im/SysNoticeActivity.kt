/*
 * Shows system notices in a pull-to-refresh list fed by UserCenterViewModel. initBaseContent
 * creates the view model, observes its notice result, sets up the list and requests the first
 * load. Each result is wrapped in a PageHead, handed to the adapter, and its unread count is
 * broadcast on SimpleRxBus.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class SysNoticeActivity : BaseActivity() {

    /**
     * Assigned in initBaseContent; any use before that call throws.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    private val sysNoticeAdapter: SysNoticeAdapter by lazy {
        SysNoticeAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_sys_notice)
        showTitleBar(true)
        setTitle(getString(R.string.notification))
    }


    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        userCenterViewModel?.run {
            // Every emission updates the list and posts the unread count as a
            // UISysNoticeUnReadNumEvent.
            this.getSysNoticeResult?.observe(this@SysNoticeActivity, Observer<SysNoticeEntity> {
                // Only list is set on this PageHead, so the remaining fields, pindex included,
                // keep their defaults when passed to updateList and noHasMore.
                val pageHead=PageHead<SysNoticeBean>()
                pageHead.list=it.sysNoticeList
                onDataListSuccess(pageHead)

                SimpleRxBus.post(UISysNoticeUnReadNumEvent(it.readNum))
            })
        }

        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            // Turns off item change animations for list updates.
            itemAnimator = null
            adapter = sysNoticeAdapter
            setCanPullDown(true)
            setCanPullUp(true)

            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                // Pull-down and pull-up both call the same fetchSysNoticeData with no page
                // argument.
                override fun onHeaderRefresh() {
                    userCenterViewModel?.fetchSysNoticeData()
                }

                override fun onFooterRefresh() {
                    userCenterViewModel?.fetchSysNoticeData()
                }

            })
        }
        // Runs after the observer and refresh listener are in place, so the first result reaches
        // onDataListSuccess.
        userCenterViewModel?.run {
            this.fetchSysNoticeData()
        }
    }

    private fun onDataListSuccess(pageData: PageHead<SysNoticeBean>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            // Ends the pull animation before the adapter is updated. Pull-up stays enabled only
            // while noHasMore reports more data.
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }
          sysNoticeAdapter.updateList(pageData)

        // Runs after the adapter update so the empty-state message and icon reflect the new item
        // count.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck("暂无系统消息", R.drawable.ic_sys_no_msg)
    }

}
