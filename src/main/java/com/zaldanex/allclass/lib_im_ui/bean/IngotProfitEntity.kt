/*
 * Carries balance, conversion and cash-out data from one JSON object. The JSON keys differ from
 * the property names, so a property can be renamed freely, but each SerializedName must keep
 * matching the server key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IngotProfitEntity : Serializable {
    @SerializedName("base_income_balance")
    var ingotBalance = "" //金币余额

    @SerializedName("gold")
    var diamondBalance = "" //钻石余额

    @SerializedName("config")
    var convertRatio = "" //转换比例

    @SerializedName("minDia")
    var minIngotNum = 0 //最低多少金币可以兑换

    @SerializedName("content")
    var convertContent = "" //说明

    @SerializedName("cash_status")
    var cashStatus = 0 //0不能提现 1可以提现

    /**
     * Cash amounts are Floats while balances are Strings, so the two need different handling when
     * shown or compared.
     */
    @SerializedName("cash_amount")
    var cashAmount = 0f //提现能到账

    @SerializedName("restrict_cash_amount")
    var restrictCashAmount = 0f //最少多少现金

}
