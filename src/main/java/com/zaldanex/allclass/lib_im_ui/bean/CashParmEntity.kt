/*
 * Holds the withdrawal parameters returned by the cash-out call, filled by Gson from the
 * snake_case keys in each @SerializedName. Every field is a String with a non-null default, so a
 * key that is absent leaves its default in place.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述  提现接口参数返回实体
 */
class CashParmEntity : Serializable {

    /**
     * 手机号码
     */
    @SerializedName("mobile")
    var mobile: String = ""

    /**
     * 税率
     */
    @SerializedName("tax_rate")
    var taxRate: String = ""

    /**
     * The upper and lower withdrawal limits arrive as strings, so they must be parsed before any
     * amount is compared against them.
     */
    @SerializedName("cash_max")
    var withdrawMax: String = ""

    @SerializedName("cash_min")
    var withdrawMin: String = ""

    /**
     * 余额
     */
    @SerializedName("balance")
    var ingotBalance: String = ""

    /**
     * Defaults to "0" rather than an empty string when card_no is absent.
     */
    @SerializedName("card_no")
    var cardNumber: String = "0"

    @SerializedName("realname")
    var realName: String = ""

    @SerializedName("id_card")
    var identityCard: String = ""

    @SerializedName("cash_rule_link")
    var ruleUrl: String = ""

    @SerializedName("rule")
    var rule: String = ""
}
