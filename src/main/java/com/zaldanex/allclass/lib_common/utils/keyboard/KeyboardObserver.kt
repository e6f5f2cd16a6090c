/*
 * Callback that receives the keyboard height in pixels, or 0 when hidden.
 */
package com.zaldanex.allclass.lib_common.utils.keyboard

interface KeyboardObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
