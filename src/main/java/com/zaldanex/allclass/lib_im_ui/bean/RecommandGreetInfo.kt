package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecommandGreetInfo : Serializable {


    /**
     * 推荐列表user结构体。
     */
    @SerializedName("info")
    var userInfo: RecommandGreetUser? = null

    /**
     * status  1，在线 0离线。
     */
    var status: Int = 0

    /**
     * type 40
     * / 我收藏的主播
    ObtainMyHostInfo(0022),
    / 大神推荐
    ObtainRecommentInfo(0023),
    / 即将开播
    ObtainWillBeOpenAnchorInfo(0024)，
     */
    var type: Int = 0
}
