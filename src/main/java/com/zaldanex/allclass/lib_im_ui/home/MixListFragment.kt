/*
 * Shows a paged, pull-to-refresh list whose endpoint comes from a JSON MixPageEntity passed in the
 * fragment arguments. onAttach creates MixListViewModel and observes its page results and error
 * messages, so it runs before initView wires the pull gestures. Header pulls reload page 1 and
 * footer pulls ask for the next page; both go through fetchPageData and requestData. Each result
 * from the view model then updates the list, pageIndex and the pull-up state. Subclasses change
 * the behaviour through the open hooks: header item, empty message, pull-up, sign string and title
 * bar.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseRvFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

open class MixListFragment : BaseRvFragment() {

    /**
     * Set in onAttach; until then requestData sends nothing.
     */
    var mixListViewModel: MixListViewModel? = null
    /**
     * Holds the page number last reported by the view model, not the last one requested;
     * fetchPageData asks for this value plus one when loading more.
     */
    var pageIndex = 1
    /**
     * Sent as the tid of every request; stays "0" when no entity could be parsed.
     */
    var paramTid: String = "0"

    var mixPageEntity: MixPageEntity? = null

    override fun isAutoRefrechWhileVisible(): Boolean {
        return true
    }

    override fun initView(view: View) {
        super.initView(view)
        // Malformed JSON is caught and yields null, which leaves paramTid at "0" and makes
        // requestData a no-op.
        mixPageEntity = arguments?.getString("intentJsonParam")
            ?.let {
                try {
                    Gson().fromJson<MixPageEntity>(
                        it,
                        object : TypeToken<MixPageEntity>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }?.apply {
                paramTid = this.tag
            }
        initTitleBar()
        recyclerViewSupport?.let {
            it.setCanPullDown(true)
            it.setCanPullUp(canPullUp())
        }
        recyclerView?.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() {
                fetchPageData(true)
            }

            override fun onFooterRefresh() {
                fetchPageData(false)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mixListViewModel =
            ViewModelProvider(this).get(MixListViewModel::class.java)?.apply {
                // The refresh is ended before the null check, so a null result still stops the
                // spinner.
                mixDataList?.observe(this@MixListFragment, Observer {
                    onRefreshComplete()
                    if (it == null) return@Observer
                    pageIndex = it.pageIndex
                    // An empty page becomes null, so it adds nothing and makes hasMore false
                    // below.
                    val entityData = (if (it.data.isNullOrEmpty()) null else it.data) as ArrayList<BaseRvItemInfo>?
                    if (1 == it.pageIndex) {
                        getHeaderViewItem()?.let {
                            entityData?.add(0, it)
                        }
                    }
                    // Page 1 replaces the list and later pages append to it.
                    updateData(entityData, pageIndex == 1)
                    // Example: a page with 0 items gives hasMore false and turns pull-up off; when
                    // canPullUp() is false, pull-up stays off even after a full page.
                    var hasMore = !entityData.isNullOrEmpty()
                    if (hasMore && canPullUp().not()) {
                        hasMore = false
                    }
                    if (isNeedShowTailLine && hasMore.not()) {
                        recyclerViewSupport?.setNoMoreData(true)
                    }
                    recyclerViewSupport?.setCanPullUp(hasMore)
                    recyclerViewSupport?.emptyCheck(getPageDataEmptyMsg())
                    onFetchPageDataSuccess()
                })
            }

        mixListViewModel?.apiErrMsg?.observe(this, Observer {
            onRefreshComplete()
            recyclerViewSupport?.updateApiError(it)
        })
    }

    open fun getPageDataEmptyMsg(): String? {
        return null
    }

    open fun onFetchPageDataSuccess() {

    }

    open fun getHeaderViewItem(): BaseRvItemInfo? {
        return null // 子类传headerView
    }

    open fun onRefreshComplete() {
        recyclerViewSupport?.onRefreshComplete()
    }

    open fun onHeaderRefreshComplete() {
        recyclerViewSupport?.onHeaderRefreshComplete()
    }

    open fun canPullUp(): Boolean {
        return true
    }

    open fun initTitleBar() {

    }

    /**
     * Example: with pageIndex 3, a footer pull requests page 4 and a header pull resets pageIndex
     * to 1 and requests page 1; pageIndex reaches 4 only once the observer reports it.
     */
    override fun fetchPageData(clean: Boolean) {
        super.fetchPageData(clean)
        recyclerViewSupport?.showLoading()
        if (clean) {
            pageIndex = 1
        }
        requestData(pageIndex + if (clean) 0 else 1)
    }

    open fun requestData(page: Int) {
        // Nothing is sent when the entity, its api_url or the view model is null.
        mixPageEntity?.api_url?.let {
            mixListViewModel?.fetchMixData(it, page, paramTid, getApiSignString(pageIndex))
        }
    }

    open fun getApiSignString(pageIndex: Int): String {
        return ApiSignUtils.commonSign()
    }

}
