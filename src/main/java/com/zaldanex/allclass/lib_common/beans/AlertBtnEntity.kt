/*
 * A single alert button, with a title added to JumpAble.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class AlertBtnEntity : JumpAble() {
    /**
     * 标题
     */
    var title: String = ""
}
