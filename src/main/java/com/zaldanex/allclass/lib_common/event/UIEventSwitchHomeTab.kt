/*
 * Event object carrying a mutable index for switching the home tab.
 */
package com.zaldanex.allclass.lib_common.event

data class UIEventSwitchHomeTab(
    var index: Int
) {
}
