/*
 * Holds the daily sign-in result: the per-day DaySignList entries, which may be null, and isLayer,
 * an integer flag that defaults to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 每日签到返回结果
 */
class DaySignEntity : Serializable {

    @SerializedName("list")
    var signList : List<DaySignList> ?= null

    /**
     * 是否升级
     */
    @SerializedName("is_layer")
    var isLayer : Int = 0
}
