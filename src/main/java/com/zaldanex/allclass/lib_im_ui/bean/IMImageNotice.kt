package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *会话通知图实体
 */
class IMImageNotice : Serializable {
    //图片链接
    @SerializedName("pic")
    var picUrl: String = ""

    //跳转地址->H5链接
    @SerializedName("gourl")
    var webUrl: String = ""

}
