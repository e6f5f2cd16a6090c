/*
 * Holds a nullable task list, a time value from ltime and an award text.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NewGiftEntity : Serializable {

    @SerializedName("task")
    var task: List<Task>? = null

    @SerializedName("ltime")//幸运礼物领取时间
    var ltime = 0

    @SerializedName("award")//推荐语
    var award = ""

}
