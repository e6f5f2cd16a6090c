/*
 * Keeps tips, rank and diff as nullable Strings, matched by Gson on property names.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 *当前用户排行榜信息
 */
class MyRankInfo : Serializable {
    var tips: String? = null
    var rank: String? = null
    var diff: String? = null
}
