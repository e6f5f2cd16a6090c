/*
 * Result of starting a waiting-call match, parsed from JSON: a status code, ticket counts, ticket
 * seconds and match type.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WaitcallStartMatchResult : Serializable {
    // 0 匹配中 1消耗匹配券 2 消耗超级匹配券 3 匹配成功 20 超级匹配剩余次数 21 超级匹配券不足 22 普通匹配券不足
    @SerializedName("code")
    var retCode = 0
        /**
         * Setters here are private, so outside code only reads these parsed values; startStamp
         * alone is writable.
         */
        private set

    @SerializedName("ticket_num")
    var ticketNum: Int = 0
        private set

    @SerializedName("super_ticket_num")
    var superTicketNum: Int = 0
        private set

    @SerializedName("ticket_second")
    var ticketSecond = 0
        private set

    @SerializedName("matching_type")
    var matchingType = 0
        private set //1 普通匹配  2 超级匹配

    //UI展示： 开始匹配的时间戳
    var startStamp: Long = 0
}
