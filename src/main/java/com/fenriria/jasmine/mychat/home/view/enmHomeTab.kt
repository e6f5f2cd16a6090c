package com.fenriria.jasmine.mychat.home.view

/**
 * 首页底部的四个tab，id 按从左到右的顺序，也是 UIEventSwitchHomeTab 的 index
 */
enum class enmHomeTab(val id: Int) {
    enmTabHome(0),
    enmTabMoment(1),
    enmTabMsg(2),
    enmTabMine(3)
}
