/*
 * Extends UserEntity with the fields of a general user, which Gson parses through the JSON keys
 * named in each @SerializedName; the class is open for subclassing.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

/**
 * 描述：一般用户实体
 */
open class ComUserEntity : UserEntity() {

    @SerializedName("state")
    var onlineStatusSearch = ""     //搜索列表中的在线状态

    @SerializedName("tag_name")
    var labelList: MutableList<String>? = null

    /**
     * The city key lands in userPos here, while AuthUserEntity stores the same key in city.
     */
    @SerializedName("city")
    var userPos: String = ""

    @SerializedName("mystery")
    var mysteryMen: Int = 0

    @SerializedName("online")
    var onlineStatus: String = ""
}
