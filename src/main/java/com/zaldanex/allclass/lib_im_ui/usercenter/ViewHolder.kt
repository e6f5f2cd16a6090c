/*
 * A plain holder of nullable view references with no logic of its own. All fields start as null,
 * and whoever creates it must assign each one before use.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView.VoiceWaveView

class ViewHolder {
    var sdHeadImg: SimpleDraweeView? = null
    var tvNickname: TextView? = null
    var tvAgeCity: TextView? = null
    var tvSignature: TextView? = null
    var swipe_realman: ImageView? = null
    var swipe_auth: ImageView? = null
    var swipe_voice: LinearLayout? = null
    var voiceWaveView: VoiceWaveView? = null
    var swipe_tvVoiceTime: TextView? = null
}
