/*
 * Wraps a card list with errno and errmsg; errno stays -1 and the list stays null when their keys
 * are absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListningCardEntity : Serializable {

    @SerializedName("errno")
    var errno = -1

    @SerializedName("errmsg")
    var errmsg = ""

    @SerializedName("list")
    var ListningList: List<ListningCardItem>? = null

}
