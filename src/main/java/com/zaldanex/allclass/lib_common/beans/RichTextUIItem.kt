/*
 * Describes one Serializable rich-text item: its type, which defaults to -1, its text or icon, a
 * resource id, an optional action and a ratio for width adjustment.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

import java.io.Serializable

class RichTextUIItem : Serializable {
    /**
     * 所有的富文本类型
     */
    var type = -1
    var text: String? = null
    /**
     * 富文本
     */
    var icon: String? = null
    var text_cr: String? = null


    /**
     * 富文本
     */
    var res_id = 0
    var action: ActionEntity? = null

    /**
     * 富文本
     * 需要动态调宽
     */
    var ratio = 1f

    /**
     * 贵宾文字颜色
     */
    var guard_style = 0
}
