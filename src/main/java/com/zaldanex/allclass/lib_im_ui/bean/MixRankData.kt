/*
 * Holds a ranking: the current user's own rank info plus the list of ranked users, both nullable.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *榜单所有数据
 */
class MixRankData :Serializable{
    @SerializedName("info")
    var myRankInfo: MyRankInfo? = null

    @SerializedName("list")
    var userList: List<MixUserEntity>? = null
}
