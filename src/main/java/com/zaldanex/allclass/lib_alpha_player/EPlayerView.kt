package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.view.TextureView
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * AlphaVideoView 的渲染层：播放器把画面输出到这个 TextureView。
 * The alpha compositing of the original renderer (colour and alpha halves of one frame mixed on the
 * GPU) is not rebuilt here; the frames are shown as decoded.
 */
class EPlayerView(context: Context) : TextureView(context) {

    private var player: SimpleExoPlayer? = null

    init {
        isOpaque = false
    }

    fun setSimpleExoPlayer(player: SimpleExoPlayer) {
        this.player = player
        player.setVideoTextureView(this)
    }

    fun onResume() {
    }

    fun onPause() {
        player?.clearVideoTextureView(this)
        player = null
    }
}
