/*
 * One VIP benefit entry; icon and title default to empty strings.
 */
package com.zaldanex.allclass.lib_common.beans

/**
 * vip权益
 */
class VipRightsItem {
    var icon = ""
    var title = ""
}
