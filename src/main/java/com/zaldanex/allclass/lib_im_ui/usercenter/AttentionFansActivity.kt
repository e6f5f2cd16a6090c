/*
 * Shows a tabbed screen for follows, fans and close friends: a ViewPager2 holds one fragment per
 * entry of the configured tab list, and a TabLayout mirrors it with custom tab views. An optional
 * JSON intent extra chooses which tab id opens first; initBaseContent parses it into mShowTabId,
 * then initView builds the adapter, finds that tab's index, styles it and jumps to it after a
 * short delay. The adapter calls back into onCreateTabFragment to build each page, and selecting a
 * tab restyles it and sets the title from its position.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CloseFriendFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CommonFragment

/**
 * 描述　: 关注、粉丝、密友页面
 */
class AttentionFansActivity : BaseActivity(), TabAdapter.IFragmentTabCreator {
    /**
     * These three tab positions are what setTitleBarTitle compares against, so the title follows a
     * tab's position in the configured list, not its id.
     */
    private var tabLayout_position_attention = 0
    private val tabLayout_position_fans = 1
    private val tabLayout_position_closeFriend = 2
    /**
     * Id of the tab to open first. It stays 1012 when the intent carries no parsable entity, and
     * getDefaultShowTabIndex falls back to index 0 when no listed tab has this id.
     */
    private var mShowTabId: Int = 1012
    /**
     * Assigned in initBaseContent; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_attention_fans)
        // The page starts with the follow title, and it changes only when onTabSelected fires.
        showTitleBar(true)
        // 关注
        setTitle(getString(R.string.attentionfans_title_follow))
    }

    override fun initBaseContent() {
        super.initBaseContent()

        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        // A missing extra, or JSON that Gson cannot parse, gives null because the exception is
        // swallowed, and mShowTabId then keeps its default.
        intent?.let { intent ->
            val mixHomeEntity = intent.getStringExtra("intentJsonParam")?.let { jsonString ->
                try {
                    Gson()
                        .fromJson<HomeTabEntity>(
                            jsonString,
                            object : TypeToken<HomeTabEntity>() {}.type
                        )
                } catch (e: Exception) {
                    null
                }
            }
            updateView(mixHomeEntity)
        }

        // initView must run after updateView, because getDefaultShowTabIndex reads the mShowTabId
        // set there.
        initView()
    }

    private fun updateView(homeTabEntity: HomeTabEntity?) {
        homeTabEntity?.apply {
            mShowTabId = id
        }
    }

    private fun initView() {
        findViewById<ViewPager2>(R.id.tabViewPager)?.apply {
            // Keeps up to three pages on each side of the current one alive, so switching between
            // these tabs does not rebuild their fragments.
            offscreenPageLimit = 3
        }

        val attentionFansTabList = AppController.globalDataConfig.getAttentionFansShowList()

        // ViewPager2、TabAdapter 负责创建Fragment
        val tabAdapter = TabAdapter(attentionFansTabList, supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.tabViewPager)?.apply {
            // Registers this activity as the creator, so the adapter can get its pages from
            // onCreateTabFragment.
            tabAdapter.setITabFragmentCreator(this@AttentionFansActivity)
            adapter = tabAdapter
        }

        val defaultShowTabIndex = getDefaultShowTabIndex(attentionFansTabList)
        // Tablayout
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.tabViewPager)) { tab, pos ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.apply {
                val tvTab = findViewById<TextView>(R.id.tv_tab_name)
                val lineTab = findViewById<View>(R.id.tv_tab_line)
                tvTab.text = attentionFansTabList[pos].title
                // Only the default tab gets the selected styling here; every other tab keeps the
                // look its item layout gives it.
                if (pos == defaultShowTabIndex) {
                    tvTab.isSelected = true
                    lineTab.show(true)
                }
            }
        }.attach()
        // The jump happens 50 ms later and without animation. By then the selection listener below
        // is registered, so the mediator's tab selection reaches onTabSelected and updates the
        // title. With a default index of 0 no page change happens, and the onCreate title stays.
        findViewById<TabLayout>(R.id.tabLayout)?.postDelayed({
            findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(defaultShowTabIndex, false)
        }, 50L)

        // tab selected
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            // Undoes the styling that onTabSelected applied, so only the current tab looks active.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.apply {
                        val tvTab = findViewById<TextView>(R.id.tv_tab_name)
                        val lineTab = findViewById<View>(R.id.tv_tab_line)
                        lineTab.show(false, true)
                        tvTab.isSelected = false
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.apply {
                        val tvTab = findViewById<TextView>(R.id.tv_tab_name)
                        val lineTab = findViewById<View>(R.id.tv_tab_line)
                        lineTab.show(true)
                        tvTab.isSelected = true
                        setTitleBarTitle(tab.position)
                    }
                }
            }
        })
    }

    private fun setTitleBarTitle(position: Int) {
        when (position) {
            tabLayout_position_attention -> {
                setTitle(getString(R.string.attentionfans_title_follow))
            }
            tabLayout_position_fans -> {
                setTitle(getString(R.string.attentionfans_title_fans))
            }
            tabLayout_position_closeFriend -> {
                setTitle(getString(R.string.attentionfans_title_closefriend))
            }
        }
    }

    /**
     * Linear search for the first tab whose id equals mShowTabId. Example: ids [1012, 1013, 1014]
     * with mShowTabId 1013 return 1. An empty list gives the range 0..-1, so the loop is skipped
     * and 0 is returned.
     */
    private fun getDefaultShowTabIndex(attentionFansTabList: List<HomeTabEntity>): Int {
        val size = attentionFansTabList.size - 1
        for (index in 0..size) {
            if (attentionFansTabList[index].id == mShowTabId) {
                return index
            }
        }
        return 0
    }

    /**
     * 创建一级页面Fragment
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        // Each recognised id builds its fragment by reflection through the no-argument
        // constructor, made accessible even if it is not public. The tab's url, tag and bannerUrl
        // are passed as MixPageEntity JSON under intentJsonParam. Ids 1012 and 1013 share
        // CommonFragment, and 1014 gets CloseFriendFragment.
        when (tab.id) {
            1012 -> {
                return CommonFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()?.apply {
                    arguments = Bundle().apply {
                        putString(
                            "intentJsonParam",
                            Gson().let { g ->
                                g.toJson(MixPageEntity(tab.url, tab.tag, tab.bannerUrl)) ?: g.toJson(Any())
                            }
                        )
                    }
                }
            }
            1013 -> {
                return CommonFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()?.apply {
                    arguments = Bundle().apply {
                        putString(
                            "intentJsonParam",
                            Gson().let { g ->
                                g.toJson(MixPageEntity(tab.url, tab.tag, tab.bannerUrl)) ?: g.toJson(Any())
                            }
                        )
                    }
                }
            }
            1014 -> {
                return CloseFriendFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()?.apply {
                    arguments = Bundle().apply {
                        putString(
                            "intentJsonParam",
                            Gson().let { g ->
                                g.toJson(MixPageEntity(tab.url, tab.tag, tab.bannerUrl)) ?: g.toJson(Any())
                            }
                        )
                    }
                }
            }
            else -> {
            }
        }
        // Any id other than 1012, 1013 or 1014 produces no fragment.
        return null
    }
}
