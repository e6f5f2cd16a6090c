/*
 * Carries voice signature settings from JSON: the audio content and its length in seconds, layer
 * prompt text that is shown only when isLayer is 1, and the shortest and longest recording times
 * in seconds.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VoiceSignatureParamEntity : Serializable {
    /**
     * 音频内容
     */
    @SerializedName("audio_signature")
    var voiceFile: String = ""

    /**
     * 分层提示文案 如果isLayer=1才需要显示
     */
    @SerializedName("layer_text")
    var layerText: String = ""

    /**
     * 音频 秒数
     */
    @SerializedName("v_second")
    var voiceSecond = 0

    /**
     * 是否需要分层
     */
    @SerializedName("is_layer")
    var isLayer = 0

    //音频录制最短时间秒
    @SerializedName("audio_signature_min_time")
    var minTime = 0

    //音频录制最长时间秒
    @SerializedName("audio_signature_max_time")
    var maxTime = 0
}
