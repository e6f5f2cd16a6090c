/*
 * Callback through which HomeTabView reports each tab selection to its host.
 */
package com.fenriria.jasmine.mychat.home.view

interface HomeBottomTabOnClickListener {
    /**
     * @param isClick 用户点击（再次点击当前tab时页面刷新并回到顶部）为true，代码切换为false
     */
    fun onClickHomeBottomTab(tab: enmHomeTab, isClick: Boolean)
}
