/*
 * Gson model of one album photo that extends JumpAble, with a review status read from the key
 * status.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class AlbumEntity : JumpAble() {
    @SerializedName("aid")
    var aid = ""

    @SerializedName("photoId")
    var photoId = ""

    @SerializedName("photoUrl")
    var photoUrl = ""

    @SerializedName("is_vip")
    var isVip = 0

    @SerializedName("status")
    var checkStatus: Int = 0

    /**
     * Because it has a SerializedName key, this flag is read from and written to JSON as well as
     * set locally.
     */
    @SerializedName("bSelect")
    var bSelect: Boolean = false// 添加字段，标记是否被选中
}
