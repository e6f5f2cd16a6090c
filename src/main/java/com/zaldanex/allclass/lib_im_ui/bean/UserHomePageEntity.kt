/*
 * Gson-mapped home-page payload for one user, holding nested AuthUserEntity and RealnameAuth
 * objects, social counts, balances, status flags, profits as strings, links and a height range.
 * Nullable String fields start as empty, so they read as empty when the key is absent but become
 * null when the JSON sends an explicit null. Integer counts and flags default to zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import java.io.Serializable

class UserHomePageEntity : Serializable {



    @SerializedName("userinfo")
    var userInfo: AuthUserEntity? = null

    @SerializedName("new_invite_link")
    var inviteUrl:String?=""

    @SerializedName("fanscount")
    var fansCount: Int = 0

    @SerializedName("followcount")
    var followCount: Int = 0

    @SerializedName("miyoucount")
    var miyouCount: Int = 0

    @SerializedName("vip")
    var isVip: Int = 0

    @SerializedName("gold")
    var userGold: Int = 0

    @SerializedName("coin")
    var usercoin:Int=0

    @SerializedName("realman")
    var realCertify: Int = 0

    /**
     * The list type allows null elements as well as a null list, so check each entry before use.
     */
    @SerializedName("allcareer")
    var careerList: List<String?>? = null

    @SerializedName("allemotion")
    var emotionList: List<String?>? = null

    /**
     * Typed as non-null, yet Gson sets fields by reflection, so an explicit JSON null still ends
     * up stored here.
     */
    @SerializedName("vip_end_time")
    var vipEndtime: String = ""

    @SerializedName("level_status")
    var levelStatus: Int = 0

    @SerializedName("level_link")
    var levelUrl: String? = ""

    @SerializedName("bind_status")
    var bindStatus: Int = 0

    @SerializedName("invite_status")
    var inviteStatus: Int = 0

    @SerializedName("is_receive")
    var bShowAward: Int = 0

    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null

    @SerializedName("today_profit")
    var todayProfit: String? = ""

    @SerializedName("yestoday_profit")
    var yesterdayProfit: String? = ""

    @SerializedName("month_profit")
    var monthProfit: String? = ""

    @SerializedName("base_income_balance")
    var ingotBalance: String? = ""

    @SerializedName("cash_status")
    var cashStatus: String?=""

    @SerializedName("mobile")
    var userPhone: String? = ""

    @SerializedName("audio_signature")
    var audioSignature: String?=""

    @SerializedName("chatprice_link")
    var chatPriceUrl:String?=""

    @SerializedName("pof_url")
    var pofUrl:String?=""

    /**
     * The 150 and 200 defaults survive only when the keys are absent; the maximum is read from the
     * key spelled maxheitght, which must match the JSON exactly.
     */
    @SerializedName("minheight")
    var minHeight:Int = 150

    @SerializedName("maxheitght")
    var maxHeight:Int = 200

}
