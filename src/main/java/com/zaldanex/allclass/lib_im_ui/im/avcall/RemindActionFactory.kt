/*
 * A singleton factory that builds a new RemindAction on every invoke.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import com.zaldanex.allclass.lib_im_ui.im.RemindAction

object RemindActionFactory : () -> RemindAction {
    override fun invoke(): RemindAction {
        return RemindAction()
    }

}
