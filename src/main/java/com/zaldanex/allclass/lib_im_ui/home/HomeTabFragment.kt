/*
 * Home list screen that builds on MixListFragment and adds a banner row. A refresh requests banner
 * data only when the page entity has a non-empty banner_url. Each successful page load subscribes
 * to bannerData again. Every banner emission finishes the header refresh and checks for an empty
 * list. For lists longer than ten items, it also puts the banner in the list and keeps it as the
 * header item.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.View
import androidx.lifecycle.Observer
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 首页
 *
 */
class HomeTabFragment : MixListFragment() {

    /**
     * This is set only when the banner is actually inserted into the list. It stays null until
     * then, and getHeaderViewItem returns it.
     */
    private var bannerItemView: BaseRvItemInfo? = null

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    override fun initData() {
        super.initData()
    }

    override fun onFetchPageDataSuccess() {
        super.onFetchPageDataSuccess()
        // One observer only; observing again hands the current banner to the page just loaded.
        mixListViewModel?.bannerData?.removeObservers(this)
        mixListViewModel?.bannerData?.observe(this, Observer { viewItem ->
            onHeaderRefreshComplete()
            recyclerViewSupport.emptyCheck(getPageDataEmptyMsg())
            // 列表超过 10 条时插入 banner
            if (recyclerViewSupport.infos.size > 10) {
                addBannerView(viewItem)
            }

        })
    }

    private fun addBannerView(viewItem: BaseRvItemInfo) {
        bannerItemView = viewItem
        // Any row of the banner's viewType is removed first. The banner then goes in at index 4,
        // so in an 11-item list it becomes the fifth row.
        recyclerViewSupport.removeItemByType(viewItem.viewType)
        recyclerViewSupport.addItem(viewItem, 4)
    }

    override fun fetchPageData(refresh: Boolean) {
        super.fetchPageData(refresh)
        if (refresh) {
            // An empty banner_url is handled like a missing one, so no banner request is made.
            val url = mixPageEntity?.banner_url?.let {
                if (it.isEmpty()) null else it
            }
            if (url != null) {
                mixListViewModel?.fetchBannerData(
                    url,
                    if (UserController.isMan()) 0 else 2
                )
            }
        }
    }

    override fun getHeaderViewItem(): BaseRvItemInfo? = bannerItemView

}
