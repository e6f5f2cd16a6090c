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
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.AliPayFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.BankCardFragment

/**
 * 提现: to Alipay (tab 1015) or to a bank card (tab 1016). A HomeTabEntity as JSON under
 * "intentJsonParam" picks the tab shown first by its id.
 */
class WithDrawActivity : BaseActivity(), TabAdapter.IFragmentTabCreator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_withdraw)
        showTitleBar(true)
        setTitle(getString(R.string.withdraw_title))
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
        initTabs(AppController.globalDataConfig.getWithDrawShowList(), showTabId)
    }

    private fun initTabs(tabList: List<HomeTabEntity>, showTabId: Int) {
        val viewPager = findViewById<ViewPager2>(R.id.tabViewPager) ?: return
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout) ?: return
        viewPager.adapter = TabAdapter(tabList, supportFragmentManager, lifecycle).apply {
            setITabFragmentCreator(this@WithDrawActivity)
        }
        var showIndex = tabList.indexOfFirst { it.id == showTabId }
        if (showIndex < 0) {
            showIndex = tabList.indexOfFirst { it.default > 0 }.coerceAtLeast(0)
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.let {
                it.findViewById<TextView>(R.id.tv_tab_name).text = tabList[position].title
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
        tabView.findViewById<TextView>(R.id.tv_tab_name).isSelected = selected
        tabView.findViewById<View>(R.id.tv_tab_line).show(selected, true)
    }

    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1015 -> AliPayFragment()
            1016 -> BankCardFragment()
            else -> null
        }
    }
}
