/*
 * Shows a row of ranking tabs over a ViewPager2, with one page fragment per tab. initData reads
 * the tab list from ConfigHelper.getWomanRankTabList() and builds a TabAdapter. It registers this
 * fragment as the adapter's tab creator, so the adapter can ask onCreateTabFragment for each page.
 * A TabLayoutMediator links the tabs to the pages. The default tab is styled when the mediator
 * binds it and is selected after a short delay. startRefresh passes a refresh on to whichever page
 * is current.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.config.ConfigHelper

class RankContainerFragment : BaseUiFragment(), TabAdapter.IFragmentTabCreator {

    override fun attachLayoutId(): Int {
        return R.layout.fragment_rank_container
    }

    /**
     * Returns early when no adapter is set yet, which is the case before initData has run. Only a
     * current page that is a BaseFragment gets refreshed and scrolled to the top; a null or other
     * fragment is skipped.
     */
    override fun startRefresh() {
        super.startRefresh()
        val viewPager = requireView().findViewById<ViewPager2>(R.id.tabViewpager)
        val adapter = viewPager.adapter ?: return
        val position = viewPager.currentItem

        val tabAdapter = adapter as? TabAdapter
        val fragment = tabAdapter?.getFragment(position)
        val startFragment = fragment as? BaseFragment
        startFragment?.startRefresh()
        startFragment?.scrollToTop()
    }

    /**
     * Chooses the page class by tab id. Each class is built through its declared no-arg
     * constructor, made accessible so that a non-public constructor still works. The tab's fields
     * go into a MixPageEntity, which is serialized to JSON under "intentJsonParam". Tab 1008
     * passes title and paramJsonString, which RankItemFragment parses as its list of sub-ranks.
     * Tab 1025 passes url, tag and bannerUrl. Any other id yields null.
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            //女神榜
            1008 -> {
                val constructor = RankItemFragment::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val fragment = constructor.newInstance()
                val bundle = Bundle()
                val entity =
                    MixPageEntity(tab.title, tab.paramJsonString)
                var paramJsonString = Gson().toJson(entity)
                if (paramJsonString == null) {
                    paramJsonString = Gson().toJson(Any())
                }
                bundle.putString("intentJsonParam", paramJsonString)
                fragment.arguments = bundle
                fragment
            }
            //视频排行榜
            1025 -> {
                val constructor = RankItemVideoFragment::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val fragment = constructor.newInstance()
                val bundle = Bundle()
                val entity = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                var paramJsonString = Gson().toJson(entity)
                if (paramJsonString == null) {
                    paramJsonString = Gson().toJson(Any())
                }
                bundle.putString("intentJsonParam", paramJsonString)
                fragment.arguments = bundle
                fragment
            }
            else -> {
                null
            }
        }
    }

    override fun initData() {
        super.initData()
        val cfg = ConfigHelper
        val tabData: List<HomeTabEntity> = cfg.getWomanRankTabList()
        // For example, default values [0, 0, 1, 0] give index 2.
        val defaultShowTabIndex = getDefaultShowTabIndex(tabData)
        //保存viewpager缓存的屏幕外的view数量
        requireView().findViewById<ViewPager2>(R.id.tabViewpager).offscreenPageLimit = 2
        val adapter = TabAdapter(
            tabData
            , childFragmentManager
            , lifecycle
        )
        val viewPager2 = requireView().findViewById<ViewPager2>(R.id.tabViewpager)
        adapter.setITabFragmentCreator(this)
        // The adapter must be set before TabLayoutMediator.attach() below, because attach fails on
        // a ViewPager2 without an adapter.
        viewPager2.adapter = adapter
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        val pager = requireView().findViewById<ViewPager2>(R.id.tabViewpager)
        // Called for each position. Every tab gets the skin's custom item view and its title. Only
        // the default index is marked selected, with its line shown and 20sp text; other tabs keep
        // the layout's styling.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.setCustomView(AppContext.iSkinHelper.homeTabItem)
            val customView = tab.customView ?: return@TabLayoutMediator
            val tvName: TextView = customView.findViewById(R.id.tv_tab_name)
            val tvLine = customView.findViewById<View>(R.id.tv_tab_line)
            tvName.text = tabData[position].title
            if (position == defaultShowTabIndex) {
                tvName.isSelected = true
                tvLine.show(true)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }.attach()
        //延迟切换到默认选中的tab
        requireView().findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            view?.findViewById<ViewPager2>(R.id.tabViewpager)
                ?.setCurrentItem(defaultShowTabIndex, false)
        }, 50)
    }

    /**
     * Returns the first index whose default is above zero, or 0 when none qualifies or the list is
     * empty.
     */
    private fun getDefaultShowTabIndex(tabData: List<HomeTabEntity>): Int {
        for (i in tabData.indices) {
            if (tabData[i].default > 0) {
                return i
            }
        }
        return 0
    }

}
