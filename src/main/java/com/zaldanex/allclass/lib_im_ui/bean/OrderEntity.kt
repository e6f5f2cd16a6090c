/*
 * Holds the order and timing result for a paid chat or video call. It carries the remaining and
 * free seconds with their order numbers, a status code, the prices, the room id, and the silenced
 * and reply flags. Gson fills each field from the key named in its annotation.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderEntity : Serializable {

    /**
     * 视频通话 "大于0：还可聊天时长(秒)  0：男性用户此次聊天满时间，此次付款后，可继续聊天
     * 66：女性用户此次聊天满撮合时间，之后聊天需要付费
     * 107：送了钻石用户，距离结束时间还有5分钟，所该请求提示
     * 88：女性免费额度已到，需要选择后面是否付费
     * 99：女性免费额度已到，需要选择后面是否付费.此时，VideoSecond为直到多久后必须掐掉"
     */
    @SerializedName("second")
    var balanceTime: Int = 0//聊天时间

    /**
     * The free seconds and coupon_orderno form a pair, just as second and orderno do above and
     * below.
     */
    @SerializedName("coupon_second")
    var couponTime: Int = 0//免费聊天时间，秒数

    @SerializedName("coupon_orderno")
    var couponTimeOrderNo: String? = null//撮合视频聊天order,发送卡片消息用

    @SerializedName("orderno")
    var balanceTimeOrderNo: String? = null//freetimes_‘+我的id+主播id+时间截

    /**
     * 更新商城专供+撮合视频聊天 p.MeetChat()返回的status的意思
     70：商城专供,需要充值s.WriteOrderTip
     71：商城专供,需要充值s.WriteOrderTip和坐标
     66：撮合视频聊天,需要充值s.WriteOrderTip
     65：撮合视频聊天,需要给主播反馈
     */
    @SerializedName("status")
    var orderStatus: Int = 0//订单状态

    @SerializedName("tips")
    var tips: String? = null//EncConsum文案提示

    @SerializedName("consum")
    var chatPrice: Int = 0//此次聊天的价格

    @SerializedName("videoprice")
    var videoPrice: Int = 0//视频通话的

    @SerializedName("roomid")
    var roomId: Int = 0

    @SerializedName("silenced")
    var silenced: Int = 0

    @SerializedName("reply")
    var msgReply: Int = 0
}
