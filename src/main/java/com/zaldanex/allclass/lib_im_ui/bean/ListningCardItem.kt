/*
 * Describes one user card in a list response. Gson fills each property from its key, and an absent
 * key keeps the default, so age and the flags read 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListningCardItem : Serializable {

    @SerializedName("age")
    var age = 0

    @SerializedName("avatar")
    var avatar = ""


    @SerializedName("accost")
    var accost = 0


    @SerializedName("nickname")
    var nickName = ""


    /**
     * The user id is a String here, while LabelEntity keeps its id as an Int.
     */
    @SerializedName("uid")
    var userId = ""

    /**
     * 音频标签/语音签名
     */
    @SerializedName("audio_signature")
    var audio_signature = ""

    /**
     * 真人认证字段
     * 0：未通过 1：通过
     */
    @SerializedName("realman")
    var realman = 0

    /**
     * 实名认证
     * 0：未通过 1：通过
     */
    @SerializedName("auth")
    var auth = 0

}
