/*
 * Bottom tab bar that inflates four tab views, maps each enmHomeTab to its view, and sends both
 * taps and code-driven switches through selectTab. selectTab is the one place that records curTab,
 * updates each view's selected state and notifies the listener, so taps and programmatic switches
 * differ only in the isClick flag.
 */
package com.fenriria.jasmine.mychat.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenriria.jasmine.mychat.R

/**
 * 首页底部tab栏：首页、动态、消息、我的。选中时回调 HomeBottomTabOnClickListener，消息tab可显示未读数
 */
class HomeTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Null until the first selectTab call; only selectTab writes it.
     */
    var curTab: enmHomeTab? = null
        private set

    private var clickListener: HomeBottomTabOnClickListener? = null

    private val tabViews: Map<enmHomeTab, View>

    init {
        View.inflate(context, R.layout.view_home_tab, this)
        tabViews = mapOf(
            enmHomeTab.enmTabHome to findViewById(R.id.tab_home),
            enmHomeTab.enmTabMoment to findViewById(R.id.tab_moment),
            enmHomeTab.enmTabMsg to findViewById(R.id.tab_msg),
            enmHomeTab.enmTabMine to findViewById(R.id.tab_mine)
        )
        // Each tap calls selectTab with isClick true, even on the tab already selected, so the
        // listener also hears repeat taps.
        tabViews.forEach { (tab, view) -> view.setOnClickListener { selectTab(tab, true) } }
    }

    fun setClickListener(listener: HomeBottomTabOnClickListener) {
        clickListener = listener
    }

    fun selectTab(tab: enmHomeTab, isClick: Boolean) {
        curTab = tab
        tabViews.forEach { (t, view) -> view.isSelected = t == tab }
        clickListener?.onClickHomeBottomTab(tab, isClick)
    }

    /**
     * 未读数大于99时显示 99+
     */
    fun showRedDot(tab: enmHomeTab, show: Boolean, num: Int) {
        // A tab view without a badge makes this a no-op; num is written even when show is false,
        // so for 150 the hidden badge already reads 99+.
        val badge = tabViews[tab]?.findViewById<TextView>(R.id.tv_tab_badge) ?: return
        badge.visibility = if (show) View.VISIBLE else View.GONE
        badge.text = if (num > 99) "99+" else num.toString()
    }
}
