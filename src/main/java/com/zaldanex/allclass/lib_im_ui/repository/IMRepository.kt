/*
 * Wraps the IM charge endpoints as RxJava Singles that run the request on the io scheduler and
 * deliver results on the Android main thread, so subscribers may touch views. Order lookup and the
 * pre-call check unwrap HttpResult and fail with ApiException on an unsuccessful reply. The
 * recharge call instead returns the whole HttpResult and fails only when data is missing.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreVideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatRechargeResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object IMRepository {

    /**
     * Created once, when the object is first used, and shared by all three methods.
     */
    private val iMService = ServiceFactory.get(IMService::class.java)

    /**
     * 查询订单号
     *  type int  1:心动，2陪聊, 3 文字 4 图片，7短语
     *  aid int false 被陪聊用户的ID（type=2时）
     *  chat int false 陪聊币购买类型，1：秒，2：分钟
     */
    fun queryOrderInfo(
        orderType: Int,
        accessToken: String,
        yySign: String,
        chatFlag: Int,
        toUserId: String
    ): Single<OrderEntity> = iMService.queryOrderInfo(orderType, accessToken, yySign, chatFlag, toUserId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            // The map runs on the main thread because it follows observeOn. A failed reply becomes
            // an ApiException carrying ret_code and ret_msg, or an empty message when ret_msg is
            // null.
            if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg.orEmpty())
            // 没有数据时用反射创建一个空实例
            it.data ?: runCatching {
                OrderEntity::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    // Needs a no-argument constructor; setting isAccessible lets a private one be
                    // used, and any exception from the lookup or construction becomes null through
                    // runCatching.
                    newInstance()
                }
            }.getOrNull()
        }

    /**
     * 充值之后的反馈
     * @param toUserId 被聊的用户(主播)
     * @param mark 聊币订单号
     * @param chat 扣费模式，1是按秒扣费，2是按分钟扣费
     * @return Single<HttpResult<VideoChatRechargeResult>>
     */
    fun videoChatRecharge(
        mark: Long, roomId: String, toUserId: String,
        mCallType: Int,
        chat: Int = 2
    ): Single<HttpResult<VideoChatRechargeResult>> {
        // Unlike the other two methods, this one fills in the token and sign itself. The token
        // comes from UserController, and the sign is built from toUserId, mark and chat, so the
        // signed chat value always matches the one sent.
        return iMService.videoChatRecharge(
            mark, UserController.getAccessToken(), chat,
            toUserId, ApiSignUtils.videoChatRechargeSign(toUserId, mark, chat), roomId, mCallType
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (null != it.data) {
                    // Only data is checked, not isSuccessful, so a reply with a failure code but
                    // non-null data still reaches the subscriber.
                    return@map it
                } else throw ApiException(it.ret_code, it.ret_msg.orEmpty())
            }

    }

    fun preVideoCallParam(
        userId: String, aid: String, yySign: String
    ): Single<PreVideoCallEntity> = iMService.preVideoCall(userId, aid, yySign)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            // Same unwrapping and empty-instance fallback as queryOrderInfo, except that the
            // caller supplies yySign.
            if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg.orEmpty())
            // 没有数据时用反射创建一个空实例
            it.data ?: runCatching {
                PreVideoCallEntity::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }
            }.getOrNull()
        }
}
