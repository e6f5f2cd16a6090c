/*
 * Reconciles the numeric msg_type with the older string oldType inherited from OldCustomMsgEntity.
 * Reading msgType derives a code from oldType when none is stored. Writing msgType rewrites
 * oldType through CustomMsgValue.msgTypeMap. The image and gift-icon getters fall back to the
 * older fields in the same way.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

/**
 * 描述 自定义消息对应的实体类
 */
class CustomIMMessageEntity : OldCustomMsgEntity() {

    /**
     * 自定义消息类型
     */
    @SerializedName("msg_type")
    var msgType : Int = 0
        get() {
            // The fallback runs only when the stored code is zero or negative and oldType is set.
            // The map is scanned for a string equal to oldType, and the first match is kept; for
            // example, "type04" gives 7.
            if (field <= 0 && !oldType.isNullOrEmpty()) {
                var value = 0
                CustomMsgValue.msgTypeMap.forEach {
                    if (value == 0 && (it.value) == oldType) {
                        value = it.key
                    }
                }
                // A gift code (1) with non-empty textExt is reported as a greeting gift (8).
                if (value == 1 && !textExt.isNullOrEmpty()) {
                    value = CustomMsgValue.msg_type_gift_greet
                }
                // "type01" has no map entry, so it is mapped to audio/video chat (7).
                if (value == 0 && "type01" == oldType) {
                    value = CustomMsgValue.msg_type_audiovideo
                }
                return value
            }
            return field
        }
        set(value) {
            field = value
            // Codes with no map entry, such as 8 or 11, set oldType to an empty string.
            oldType = CustomMsgValue.msgTypeMap[value] ?: ""
        }

    val msgImageUrl : String
        get() = if (imageUrl.isNotEmpty()) imageUrl else (oldUrl ?: "")

    var imageUrl: String = ""

    var giftIconUrl: String? = null
        get() {
            // When this field is null or empty, the getter returns oldImage instead.
            if (field.isNullOrEmpty()) {
                return oldImage
            }
            return field
        }

    /**
     * 自定义消息标题
     */
    @SerializedName("msg_title")
    var msgTitle: String ?= null

    @SerializedName("videoChat")
    var waitCallChatInfo: VideoChatMatchEntity? = null
}
