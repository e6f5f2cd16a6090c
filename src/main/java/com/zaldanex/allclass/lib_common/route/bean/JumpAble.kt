/*
 * Serializable base for items carrying an optional click ActionEntity.
 */
package com.zaldanex.allclass.lib_common.route.bean

import java.io.Serializable

open class JumpAble : Serializable {
    /**
     * 点击跳转的字段
     */
    var action: ActionEntity? = null
}
