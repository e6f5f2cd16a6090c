package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity

// Result mappers that turn an HttpResult into a typed entity, falling back to a
// newly built instance when the payload is missing or of another type.
class HomeRepository {

    companion object {

        /**
         * Throws an [ApiException] for a failed result. Otherwise returns the payload when it is a [T],
         * else a new [T] from its no-argument constructor, or null if that cannot be built.
         */
        private inline fun <reified T : Any> unwrapData(result: HttpResult<*>): T? {
            // A failed result always throws here, so a caller gets null only when no fallback
            // instance can be built.
            if (!result.isSuccessful()) {
                throw ApiException(result.ret_code, result.ret_msg ?: "")
            }
            val data = result.data
            // Type arguments are erased, so for a list type only the List itself is checked, not
            // its elements.
            if (data is T) {
                return data
            }
            return runCatching {
                // A type without a no-argument constructor throws here, and runCatching turns that
                // into a null return.
                val declaredConstructor = T::class.java.getDeclaredConstructor()
                if (declaredConstructor == null) {
                    null
                } else {
                    // Lets a private no-argument constructor be used as well.
                    declaredConstructor.isAccessible = true
                    declaredConstructor.newInstance()
                }
            }.getOrNull()
        }

        /** 发送心跳领取水晶 */
        private fun mapHeartbeatRecord(it: HttpResult<*>): HeartbeatRecordEntity? {
            return unwrapData<HeartbeatRecordEntity>(it)
        }

        /** 获取礼物订单号 */
        private fun mapGiftOrderNumber(it: HttpResult<*>): OrderEntity? {
            return unwrapData<OrderEntity>(it)
        }

        /** 获取红包订单号 */
        private fun mapRedPacket(it: HttpResult<*>): RedEnvelopEntity? {
            return unwrapData<RedEnvelopEntity>(it)
        }

        /** 支付完成通知 */
        private fun mapNotityRedPacket(it: HttpResult<*>): RedEnvelopNotityEntity? {
            return unwrapData<RedEnvelopNotityEntity>(it)
        }

        /** 支付礼物币下单 */
        private fun mapPayGiftCostA(it: HttpResult<*>): Any? {
            // With Any, every non-null payload passes the check, and a null payload yields a plain
            // new Any.
            return unwrapData<Any>(it)
        }

        /** 支付礼物币下单 */
        private fun mapPayGiftCostB(it: HttpResult<*>): Any? {
            return unwrapData<Any>(it)
        }

        /** 获取金币宝箱数据 */
        private fun mapGoldBoxData(it: HttpResult<*>): GoldBoxEntity? {
            return unwrapData<GoldBoxEntity>(it)
        }

        /** 领取金币宝箱奖励 */
        private fun mapGoldAward(it: HttpResult<*>): Any? {
            return unwrapData<Any>(it)
        }

        /** 获取任务列表 */
        private fun mapTaskInfo(it: HttpResult<*>): List<EditUserTaskInfoEntity>? {
            // List is an interface with no constructor, so a payload that is not a list gives
            // null.
            return unwrapData<List<EditUserTaskInfoEntity>>(it)
        }

        /** 领取任务奖励 */
        private fun mapReceiveInfoAward(it: HttpResult<*>): RedEnvelopNotityEntity? {
            return unwrapData<RedEnvelopNotityEntity>(it)
        }

        /** 修改资料 */
        private fun mapUpdateEditInfo(it: HttpResult<*>): EditUserUpdateEntity? {
            return unwrapData<EditUserUpdateEntity>(it)
        }

        /** 语音条数配置 */
        private fun mapVoiceConfig(it: HttpResult<*>): VoiceSignatureParamEntity? {
            return unwrapData<VoiceSignatureParamEntity>(it)
        }
    }

}
