/*
 * Plain holder with no JSON keys; visibleStatus stays -1 until it is set.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class HomeTVWallData {
    var visibleStatus = -1
    var text: String? = null
}
