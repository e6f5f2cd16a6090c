/*
 * Holds message-page counts and switches read by Gson: new visitor, contact and follow counts, a
 * new-message count, a fold flag, a tv flag and two nested objects, each nested one null when its
 * key is missing.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.IMActivityCenter

import java.io.Serializable

class IMSysMsgInfoEntity : Serializable {
    //查看我的访客人数
    @SerializedName("new_look_num")
    var msgMyNewVisitorNum: Int = 0

    //查看我的联系人人数
    @SerializedName("new_video_log_num")
    var msgMyNewContactNum: Int = 0

    //查看我的关注人数
    @SerializedName("new_follow_num")
    var msgMyNewFollowNum: Int = 0

    //新消息人数
    @SerializedName("new_message_num")
    var sysMsgNum = 0

    //陌生人隐藏状态
    @SerializedName("fold")
    var showStranger = 0

    //是否开启电视墙， 0：关闭， 1：开启
    @SerializedName("tv")
    var isOpenTVWall: Int = 0

    //活动中心
    @SerializedName("active")
    var imActivityCenter: IMActivityCenter? = null

    /**
     * Bound to the remind key; stays null when remind is absent, so check for null before using
     * it.
     */
    @SerializedName("remind")
    var onlineUser: IMSysMsgOnlineEntity? = null
}
