/*
 * JumpAble with an extra right-side title and icon, both defaulting empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class RightTitleEntity : JumpAble() {
    var right_title = ""
    var right_icon = ""
}
