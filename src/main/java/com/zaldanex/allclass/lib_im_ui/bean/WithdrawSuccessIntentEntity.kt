/*
 * Serializable holder of withdrawal type, money and card number strings.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

class WithdrawSuccessIntentEntity : Serializable {
    var type: String = ""
    var money: String = ""
    var cardNumber: String = ""
}
