/*
 * Holds one page of diamond records: pageIndex has no @SerializedName and starts at 1, and
 * billList comes from "info" and may be null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 描述 钻石流水返回
 */
class DiamondBillEntity : Serializable {

    /**
     * 当前请求页数
     */
    var pageIndex : Int = 1

    @SerializedName("info")
    var billList : ArrayList<DiamondBillInfo> ?= null
}
