/*
 * When its data is set up, the message tab list from the global config feeds a ViewPager2 whose
 * TabAdapter asks this fragment for each page through onCreateTabFragment, and a TabLayoutMediator
 * builds the custom tab views. The views are looked up on each access, and initData stops when
 * either one is missing. Refresh and scroll-to-top requests from the host are passed on to the
 * page on screen, which is found through the adapter.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.im.ConversationListFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CloseFriendFragment

/**
 * The main page's message tab: the conversations (tab 1001) and the close friends (tab 1003).
 */
class IMFragment : BaseFragment(), TabAdapter.IFragmentTabCreator {

    /**
     * Looked up again on each access rather than cached; null means the view is not there.
     */
    private val tabViewPager: ViewPager2?
        get() = findViewById(R.id.tabViewPager)
    private val tabLayout: TabLayout?
        get() = findViewById(R.id.tabLayout)

    override fun provideLayoutResId(): Int = R.layout.fragment_im

    override fun initData() {
        super.initData()
        val tabList = AppController.globalDataConfig.getIMTabShowList()
        val viewPager = tabViewPager ?: return
        val tabs = tabLayout ?: return
        // Keeps all tab pages alive, so the page found by currentTabFragment keeps its state.
        viewPager.offscreenPageLimit = tabList.size
        viewPager.adapter = TabAdapter(tabList, childFragmentManager, lifecycle).apply {
            setITabFragmentCreator(this@IMFragment)
        }
        // The index of the first tab with default above 0, or else 0: defaults 0, 0, 1 give index
        // 2.
        val defaultShowTabIndex = tabList.indexOfFirst { it.default > 0 }.coerceAtLeast(0)
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.let {
                it.findViewById<TextView>(R.id.tv_tab_name).text = tabList[position].title
                showTabSelected(it, position == defaultShowTabIndex)
            }
        }.attach()
        viewPager.setCurrentItem(defaultShowTabIndex, false)
        // Attached after the first selection, so only the mediator styles the starting tab.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { showTabSelected(it, true) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { showTabSelected(it, false) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun showTabSelected(tabView: View, selected: Boolean) {
        tabView.findViewById<TextView>(R.id.tv_tab_name).isSelected = selected
        tabView.findViewById<View>(R.id.tv_tab_line).show(selected, true)
    }

    /**
     * A second tap on the bottom tab refreshes the tab on screen.
     */
    override fun startRefresh() {
        super.startRefresh()
        currentTabFragment()?.startRefresh()
    }

    override fun scrollToTop() {
        super.scrollToTop()
        currentTabFragment()?.scrollToTop()
    }

    private fun currentTabFragment(): BaseFragment? {
        val viewPager = tabViewPager ?: return null
        // Null when the pager is missing, its adapter is not a TabAdapter, or the page is not a
        // BaseFragment; in that case the refresh or scroll call is dropped.
        return (viewPager.adapter as? TabAdapter)?.getFragment(viewPager.currentItem) as? BaseFragment
    }

    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        // Tab 1001 needs no arguments; tab 1003 gets its url, tag and banner url as JSON; any
        // other id gives no page.
        return when (tab.id) {
            1001 -> ConversationListFragment()
            1003 -> CloseFriendFragment().apply {
                arguments = Bundle().apply {
                    val gson = Gson()
                    putString(
                        "intentJsonParam",
                        gson.toJson(MixPageEntity(tab.url, tab.tag, tab.bannerUrl)) ?: gson.toJson(Any())
                    )
                }
            }
            else -> null
        }
    }
}
