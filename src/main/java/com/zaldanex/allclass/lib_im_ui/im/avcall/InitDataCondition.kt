/*
 * A zero-argument Boolean function that returns true on every call.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

class InitDataCondition : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
