/*
 * Holds the daily earnings response: a nullable description and a list of DailyEarningInfo rows,
 * which is null when "list" is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DailyEarningsEntity : Serializable {

    @SerializedName("desc")
    var desc : String? = ""

    @SerializedName("list")
    var earningsList : List<DailyEarningInfo> ?= null
}
