package com.zaldanex.allclass.lib_common.event

/**
 * 通知输入框刷新表情界面
 * @property fetch Boolean
 */
data class EventInputFaceChanged(
    val fetch: Boolean = false
) {
}
