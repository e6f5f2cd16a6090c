package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.DiamondFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.VipFragment

/**
 * 充值页面: diamonds (tab 1023) and, for men, VIP (tab 1024), in the skin's layout, whose header
 * holds the back button and the tabs. The route's HomeTabEntity, JSON under "intentJsonParam",
 * picks the tab shown first by its id.
 */
class RechargeActivity : BaseActivity(), TabAdapter.IFragmentTabCreator {

    private var rechargeTabList: List<HomeTabEntity> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppContext.iSkinHelper.rechargeLayout)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        val showTabId = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson<HomeTabEntity>(it, object : TypeToken<HomeTabEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.id ?: 0
        rechargeTabList = AppController.globalDataConfig.getRechargeShowList()
        findViewById<View>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        initTabs(showTabId)
    }

    private fun initTabs(showTabId: Int) {
        val viewPager = findViewById<ViewPager2>(R.id.tabViewPager) ?: return
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout) ?: return
        viewPager.adapter = TabAdapter(rechargeTabList, supportFragmentManager, lifecycle).apply {
            setITabFragmentCreator(this@RechargeActivity)
        }
        // the asked-for tab, else the default one (a VIP tab asked for by a woman is not there)
        var showIndex = rechargeTabList.indexOfFirst { it.id == showTabId }
        if (showIndex < 0) {
            showIndex = rechargeTabList.indexOfFirst { it.default > 0 }.coerceAtLeast(0)
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setCustomView(AppContext.iSkinHelper.rechargeTabItemLayout)
            tab.customView?.let {
                it.findViewById<TextView>(R.id.tv_tab_name).text = rechargeTabList[position].title
                showTabSelected(it, position == showIndex)
            }
        }.attach()
        viewPager.setCurrentItem(showIndex, false)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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
        tabView.findViewById<TextView>(R.id.tv_tab_name)?.isSelected = selected
        tabView.findViewById<View>(R.id.tv_tab_line).show(selected, true)
    }

    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1023 -> DiamondFragment()
            1024 -> VipFragment()
            else -> null
        }
    }
}
