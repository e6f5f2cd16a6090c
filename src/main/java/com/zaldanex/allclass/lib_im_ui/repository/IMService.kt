/*
 * Declares the three charge endpoints behind IMRepository: the pre-video check, the order lookup
 * and the video cost. Each one sends its arguments as query parameters under the API Domain header
 * and returns a Single of HttpResult for the repository to unwrap and schedule.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreVideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatRechargeResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface IMService {

    /**
     * The second argument is named toUserId here but goes out as aid; IMRepository passes its own
     * aid argument into it.
     */
    @Headers("Domain:API")
    @GET("charge/prevideo")
    fun preVideoCall(
        @Query("uid") userId: String,
        @Query("aid") toUserId: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<PreVideoCallEntity>>

    /**
     * 查询订单号
     *  type int  1:心动，2陪聊, 3 文字 4 图片，7短语
     *  aid int false 被陪聊用户的ID（type=2时）
     *  chat int false 陪聊币购买类型，1：秒，2：分钟
     */
    @Headers("Domain:API")
    @GET("charge/chattime")
    fun queryOrderInfo(
        @Query("type") orderType: Int,
        @Query("token") accessToken: String,
        @Query("yysign") yySign: String,
        @Query("chat") chatFlag: Int,
        @Query("aid") toUserId: String
    ): Single<HttpResult<OrderEntity>>

    /**
     * Takes seven query parameters, with mark as a Long and call_type as an Int.
     * IMRepository.videoChatRecharge supplies them in this exact order, with chat defaulting to 2
     * there.
     */
    @Headers("Domain:API")
    @GET("charge/videoCost")
    fun videoChatRecharge(
        @Query("mark") mark: Long, @Query("token") accessToken: String,
        @Query("chat") chatFlag: Int, @Query("aid") toUserId: String, @Query("yysign") yySign: String,
        @Query("room_id") roomId: String,@Query("call_type") call_type:Int
    ): Single<HttpResult<VideoChatRechargeResult>>

}
