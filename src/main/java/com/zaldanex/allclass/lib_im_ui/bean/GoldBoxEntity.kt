package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *金币宝箱实体
 */
class GoldBoxEntity : Serializable {
    //金币数量
    @SerializedName("gold")
    var goldNum = ""

    //是否隐藏
    @SerializedName("check")
    var checkStatus: Int = 1

}
