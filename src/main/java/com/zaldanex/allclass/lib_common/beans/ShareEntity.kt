/*
 * Serializable share content: title, description, link and image url, plus flags for showing an
 * image, sharing the image only and hiding the copy link.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 分享的实体
 */
class ShareEntity : Serializable {
    /*标题*/
    var title = ""
    /*描述*/
    var desc = ""
    /*链接*/
    var url = ""
    /*图片地址*/
    var imgurl = ""

    var showImg = false
    @SerializedName("live_id")
    var liveId = ""

    /**
     * 动态分享只分享图片
     */
    var imgOnly = false

    /**
     * 是否隐藏拷贝链接
     */
    var hideCopyLink = false

    constructor() {}
    /**
     * Fills the five basic fields; liveId, imgOnly and hideCopyLink keep their defaults.
     */
    constructor(title: String, desc: String, url: String, imgurl: String, showImg: Boolean) {
        this.title = title
        this.desc = desc
        this.url = url
        this.imgurl = imgurl
        this.showImg = showImg
    }
}
