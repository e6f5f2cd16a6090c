/*
 * Gson model that pairs a user's video list with their photo list; either list is null when its
 * key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class AlbumVideoEntity {
    //视频集合
    @SerializedName("videoData")
    var videoList: List<VideoEntity>? = null

    //照片集合
    @SerializedName("photoData")
    var photoList: List<AlbumEntity>? = null

    /**
     * Stays 10 when the response has no video_limit key.
     */
    @SerializedName("video_limit")
    var videoLimit: Int = 10
}
