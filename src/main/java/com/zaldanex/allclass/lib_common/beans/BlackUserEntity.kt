/*
 * Holds one blacklist entry that Gson fills from the aid, blacktype and position keys; the class
 * is open and Serializable.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：黑名单列表里面的用户信息
 */
open class BlackUserEntity : Serializable {

    @SerializedName("aid")
    var userAid: String = ""

    @SerializedName("blacktype")
    var blackType = 0

    @SerializedName("position")
    var position: Int = 0
}
