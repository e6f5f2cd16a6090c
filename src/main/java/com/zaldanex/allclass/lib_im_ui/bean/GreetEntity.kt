/*
 * Carries a status flag and two separate user lists, read by Gson from the list and new_list keys.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.UserEntity

import java.io.Serializable

class GreetEntity : Serializable {
    @SerializedName("status")
    var showStatus: Int = 0
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("list")
    var greedList: List<UserEntity>? = null
    @SerializedName("new_list")
    var greedNewList: List<UserEntity>? = null
}
