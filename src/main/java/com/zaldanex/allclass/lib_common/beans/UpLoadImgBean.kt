/*
 * Describes one image or voice upload by type string and file path, plus camera, crop, ratio and
 * chat-user settings. It shares several type strings with UpLoadEntity and adds chat and moment
 * types.
 */
package com.zaldanex.allclass.lib_common.beans

class UpLoadImgBean {
    /**
     * A filePath left out becomes an empty string, overriding the property's null initializer. An
     * explicit null is kept, and type always replaces UPLOAD_COVER.
     */
    constructor(type: String, filePath: String? = "") {
        this.type = type
        this.filePath = filePath
    }

    //   图片
    var filePath: String? = null

    //   图片类型
    var type: String? = UPLOAD_COVER
    var hintCamera = false

    //   用来穿直播间id
    var liveId: String? = ""

    //    有些图片不需要剪切，之间上传即可
    var isNotCrop = false
    var chatUserId : String? = null
    var imgRatio = 0f

    companion object {
        // 上传头像
        const val UPLOAD_FACE = "face"

        // 上传封面
        const val UPLOAD_COVER = "cover"

        // 上传聊聊房
        const val UPLOAD_CHAT_ROOM = "chatroom"

        // 上传用户
        const val UPLOAD_USER = "user"

        //贴纸
        const val UPLOAD_STICKER = "sticker"

        //上传语音卡片
        const val UPLOAD_VOICE_CARD = "u_voice"

        //聊天图片
        const val UPLOAD_IM = "chat"

        //朋友圈语音
        const val UPLOAD_SNS_VOICE = "moment_voice"

        //朋友圈消息
        const val UPLOAD_SNS_PICTURE = "moment"
    }
}
