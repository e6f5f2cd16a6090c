/*
 * Holds a user's profile fields, all Strings filled by Gson from the matching JSON keys, so age,
 * height and similar values stay unparsed text.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InfoUser : Serializable {
    @SerializedName("avatar")
    var avatar = ""

    @SerializedName("nickname")
    var nickname = ""

    @SerializedName("age")
    var age = "" //2000.10.20

    @SerializedName("career")
    var career = "" //职业

    @SerializedName("height")
    var height = "" //身高

    @SerializedName("constellation")
    var constellation = "" //星座
}
