package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The lists stay null when their keys are missing, so check them before use. itemSelected is a
 * position in payItemList and is never range-checked here.
 */
class RechargePayEntity : Serializable {

    /**
     * 充值项
     */
    @SerializedName("list")
    var payItemList: MutableList<RechargeItem>? = null

    /**
     * 当前已选择的充值项位置
     */
    @SerializedName("selected")
    var itemSelected: Int = 0

    /**
     * 当前金币的数量
     */
    @SerializedName("coin")
    var goldBalance: Int = 0

    /**
     * 当前爱心的数量
     */
    @SerializedName("balance")
    var diamondBalance: Int = 0

    /**
     * 滚动信息
     */
    @SerializedName("notice")
    var notice: String = ""

    /**
     * The JSON key "broadcast" maps to buyRecordList, a list of plain strings.
     */
    @SerializedName("broadcast")
    var buyRecordList: MutableList<String>? = null

    /**
     * 0:非VIP 1:VIP
     */
    @SerializedName("vip")
    var isVip: Int = 0

    /**
     * 1:已绑定手机号 0:未绑定手机号
     */
    @SerializedName("is_bind")
    var isPhoneBind: Int = 0

    /**
     * 过期时间
     */
    @SerializedName("end_time")
    var vipExpireTime: String = ""

    /**
     * VIP充值项
     */
    @SerializedName("vip_list")
    var payVipItemList: MutableList<VipItem>? = null

    /**
     * 1:默认折叠 0:默认展开
     */
    @SerializedName("unfold")
    var unfold: Int = 0

    /**
     * 充值引导点
     *  n >  点击兑换 =  兑换钻石
     *   第1位 = 抽奖中签 =  提取奖品
     * 第2位 = 接触好友关系(卸载前 tips 为对你一见钟情) = 解除好友关系
     * 第3位 = 结识好友关系 = 结识好友
     * 第4位 = 直播间 = 进入直播间
     * 第5位 = 直播间 = 进入首充引导
     */
    @SerializedName("show_exchange")
    var show_exchange: Int = 0

    //用户积分
    @SerializedName("user_integrals")
    var user_integrals: String = ""

    /**
     * 支付类型
     */
    @SerializedName("pay_types")
    var payTypes: MutableList<RechargePayType>? = null //支付方式
}
