/*
 * Pairs a menu label with the block run when it is chosen.
 */
package com.zaldanex.allclass.lib_common.beans

data class ActionMenuItem(
        val menuText: CharSequence,
        val menuBlock: () -> Any
)
