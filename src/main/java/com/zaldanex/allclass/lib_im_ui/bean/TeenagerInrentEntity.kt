package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Parameter passed between the youth-mode pages.
 */
class TeenagerInrentEntity : Serializable {
    var status: Int = 1
}
