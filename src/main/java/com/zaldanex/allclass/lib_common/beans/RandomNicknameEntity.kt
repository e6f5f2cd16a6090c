/*
 * Gson-mapped, Serializable nickname record with its id and its add time, which is kept as a
 * string.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RandomNicknameEntity : Serializable {
    @SerializedName("id")
    var id = 0
    @SerializedName("nickname")
    var nickName = ""

    @SerializedName("add_time")
    var addTime = ""
}
