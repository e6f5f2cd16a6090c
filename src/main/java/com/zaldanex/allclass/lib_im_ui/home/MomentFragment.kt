/*
 * Hosts a ViewPager2 of tab pages built from the global moment tab list, with TabLayout headers
 * whose style follows the selection and a publish button. initData builds the adapter and attaches
 * the mediator, then posts the switch to the default tab. The adapter calls back
 * onCreateTabFragment to create each page and passes it the tab's MixPageEntity as JSON under
 * "intentJsonParam", the key MixListFragment.initView parses. startRefresh forwards refreshes to
 * the page on screen. The views are looked up again on each access, so the force-unwrapped uses
 * need the fragment's view to exist.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.moment.DynamicFragment
import com.zaldanex.allclass.lib_im_ui.home.moment.VideoListFragment

class MomentFragment : BaseUiFragment(), TabAdapter.IFragmentTabCreator {

    /**
     * Assigned in initData.
     */
    var homeViewModel: HomeViewModel? = null

    // views of the container layout, null while the fragment has no view
    private val tabViewpager: ViewPager2?
        get() = view?.findViewById(R.id.tabViewpager)
    private val tabLayout: TabLayout?
        get() = view?.findViewById(R.id.tabLayout)
    private val tvPublish: ImageView?
        get() = view?.findViewById(R.id.tvPublish)

    /**
     * The skin layout must contain the tabViewpager, tabLayout and tvPublish ids, because the
     * getters find the views by these ids.
     */
    override fun attachLayoutId(): Int = AppContext.iSkinHelper.momentContainerLayout

    override fun startRefresh() {
        super.startRefresh()
        // Returns early before initData has set an adapter and when the adapter is not a
        // TabAdapter; of the current pages, only those that are BaseFragment get refreshed and
        // scrolled to the top.
        tabViewpager!!.adapter ?: return
        val adapter = tabViewpager!!.adapter as? TabAdapter ?: return
        when (val fragment = adapter.getFragment(tabViewpager!!.currentItem)) {
            is BaseFragment -> {
                fragment.startRefresh()
                fragment.scrollToTop()
            }
        }
    }

    /**
     * Applies the filter again each time the fragment is shown while bgColor() returns 1; nothing
     * here removes it when the value differs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not() && UserController.bgColor() == 1) {
            isNight(0)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        if (UserController.bgColor() == 1) {
            isNight(0)
        }
    }

    /**
     * type becomes the saturation, so 0 renders grayscale and 1 leaves colours unchanged. The
     * paint goes on the activity's decor view, so the whole window is affected, not just this
     * fragment; activity!! throws when the fragment is detached.
     */
    fun isNight(type: Int) {
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(type.toFloat())
        val f = ColorMatrixColorFilter(cm)
        //定义画家的颜色转换器
        paint.colorFilter = f
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    override fun initData() {
        super.initData()
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // Keeps up to three pages on each side of the current one alive.
        tabViewpager!!.offscreenPageLimit = 3
        val homeTabList = AppController.globalDataConfig.getMomentTabShowList()
        val tabAdapter = TabAdapter(homeTabList, childFragmentManager, lifecycle)
        tabViewpager!!.adapter = tabAdapter.apply {
            setITabFragmentCreator(this@MomentFragment)
        }
        // Computed before the mediator, so the starting tab is styled as selected when its view is
        // made.
        val defaultShowTabIndex = getDefaultShowTabIndex(homeTabList)
        // Runs once per position; only the default tab gets the selected look here, and the others
        // keep the layout's defaults.
        TabLayoutMediator(tabLayout!!, tabViewpager!!) { tab, position ->
            tab.setCustomView(AppContext.iSkinHelper.momentTabItemView)
            tab.customView?.let { tabView ->
                val tvTab = tabView.findViewById<TextView>(R.id.tv_tab_name)
                val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                tvTab.text = homeTabList[position].title
                if (position == defaultShowTabIndex) {
                    tvTab.isSelected = true
                    tabLine.show(true)
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }
        }.attach()
        // The posted switch runs after the listener below is registered, so moving to the default
        // tab goes through onTabSelected and onTabUnselected; false jumps without a scroll
        // animation.
        tabLayout!!.postDelayed(
            {
                tabViewpager?.setCurrentItem(defaultShowTabIndex, false)
            },
            50
        )
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { tabView ->
                    val tvTab = tabView.findViewById<TextView>(R.id.tv_tab_name)
                    val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                    tabLine.show(true)
                    tvTab.isSelected = true
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                // The publish button shows only on the first tab; a null tab hides it.
                val publishDynamicShow = (tab != null && tab.position == 0)
                tvPublish.show(publishDynamicShow)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { tabView ->
                    val tvTab = tabView.findViewById<TextView>(R.id.tv_tab_name)
                    val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                    tabLine.show(false, true)
                    tvTab.isSelected = false
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Builds a route action for the publish screen and passes it to the route parser; nothing
        // happens when the context is null.
        tvPublish!!.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionPublishDynamicActivity
            }
            ctx?.let {
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
    }

    /**
     * Returns the index of the first tab whose default is above 0, or 0 when there is none.
     * Example: defaults [0, 0, 2, 1] give 2; for an empty list the range 0..-1 is empty, so the
     * result is 0.
     */
    private fun getDefaultShowTabIndex(homeTabList: List<HomeTabEntity>): Int {
        var defaultShowTabIndex = 0
        val homeTabListSize = homeTabList.size - 1
        for (index in 0..homeTabListSize) {
            if (homeTabList[index].default > 0) {
                defaultShowTabIndex = index
                break
            }
        }
        return defaultShowTabIndex
    }

    /**
     * Ids other than 1004 and 1005 return null. Each page is created through its declared
     * no-argument constructor, which is made accessible first.
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        // tab id 1004: dynamic list, 1005: video list
        return when (tab.id) {
            1004 -> {
                val constructor = DynamicFragment::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                constructor.newInstance()?.apply {
                    // 传给xFragment的参数通过argument的方式传过去，后续不要直接通过构造函数传参数过去
                    val bundle = Bundle()
                    val data = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                    val gson = Gson()
                    bundle.putString(
                        "intentJsonParam",
                        gson.toJson(data) ?: gson.toJson(Any())
                    )
                    arguments = bundle
                }
            }
            // Same as the 1004 branch, but creates a VideoListFragment.
            1005 -> {
                val constructor = VideoListFragment::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                constructor.newInstance()?.apply {
                    // 传给xFragment的参数通过argument的方式传过去，后续不要直接通过构造函数传参数过去
                    val bundle = Bundle()
                    val data = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                    val gson = Gson()
                    bundle.putString(
                        "intentJsonParam",
                        gson.toJson(data) ?: gson.toJson(Any())
                    )
                    arguments = bundle
                }
            }
            else -> null
        }
    }

}
