/*
 * Data class with one integer unread count; instances with equal counts are equal.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UISysNoticeUnReadNumEvent(val unReadNum: Int)
