/*
 * Extends UserEntity with a moment's post data, so the poster's fields and the post's text, media
 * and like state come from one JSON object.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.UserEntity

class MixMomentEntity : UserEntity() {
    @SerializedName("content") //描述
    var momentContent: String? = null

    @SerializedName("pub_time")
    var pubTime: String? = null

    @SerializedName("is_online") //是否在线
    var isOnline = 0

    @SerializedName("like_num") //被点赞数
    var likeNum = 0

    @SerializedName("is_like") //是否被点赞过
    var isLike = 0

    @SerializedName("video") // 单视频和无视频  无视频是null
    var videoUrl: String? = null

    @SerializedName("photo_url") //视频封面
    var videoCover: String? = null

    @SerializedName("imgs") //多图片
    var imgList: List<String>? = null

    @SerializedName("cid")
    var cid: Int = 0


    @SerializedName("is_vip")
    var needVip: Int = 0


    @SerializedName("videos") //多视频
    var videoList: List<String>? = null

    /**
     * According to the key comments, url carries a single video or multiple images, so read it
     * together with video, imgs and videos to choose which media to show.
     */
    @SerializedName("url") //单视频和多图片
    var momentVideoUrl: String? = null

}
