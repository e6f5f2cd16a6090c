/*
 * Holds the constants and stateless helpers used for audio and video call signalling. Incoming
 * signalling JSON is parsed into a VideoCallEntity and filtered. Call info is checked for
 * completeness, and room IDs are drawn at random. Outgoing offline-push, base, busy and end
 * payloads are built from an existing entity or from a default one. The object keeps no mutable
 * state, and each helper creates its own Gson or Random, so the calls need no set order.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallBaseEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallBusyEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEndEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean
import java.util.Random

object AVConfig {
    // 腾讯视频通话 IM appid
    const val SDKAPPID: Int = 0
    // 最小房间号字段
    const val ROOM_ID_MIN: Int = 1
    // 最大房间号字段
    const val ROOM_ID_MAX: Int = Int.MAX_VALUE
    // Extension扩展协议中 av 相关数据的businessID字段
    const val AV_BUSINESSID: String = "av_call"
    // 超时时间，单位为秒
    const val TIME_OUT_COUNT: Int = 30
    // 音视频类型
    const val AV_TYPE_VALUE: Int = 2
    // AV 状态
    const val AV_STATUS_NO: Int = 0

    /**
     * 信令版本号
     */
    const val AV_CALL_VERSION: Int = 4

    /**
     * 把 JSON 字符串解析为 VideoCallEntity，callType 为 0 且 businessID 不是 av_call 时返回 null
     */
    fun String?.getVideoCallEntity(): VideoCallEntity? {
        // A null receiver returns null at once, without creating a Gson instance.
        return if (null == this) null else kotlin.run {
            val type = object : TypeToken<VideoCallEntity>() {}.type
            // Malformed JSON makes fromJson throw. The exception is swallowed and treated as no
            // entity, so callers see null instead of an error.
            val videoCall = try {
                Gson().fromJson<VideoCallEntity>(this, type)
            } catch (e: Exception) {
                null
            }
            val isValid = videoCall != null && (videoCall.callType != 0 || videoCall.businessID ?: "" == "av_call")
            if (isValid) videoCall else null
        }
    }

    /**
     * 判断VideoCallTotalInfo 有效性
     */
    fun VideoCallTotalInfo?.isValid(): Boolean {
        // All checks must pass: a non-null receiver, a non-null videoCallEntity, and a non-empty
        // inviteID and inviter. An empty string fails the same way as null.
        return this != null && this.videoCallEntity != null && !this.inviteID.isNullOrEmpty() && !this.inviter.isNullOrEmpty()
    }

    /**
     * 获取一个房间号
     */
    fun generateRoomID(): Int {
        val min = ROOM_ID_MIN
        val max = ROOM_ID_MAX
        // nextInt(n) returns 0 to n-1, so adding min gives min to max inclusive. With min 1 and
        // max Int.MAX_VALUE, n is Int.MAX_VALUE - 1 + 1 = Int.MAX_VALUE, which stays in Int range,
        // and the result falls in 1 to Int.MAX_VALUE.
        return Random().nextInt(max - min + 1) + min
    }

    /**
     * 创建一个 离线通知 推送
     */
    fun getOfflinePushInfo(model: UserModel): V2TIMOfflinePushInfo {
        val messageContainerBean = OfflineMessageContainerBean()
        val entity = OfflineMessageBean().apply {
            // The whole UserModel is serialized as the message content. Its name and avatar also
            // fill nickname and faceUrl, with null falling back to an empty string.
            content        = Gson().toJson(model)
            // sender and sendTime are read from the current V2TIMManager session when the payload
            // is built.
            sender         = V2TIMManager.getInstance().loginUser
            action         = 2
            sendTime       = V2TIMManager.getInstance().serverTime
            nickname       = model.userName ?: ""
            faceUrl        = model.userAvatar ?: ""
            chatType       = 2
        }
        messageContainerBean.entity = entity

        return V2TIMOfflinePushInfo().apply {
            // The container, not the bare entity, is serialized to JSON and then to UTF-8 bytes
            // for the push extension.
            ext                 = Gson().toJson(messageContainerBean).toByteArray()
            androidOPPOChannelID = "tuikit"
            desc        = AppContext.getString(R.string.videocall_offline_call_tip)
        }
    }

    /**
     * 根据videoCall生成 VideoCallBaseEntity
     */
    fun getBaseVideoCall(videoCall: VideoCallEntity?): VideoCallBaseEntity {
        // A null entity falls back to a fresh entity of type AV_TYPE_VALUE. Its roomID is
        // whatever VideoCallEntity() holds by default.
        val entity = videoCall ?: VideoCallEntity().apply {
            version    = AV_CALL_VERSION
            callType   = AV_TYPE_VALUE
            businessID = AV_BUSINESSID
        }
        return VideoCallBaseEntity().apply {
            version    = AV_CALL_VERSION
            callType   = entity.callType
            businessID = AV_BUSINESSID
            roomID     = entity.roomID
        }
    }

    /**
     * 根据videoCall生成 BusyVideoCall
     */
    fun getBusyVideoCall(videoCall: VideoCallEntity?): VideoCallBusyEntity {
        val entity = videoCall ?: VideoCallEntity().apply {
            version    = AV_CALL_VERSION
            callType   = AV_TYPE_VALUE
            businessID = AV_BUSINESSID
        }
        // Only callType and roomID come from the input. version and businessID are always reset to
        // this object's constants, even when the input carries other values.
        return VideoCallBusyEntity().apply {
            version    = AV_CALL_VERSION
            callType   = entity.callType
            businessID = AV_BUSINESSID
            roomID     = entity.roomID
            lineBusy   = ""
        }
    }

    /**
     * 根据videoCall生成 EndVideoCall
     */
    fun getEndVideoCall(videoCall: VideoCallEntity?, duration: Long): VideoCallEndEntity {
        val entity = videoCall ?: VideoCallEntity().apply {
            version    = AV_CALL_VERSION
            callType   = AV_TYPE_VALUE
            businessID = AV_BUSINESSID
        }

        // duration is stored in callEnd unchanged, with no unit conversion or range check.
        return VideoCallEndEntity().apply {
            version    = AV_CALL_VERSION
            callType   = entity.callType
            businessID = AV_BUSINESSID
            roomID     = entity.roomID
            callEnd    = duration
        }
    }
}
