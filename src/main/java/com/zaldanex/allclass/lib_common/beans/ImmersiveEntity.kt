package com.zaldanex.allclass.lib_common.beans

/**
 * Status bar / title bar request sent by H5. show_title: -1 when the page does not say (the
 * url's show_title parameter then decides), greater than 0 shows the native title bar, 0 hides it.
 */
class ImmersiveEntity {
    var show_title: Int = -1
}
