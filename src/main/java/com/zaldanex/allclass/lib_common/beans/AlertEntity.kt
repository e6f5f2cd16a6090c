/*
 * Describes an alert: title, content, close-button and cancelable flags, both 1 by default, and an
 * optional button list that is null when absent.
 */
package com.zaldanex.allclass.lib_common.beans

import java.util.ArrayList

class AlertEntity {

    /**
     * 标题
     */
    var title: String = ""
    /**
     * 内容
     */
    var content: String = ""

    /**
     * 0：不显示关闭，1：显示关闭
     */
    var show_close: Int = 1

    /**
     * 0：不可取消，1：可以取消
     */
    var cancelable: Int = 1

    var btn_list: ArrayList<AlertBtnEntity>? = null
}
