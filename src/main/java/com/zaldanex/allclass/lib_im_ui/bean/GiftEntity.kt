/*
 * Groups two lists of GiftCellEntity and one gold entry, all read from a single JSON object.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *礼物列表实体
 */
class GiftEntity : Serializable {
    //普通礼物
    @SerializedName("gifs")
    var giftList: MutableList<GiftCellEntity>? = null

    /**
     * Stays null when the JSON has no gold key.
     */
    @SerializedName("gold")
    var giftGoldEntity: GiftGoldEntity? = null

    //高级礼物
    @SerializedName("other")
    var advanceGiftList: MutableList<GiftCellEntity>? = null
}
