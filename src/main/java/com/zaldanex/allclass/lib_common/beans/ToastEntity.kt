/*
 * Carries one optional toast message, which stays null until set.
 */
package com.zaldanex.allclass.lib_common.beans

// 提示toast的类
class ToastEntity {
    var toast: String? = null // 调用方法或服务所获取的数据字段
}
