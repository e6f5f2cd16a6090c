/*
 * Describes one pending upload. The type string names its category and the integer param names its
 * slot or purpose. It also holds file path, camera, crop, ratio and live-room settings, and a
 * cosPathname filled in afterwards.
 */
package com.zaldanex.allclass.lib_common.beans

class UpLoadEntity {
    /**
     * Property initializers run before this body, so the UPLOAD_FACE default for type is always
     * replaced by the argument, even a null one; param keeps -1.
     */
    constructor(type: String?) {
        this.type = type
    }

    /**
     * Both constructors need a type, and there is no no-arg constructor.
     */
    constructor(type: String?, param: Int) {
        this.type = type
        this.param = param
    }

    //   图片
    var filePath: String? = ""

    //   图片类型
    var type: String? = UPLOAD_FACE
    var hintCamera = false

    //   用来穿直播间id
    var liveId: String? = ""

    //    有些图片不需要剪切，之间上传即可
    var isNotCrop = false
    var imgRatio  = 0f

    //    上传头像瑞那个参数
    var param = -1

    // 上传完成后地址
    var cosPathname: String? = null

    /**
     * String constants are for type and Int constants are for param, using distinct values 1 to
     * 12. UPLOAD_GREET_VOICE is an Int, while GREET_VOICE is its string.
     */
    companion object {
        // 上传头像
        const val UPLOAD_FACE = "face"
        const val PARAM_HEAD = 1
        const val PARAM_FACE_PHOTO1TH = 2
        const val PARAM_FACE_PHOTO2TH = 3
        const val PARAM_FACE_PHOTO3TH = 4

        // 上传封面
        const val UPLOAD_COVER = "cover"

        //发布动态
        const val PUBLISH_DYNAMIC = 5

        // 上传相册
        const val UPLOAD_PHOTO = "photo"
        const val ALBUM_PHOTO = 6

        // 上传聊聊房
        const val UPLOAD_CHAT_ROOM = "chatroom"

        // 上传用户
        const val UPLOAD_USER = "user"

        //贴纸
        const val UPLOAD_STICKER = "sticker"

        //发布 动态 视频类型
        const val UPLOAD_VIDEO = "video"
        const val PUBLISH_DYNAMIC_VIDEO = 7

        //上传语音
        const val UPLOAD_GREET_VOICE = 8
        const val GREET_VOICE = "voice"

        //上传语音卡片
        const val UPLOAD_VOICE_CARD = "u_voice"

        // 意见反馈
        const val FEEDBACK_PHOTO = 9

        //   肖像权
        const val PHOTO_PORTRAIT = 10

        //   国徽面
        const val PHOTO_EMBLEM = 11

        //   手持面
        const val PHOTO_HANDLE = 12
    }
}
