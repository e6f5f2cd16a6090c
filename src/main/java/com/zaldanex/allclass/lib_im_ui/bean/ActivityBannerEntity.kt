/*
 * Gson model of one activity banner that extends JumpAble and is left open for subclasses; a
 * missing key keeps the empty string or 0 default rather than null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class ActivityBannerEntity : JumpAble() {
    @SerializedName("pid")
    var pid = ""

    //背景图片
    @SerializedName("p_url")
    var cover = ""

    //跳转的网页链接
    @SerializedName("jump_url")
    var webUrl = ""

    //页面标题
    @SerializedName("p_desc")
    var desc = ""

    //是否可以进入页面：1=可以，0=不可以
    @SerializedName("is_jump")
    var isJump = 0

    //页面发放时间
    @SerializedName("stime")
    var releaseTime = ""

    //页面离结束的时间（剩余多少秒）时间为0，页面消失
    @SerializedName("etime")
    var countDownTime = 0
}
