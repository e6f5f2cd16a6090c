/*
 * Extends JumpAble with a Gson-mapped image URL and an auth value that defaults to 1 rather than
 * 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class UserpagePhotoEntity : JumpAble() {

    @SerializedName("url")
    var imageUrl: String = ""

    @SerializedName("auth")
    var imageAuth: Int = 1
}
