/*
 * Receives an order lookup result: a possibly null OrderEntity, or a failure message.
 */
package com.zaldanex.allclass.lib_im_ui.interfaces

import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity

/**
 * 获取订单号的回调
 */
interface IOrderCallback {
    fun onSuccess(orderInfo: OrderEntity?)

    fun onFailure(msg: String)
}
