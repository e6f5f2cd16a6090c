/*
 * Groups a nullable list of recommended users with the add_date value and an id taken from aid.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LuckRecommendEntity : Serializable {
    @SerializedName("male_list")
    var maleList: List<LuckRecommendMaleList>? = null

    @SerializedName("add_date")
    var time = ""

    //知道了使用的锚点
    @SerializedName("aid")
    var anchorId = ""
}
