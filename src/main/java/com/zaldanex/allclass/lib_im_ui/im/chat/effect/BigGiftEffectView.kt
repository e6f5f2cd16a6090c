/*
 * Plays a big-gift animation as an alpha video over a layout that also shows the sender's and
 * receiver's avatars and a caption. showEffect reveals the root container, starts the video and
 * fills in the user details. The video's error and completion listeners both report 1 through
 * onPlayCallback, so an owner can move on to the next effect. clean hides the container again.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_alpha_player.AlphaVideoView
import com.zaldanex.allclass.lib_alpha_player.VideoScaleType
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R

class BigGiftEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives a status code from the video listeners; both error and completion pass 1.
     */
    var onPlayCallback: ((playSuccess: Int) -> Unit)? = null
    var effectEntity: EffectEntity? = null


    init {
        inflate(context, R.layout.layout_biggift_effect, this)
        findViewById<AlphaVideoView>(R.id.effectVideoView).apply {
            setVideoScaleType(VideoScaleType.ScaleTopFill)
        }
        findViewById<AlphaVideoView>(R.id.effectVideoView).setOnErrorListener {
            onPlayCallback?.invoke(1)
        }
        findViewById<AlphaVideoView>(R.id.effectVideoView).setOnCompleteListener {
            onPlayCallback?.invoke(1)
        }
        // The root container is hidden from construction until showEffect makes it visible.
        findViewById<ConstraintLayout>(R.id.roomEffectRootView).show(false)
    }

    fun showEffect(effectEntity: EffectEntity) {
        val view = findViewById<ConstraintLayout>(R.id.roomEffectRootView)
        view.show(true)
        this.effectEntity = effectEntity
        var times = effectEntity.playTimes
        // Clamps the repeat count to at least one, so a playTimes of 0 or -2 plays the video once.
        if (times < 1) {
            times = 1
        }
        val url = effectEntity.resInfo?.filePath ?: ""
        findViewById<AlphaVideoView>(R.id.effectVideoView).setVideoPath(url, times)
        // Avatars and caption are reset first so a previous effect's users do not remain when the
        // new entity lacks a sender or receiver.
        findViewById<SimpleDraweeView>(R.id.roomEffectSenderhead).setImageURI(null as String?)
        findViewById<SimpleDraweeView>(R.id.roomEffectTohead).setImageURI(null as String?)
        findViewById<TextView>(R.id.roomEffecttitle).text = ""
        // User details are filled in only when both fromUser and toUser are set.
        effectEntity.takeIf {
            it.toUser != null && it.fromUser != null
        }?.let { item ->
            item.fromUser?.let { sender ->
                ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.roomEffectSenderhead), effectEntity.fromUser?.headImg)
                ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.roomEffectTohead), effectEntity.toUser?.headImg)
                findViewById<TextView>(R.id.roomEffecttitle).text = String.format(
                    context.getString(R.string.effect_des_from),
                    sender.nickName ?: "",
                    effectEntity.toUser?.nickName ?: ""
                )
            }
        }
    }

    fun clean() {
        findViewById<ConstraintLayout>(R.id.roomEffectRootView).show(false)
        effectEntity = null
    }
}
