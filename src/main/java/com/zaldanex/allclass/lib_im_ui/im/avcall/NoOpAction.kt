/*
 * A singleton () -> Unit whose invoke has an empty body and does nothing.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

/**
 * 不执行任何操作的代码块
 * */
object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
