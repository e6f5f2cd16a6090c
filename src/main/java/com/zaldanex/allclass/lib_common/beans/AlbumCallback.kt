package com.zaldanex.allclass.lib_common.beans

/**
 * cancel defaults to 0, so a result counts as cancelled only when set to 1.
 */
data class AlbumCallback(
        //type = 0 视频，1 图片
        var type: Int,
        var path: String,
        //cancel = 1取消
        var cancel: Int = 0
)
