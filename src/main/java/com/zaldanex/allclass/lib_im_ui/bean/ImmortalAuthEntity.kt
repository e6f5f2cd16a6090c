package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 认证信息实体类
 */
class ImmortalAuthEntity: Serializable {
    /*
    submit: 是否提交了视频
    status: 审核进度  0被拒或未提交  1正在审核中  2审核通过
     */
    @SerializedName("submit")
    var submitStatus = 0

    @SerializedName("status")
    var status = 0

    @SerializedName("avatar")
    var headUrl = "" //认证的头像

    /**
     * Kept as an Int from default_avatar, unlike headUrl, which holds the avatar string.
     */
    @SerializedName("default_avatar")
    var default_avatar = 0 //默认头像

    @SerializedName("video")
    var videoUrl = "" //认证视频
}
