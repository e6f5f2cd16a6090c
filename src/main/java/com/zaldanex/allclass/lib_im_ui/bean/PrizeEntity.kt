/*
 * Serializable prize record that Gson fills from the p_id, p_name and p_num keys into its id, name
 * and count.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PrizeEntity : Serializable {

    /**
     * 礼物ID
     */
    @SerializedName("p_id")
    var prizeId: Int = 0

    /**
     * 礼物名称
     */
    @SerializedName("p_name")
    var prizeName: String = ""

    /**
     * 礼物数量
     */
    @SerializedName("p_num")
    var prizeNum: Int = 0
}
