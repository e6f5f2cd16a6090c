/*
 * Provides a callable object that returns true on every call, typed as Any.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

internal object AccostToOtherAlwaysTrue : () -> Any {
    override fun invoke() = true
}
