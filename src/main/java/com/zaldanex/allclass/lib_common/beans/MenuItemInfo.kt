package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

import java.io.Serializable

//"list": [
//{
//    "title": "",   //标题
//    "icon": "",   //图标
//    "flashText": "",  //文字边框闪动
//    "type": 4  //badge  0 常规图标点击事件   1 new角标 2 最新美图红点角标 3 动态红点 4 长消息折角图标  5 长消息icon（群组静音默认和下边数字角标互斥，不会共存）  6 正常图标 + 绿色border光效 + New角标
//}
//]
open class MenuItemInfo : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("subText")
    var subText: MutableList<RichTextUIItem>? = null

    @SerializedName("flashText")
    var flashText: String? = null

    /**
     * -1 when type is missing, which is outside the 0–6 badge values listed above.
     */
    @SerializedName("type")
    var type = -1

    @SerializedName("badgeVer")
    var badgeVer = 0

    /**
     * Null when the item has no action, as are title, icon, subText and flashText when absent.
     */
    @SerializedName("action")
    var action: ActionEntity? = null
}
