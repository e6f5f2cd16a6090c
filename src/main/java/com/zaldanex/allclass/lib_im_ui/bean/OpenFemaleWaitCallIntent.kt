package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Route parameter of the female wait-call page.
 */
class OpenFemaleWaitCallIntent : Serializable {
    /**
     * True when the page is reopened from the wait-call float window.
     */
    var fromFloatView: Boolean = false

    fun isFromFloatView(): Boolean = fromFloatView
}
