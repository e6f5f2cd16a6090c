/*
 * Turns chat SDK messages into short preview text for conversation rows, floating notices and
 * single-element summaries, and decides when a chat row shows its timestamp. Custom payloads go
 * through parseCustomCallMsg, which reads the element bytes as JSON into CustomIMMessageEntity.
 * For call signalling it also rewrites oldText through getAVMsgContent and sets msgType to 11. The
 * preview builders then branch on msgType, and getMsgTitle maps numeric codes to string resources.
 * Parsing can write extra on the MessageInfo it is given, and getConversationShowMsg later reads
 * extra as a fallback label.
 */
@file:JvmName("TIMMessageUtilsKt")

package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.tencent.imsdk.message.CustomElement
import com.tencent.imsdk.message.ImageElement
import com.tencent.imsdk.message.Message
import com.tencent.imsdk.message.MessageBaseElement
import com.tencent.imsdk.message.SoundElement
import com.tencent.imsdk.message.TextElement
import com.tencent.imsdk.message.VideoElement
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date

/**
 * Appends a preview of the conversation's last message to spanBuilder and returns the builder
 * produced by the chosen branch. When the receiver or its lastMessage is null, only an empty
 * section is appended.
 */
fun ConversationInfo?.getConversationShowMsg(
    context: Context,
    spanBuilder: SpanUtil.SpanBuilder
): SpanUtil.SpanBuilder? {
    this?.run {
        lastMessage?.let { messageInfo ->
            val sb = messageInfo.timMessage?.run {
                when (elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                        spanBuilder.addSection(messageInfo.timMessage?.textElem?.text ?: "")
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                        // For media, a value already stored in extra wins over the generic
                        // localized label.
                        spanBuilder.addSection(
                            messageInfo.extra?.toString() ?: AppContext.getString(R.string.msg_audio)
                        )
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                        spanBuilder.addSection(
                            messageInfo.extra?.toString() ?: AppContext.getString(R.string.msg_pic)
                        )
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                        spanBuilder.addSection(
                            messageInfo.extra?.toString() ?: AppContext.getString(R.string.msg_video)
                        )
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                        // runCatching turns a malformed payload into null instead of an exception.
                        // Passing messageInfo lets a recognised call message also store its status
                        // text in extra.
                        val customMsgInfo = runCatching {
                            messageInfo.timMessage?.parseCustomCallMsg(messageInfo)
                        }.getOrNull()

                        when {
                            customMsgInfo == null -> spanBuilder.addSection(
                                messageInfo.extra?.toString() ?: AppContext.getString(R.string.conversation_text_default)
                            )
                            // 11 is the code parseCustomCallMsg assigns to a call message with
                            // non-empty text, so oldText holds the call status line here.
                            customMsgInfo.msgType == 11 -> {
                                spanBuilder.addSection(
                                    if (customMsgInfo.oldText.isNullOrEmpty()) AppContext.getString(R.string.conversation_text_default) else customMsgInfo.oldText.orEmpty()
                                )
                            }
                            // Icon first, then the coloured title; the leading space separates the
                            // title from the image. getMsgTitle(7) resolves to msg_audio_video.
                            customMsgInfo.msgType == 7 -> {
                                spanBuilder.addImage(
                                    context,
                                    R.drawable.ic_msg_video
                                )
                                spanBuilder.addForeColorSection(
                                    " ${customMsgInfo.msgType.getMsgTitle()}",
                                    ContextCompat.getColor(context, com.tencent.qcloud.tim.uikit.R.color.read_dot_bg_new)
                                )
                            }
                            // Types 9 and 12 render the same way: coloured gift text first, then
                            // the gift icon, the reverse of the order used for type 7.
                            customMsgInfo.msgType == 9 -> {
                                spanBuilder.addForeColorSection(
                                    context.getString(R.string.tim_send_accost_gift),
                                    ContextCompat.getColor(context, com.tencent.qcloud.tim.uikit.R.color.read_dot_bg_new)
                                )
                                spanBuilder.addImage(
                                    context,
                                    R.drawable.ic_accost_gift
                                )
                            }
                            customMsgInfo.msgType == 12 -> {
                                spanBuilder.addForeColorSection(
                                    context.getString(R.string.tim_send_accost_gift),
                                    ContextCompat.getColor(context, com.tencent.qcloud.tim.uikit.R.color.read_dot_bg_new)
                                )
                                spanBuilder.addImage(
                                    context,
                                    R.drawable.ic_accost_gift
                                )
                            }
                            // Type 8 shows plain alert-gift text; the else branch uses
                            // getMsgTitle, which gives the default text for unknown codes.
                            customMsgInfo.msgType == 8 -> {
                                spanBuilder.addSection(
                                    context.getString(R.string.msg_alert_gift)
                                )
                            }
                            else -> spanBuilder.addSection(
                                customMsgInfo.msgType.getMsgTitle()
                            )
                        }
                    }
                    else -> {
                        spanBuilder.addSection(AppContext.getString(R.string.conversation_text_default))
                    }
                }
            }

            // Returns from the whole function, so the empty section at the end is only added when
            // there is no last message.
            return sb ?: spanBuilder.addSection(messageInfo.extra?.toString() ?: "")
        }
    }
    spanBuilder.addSection("")
    return spanBuilder
}

/**
 * Summarises one element as text. The result is never null or empty in practice, because both
 * cases are replaced by chat_content_unknown.
 */
fun MessageBaseElement.getMsgContent(): String? {
    var content = when (this) {
        is TextElement -> textContent ?: ""
        is SoundElement -> AppContext.getString(R.string.msg_audio)
        is ImageElement -> AppContext.getString(R.string.msg_pic)
        is VideoElement -> AppContext.getString(R.string.msg_video)
        is CustomElement -> {
            val customMsgInfo = runCatching {
                // Called without a MessageInfo, so no extra is written here.
                parseCustomCallMsg()
            }.getOrNull()

            when {
                customMsgInfo == null->null
                customMsgInfo.msgType == 11 -> {
                    customMsgInfo.oldText ?: ""
                }
                customMsgInfo.msgType == 7 -> {
                    customMsgInfo.msgType.getMsgTitle() ?: ""
                }
                customMsgInfo.msgType == 9 -> {
                    // Unlike the conversation preview, type 9 shows oldText here, or
                    // conversation_text_tip when oldText is empty.
                    if (customMsgInfo.oldText.isNullOrEmpty()) AppContext.getString(R.string.conversation_text_tip) else customMsgInfo.oldText ?: ""
                }
                else -> {
                    customMsgInfo.msgType.getMsgTitle() ?: ""
                }
            }
        }
        else -> null
    }
    // Example: a TextElement with empty text yields "", so the unknown-content string is returned.
    if (content.isNullOrEmpty()) {
        return AppContext.getString(R.string.chat_content_unknown)
    }
    return content
}

/**
 * Builds the floating-notice entity from the sender's id, nickname and avatar. Returns null when
 * the message is null or msgFloatContent is empty, so callers can skip empty notices.
 */
fun V2TIMMessage?.getSimpleChatInfo(msgFloatContent: String): SimpleChatEntity? {
    return this?.let {
        var chatInfo: SimpleChatEntity? = null
        if (msgFloatContent.isNotEmpty()) {
            chatInfo = SimpleChatEntity()
            chatInfo.content = msgFloatContent
            chatInfo.userId = it.sender ?: ""
            chatInfo.title = it.nickName ?: ""
            chatInfo.headImg = it.faceUrl ?: ""
        }
        chatInfo
    }
}

/**
 * With isCustomType true, the receiver is read as a custom msgType and unknown codes fall back to
 * default text, so that branch never yields null. With false, it is read as an SDK element type
 * and unlisted types such as text yield null.
 */
fun Int.getMsgTitle(isCustomType: Boolean = true): String? {
    val msgContent = if (isCustomType) {
        //自定义消息类型提示
        when (this) {
            1 -> AppContext.getString(R.string.msg_gift)
            9 -> AppContext.getString(R.string.msg_alert_gift)
            7 -> AppContext.getString(R.string.msg_audio_video)
            3 -> AppContext.getString(R.string.msg_pic)
            4 -> AppContext.getString(R.string.msg_video)
            5 -> AppContext.getString(R.string.msg_audio)
            else -> AppContext.context.getString(R.string.conversation_text_default)
        }
    } else {
        when (this) {
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> AppContext.context.getString(R.string.msg_pic)
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> AppContext.context.getString(R.string.msg_audio)
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> AppContext.context.getString(R.string.msg_video)
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> AppContext.context.getString(R.string.msg_emoji)
            else -> null
        }
    }
    return msgContent
}

/**
 * Returns null for a null message, a null element list, or an index not below the list size.
 */
fun Message?.getMessageBaseElements(index: Int): MessageBaseElement? {
    return this?.messageBaseElements?.takeIf {
        it.isNotEmpty() && it.size > index
    }?.let {
        it[index]
    }
}

/**
 * Decodes a CustomElement's bytes as UTF-8 JSON into CustomIMMessageEntity. Returns null for a
 * null receiver, a non-custom element, missing data, or unparsable JSON.
 */
fun MessageBaseElement?.parseCustomCallMsg(messageInfo: MessageInfo? = null): CustomIMMessageEntity? {
    return this?.let {
        if (it is CustomElement) {
            // The return inside the elvis exits the whole function when data is null.
            val customMsgStr = String(it.data ?: return null)

            val cmi = runCatching {
                Gson().fromJson<CustomIMMessageEntity>(customMsgStr, object : TypeToken<CustomIMMessageEntity>() {}.type)
            }.getOrNull()?.apply {

                // Only payloads with a non-empty oldBusinessID and a non-negative actionType are
                // treated as calls; all others are returned as parsed.
                if (!oldBusinessID.isNullOrEmpty() && actionType >= 0) {
                    avCallInfo = runCatching {
                        // data holds a nested JSON string; if it fails to parse, avCallInfo is
                        // left null.
                        data?.let { it1 -> Gson().fromJson<VideoCallEntity>(it1, object : TypeToken<VideoCallEntity>() {}.type) }
                    }.getOrNull()

                    // oldText is replaced even when avCallInfo is null. For an unknown action with
                    // no entity, getAVMsgContent hands back the original text, so the text is
                    // kept.
                    oldText = getAVMsgContent(avCallInfo, actionType, messageInfo, oldText)
                    // The message is relabelled 11 and stored in extra only when both the call
                    // entity and the status text are present.
                    if (avCallInfo != null && !oldText.isNullOrEmpty()) {
                        msgType = 11
                        messageInfo?.extra = oldText
                    }

                }
            }
            cmi
        } else null
    }
}

/**
 * Follows the same steps as the element overload but reads customElem from a V2TIMMessage. A
 * message without a custom element returns null.
 */
fun V2TIMMessage?.parseCustomCallMsg(messageInfo: MessageInfo? = null): CustomIMMessageEntity? {
    return this?.let {
        val customMsgStr = String(it.customElem?.data ?: return null)
        val cmi = runCatching {
            Gson().fromJson<CustomIMMessageEntity>(customMsgStr, object : TypeToken<CustomIMMessageEntity>() {}.type)
        }.getOrNull()?.apply {

            // A length above zero is the same test as the non-empty check in the element overload.
            val size = oldBusinessID?.length ?: 0
            if (size > 0 && actionType >= 0) {
                avCallInfo = runCatching {
                    data?.let { it1 -> Gson().fromJson<VideoCallEntity>(it1, object : TypeToken<VideoCallEntity>() {}.type) }
                }.getOrNull()

                oldText = getAVMsgContent(avCallInfo, actionType, messageInfo, oldText)
                if (avCallInfo != null && !oldText.isNullOrEmpty()) {
                    msgType = 11
                    messageInfo?.extra = oldText
                }

            }
        }
        cmi
    }
}

/**
 * Maps a call actionType to a status line. isMe picks the wording for the local user versus the
 * other side.
 */
fun getAVMsgContent(
        videoCallEntity: VideoCallEntity?,
        actionType: Int,
        messageInfo: MessageInfo? = null,
        originalText: String? = null
): String? {

    // Without a messageInfo the other side's wording is used.
    val isMe = messageInfo?.let { UserController.isMe(it.fromUser) } ?: false

    return when (actionType) {
        1 -> {
            // Only callEnd == -1 gives the start text. Any other value, including a null entity
            // (callEnd reads as null), gives the stop tip.
            if (videoCallEntity?.callEnd == -1) {
                AppContext.getString(R.string.videocall_start_call)
            } else {
                AppContext.getString(R.string.videocall_stop_call_tip)
            }
        }
        2 -> {
            //取消（未接通）
            if(isMe) AppContext.getString(R.string.videocall_me_line_cancel)else AppContext.getString(R.string.videocall_other_line_cancel)
        }
        3 -> AppContext.getString(R.string.videocall_accept_call)

        // lineBusy is compared as a string. Only "-1" gives the reject text; any other value, or a
        // null entity, gives the busy text.
        4 -> if (videoCallEntity?.lineBusy != "-1") {
            if(isMe) AppContext.getString(R.string.videocall_me_line_busy)else AppContext.getString(R.string.videocall_other_line_busy)
        } else {
            if(isMe) AppContext.getString(R.string.videocall_me_line_reject)else AppContext.getString(R.string.videocall_other_line_reject)
        }

        5 -> AppContext.getString(R.string.videocall_no_response_call) //超时（对方无响应）
        else -> {
            // For unknown actions: invalid_command when an entity exists, otherwise originalText,
            // otherwise an empty string.
            videoCallEntity?.run {
                AppContext.getString(R.string.invalid_command)
            } ?: originalText ?: ""
        }
    }
}

/**
 * The same as TextView?.showChatTime, for rows that pass the time view first.
 */
@JvmName("showChatTimeIn")
fun showChatTime(timeView: TextView?, cur: MessageInfo, last: MessageInfo?) = timeView.showChatTime(cur, last)

/**
 * msgTime is in seconds and is multiplied by 1000 for Date. The time shows for the first row, or
 * when at least 300 seconds have passed since the previous message. Example: last 1000, cur 1290
 * gives 290, so the time is hidden; cur 1300 gives 300, so it is shown.
 */
fun TextView?.showChatTime(cur: MessageInfo, last: MessageInfo?) {
    this?.run {
        if (last == null) {
            show(true)
            text = DateTimeUtil.getTimeFormatText(Date(cur.msgTime * 1000))
        } else {
            if (cur.msgTime - last.msgTime >= 5 * 60) {
                show(true)
                text = DateTimeUtil.getTimeFormatText(Date(cur.msgTime * 1000))
            } else {
                show(false)
            }
        }
    }
}
