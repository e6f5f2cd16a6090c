package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Payment method offered on the recharge pages.
 */
class RechargePayType : Serializable {
    /**
     * 101 = WeChat, anything else shows as Alipay
     */
    var payType: Int = 0

    /**
     * pay type sent with the order
     */
    var type: Int = 0

    var name: String = ""

    /**
     * 1: show the discount tag
     */
    var discount: Int = 0

    /**
     * 1: selected by default
     */
    var recommend: Int = 0
}
