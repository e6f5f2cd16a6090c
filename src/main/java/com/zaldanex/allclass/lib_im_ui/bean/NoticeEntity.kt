package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

/**
 * type has meaning only for values 1 to 4 in its doc. It stays 0 when the key is absent, and Gson
 * passes any other value through unchecked.
 */
class NoticeEntity : JumpAble() {


    /**
     * 消息类型
    notice_type_sys	1	系统公告
    notice_type_match	2	比赛公告
    notice_type_interection	3	互动公告图
    notice_type_binding	4	绑定公告
     */
    @SerializedName("type")
    var type: Int = 0//消息类型

    /**
     * 消息标题
     */
    @SerializedName("title")
    var title: String = ""//标题

    /**
     * 消息副标题
     */
    @SerializedName("subtitle")
    var subTitle: String = ""

    /**
     * 消息内容
     */
    @SerializedName("content")
    var content: String = ""


    /**
     * 跳转类型
     */
    @SerializedName("jump_type")
    var jumpType: Int = 0//跳转类型

    /**
     * 跳转url.jumpType==1时,使用
     */
    @SerializedName("jump_url")
    var jumpUrl: String = ""//跳转url

}
