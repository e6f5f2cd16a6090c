/*
 * Configures a greeting that may carry a gift: the owner id, whether a gift is attached, the
 * gift's id, name and add time, the timing value and the balance type.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Several property names differ from their keys: uid reads "aid", greetTime reads "second", and
 * greetStatus 1 means a gift is included while 2 means none.
 */
class ConfigGreetEntity : Serializable {

    /**
     * 第三方aid
     */
    @SerializedName("aid")
    var uid : Int = 0

    /**
     * 状态1/2 1状态是含有礼物，2状态是不含礼物
     */
    @SerializedName("status")
    var greetStatus : Int = 0

    /**
     * 礼物id
     */
    @SerializedName("id")
    var greetId : String = ""

    /**
     * 礼物名称
     */
    @SerializedName("content")
    var greetContent : String = ""

    /**
     * 礼物添加时间步
     */
    @SerializedName("add_time")
    var greetAddTime : String = ""

    /**
     * 破冰时间
     */
    @SerializedName("second")
    var greetTime : String = ""

    /**
     * 礼物余额类型
     */
    @SerializedName("type")
    var greetType : Int = 0
}
