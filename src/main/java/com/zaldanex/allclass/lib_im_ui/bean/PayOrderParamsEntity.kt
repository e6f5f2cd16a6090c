/*
 * Carries the routing target for a payment step: a jump URL and jump type, plus the app id,
 * original id and page path used to open a mini-program.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayOrderParamsEntity : Serializable {

    /**
     * 访问路由的参数
     * 最终跳转的url
     */
    @SerializedName("jumpurl")
    var jumpUrl: String = "" //最终跳转的url

    /**
     * 访问路由的参数
     * 跳转类型：1：内部网页；2：外部网络；3：无操作；4：登录；5：vip中心；6：上传头像页；7：我的订单；8：充值记录；9：隐身卡；
     */
    @SerializedName("jumptype")
    var jumpType: Int = 0 //跳转类型

    /**
     * 跳转小程序的appid
     */
    @SerializedName("appid")
    var WXAppletsAppId: String = ""

    /**
     * 小程序原始ID
     */
    @SerializedName("gh_id")
    var WXAppletsGhId: String = ""

    /**
     * 小程序页面路径
     */
    @SerializedName("pay_path")
    var WXAppletsPayPath: String = ""

}
