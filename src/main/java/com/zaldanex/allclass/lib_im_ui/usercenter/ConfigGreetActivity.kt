package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.PhotoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.TextFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.VideoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.VoiceFragment

/**
 * 打招呼设置: the user's greetings by kind, text (tab 1019), voice (1020), photo (1021) and video
 * (1022). The photo tab picks its pictures through AlbumUtils on this activity, so the permission
 * and picker answers are handed on to it.
 */
class ConfigGreetActivity : BaseActivity(), TabAdapter.IFragmentTabCreator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_config_greet)
        showTitleBar(true)
        setTitle(getString(R.string.configgreet_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        val tabList = AppController.globalDataConfig.getConfigGreetShowList()
        val viewPager = findViewById<ViewPager2>(R.id.tabViewPager) ?: return
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout) ?: return
        viewPager.offscreenPageLimit = tabList.size
        viewPager.adapter = TabAdapter(tabList, supportFragmentManager, lifecycle).apply {
            setITabFragmentCreator(this@ConfigGreetActivity)
        }
        val showIndex = tabList.indexOfFirst { it.default > 0 }.coerceAtLeast(0)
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
            1019 -> TextFragment()
            1020 -> VoiceFragment()
            1021 -> PhotoFragment()
            1022 -> VideoFragment()
            else -> null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
    }
}
