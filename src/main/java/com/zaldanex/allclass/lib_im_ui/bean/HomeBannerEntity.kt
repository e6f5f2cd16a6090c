/*
 * Adds banner fields to JumpAble, read by Gson from keys with the p_ prefix.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class HomeBannerEntity : JumpAble() {
    @SerializedName("p_url")
    var cover: String = ""
    @SerializedName("p_type")
    var bannerType: Int= 0
    @SerializedName("p_content")
    var webUrl: String =""
    /**
     * 0.3 is used when aspect_ratio is absent.
     */
    @SerializedName("aspect_ratio")
    var aspectRatio: Float= 0.3f
}
