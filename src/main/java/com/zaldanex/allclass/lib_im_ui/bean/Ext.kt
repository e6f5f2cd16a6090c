/*
 * Pairs a description with an integer color and limitTime, read from "desc", "color" and
 * "limit_time". Both numbers default to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 色值描述实体类
 */
class Ext : Serializable {

    /**
     * 描述
     */
    @SerializedName("desc")
    var desc : String = ""

    /**
     * 色值
     */
    @SerializedName("color")
    var color : Int = 0

    @SerializedName("limit_time")
    var limitTime : Int = 0
}
