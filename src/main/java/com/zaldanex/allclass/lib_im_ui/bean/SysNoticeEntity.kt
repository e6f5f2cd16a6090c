package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SysNoticeEntity : Serializable {
    /**
     * The list may be null; check before iterating.
     */
    @SerializedName("list")
    var sysNoticeList: List<SysNoticeBean>? = null
    @SerializedName("read_num")
    var readNum: Int = 0
}
