/*
 * Plays a video through an ExoPlayer into a TextureView that is created for each video and added
 * as this layout's only child. setVideoPath tears down any previous player, builds a looping
 * progressive source, starts playback and registers two listeners: one resizes the render through
 * fitVideoLayout once the video size is known, and the other handles the end of playback and
 * errors. Release, playback ending with autoRelease on, an error and detaching from the window all
 * go through releaseInternal. After that, resume and pause do nothing until setVideoPath is called
 * again.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
import android.widget.RelativeLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

class OpaqueVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GLVideoView(context, attrs, defStyleAttr) {
  private var internalRender: TextureView? = null
  private var internalPlayer: SimpleExoPlayer? = null
  private var autoRelease: Boolean = true
  /**
   * This is read only when the video reports its size, so changing it later has no effect until
   * the next size change.
   */
  private var videoScaleType = VideoScaleType.ScaleToFill
  private var completeListener: (() -> Unit)? = null
  private var errorListener: (() -> Unit)? = null
  override fun setOnCompleteListener(listener: () -> Unit) {
    completeListener = listener
  }

  override fun setOnErrorListener(listener: () -> Unit) {
    errorListener = listener
  }

  override fun setVideoScaleType(videoScaleType: VideoScaleType) {
    this.videoScaleType = videoScaleType
  }

  private val internalListener = object : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
      if (playbackState == Player.STATE_ENDED) {
        // With autoRelease on, the player is already released when the complete callback runs.
        if (autoRelease) {
          releaseInternal()
        }
        completeListener?.invoke()
      }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
      // Errors release the player regardless of autoRelease.
      releaseInternal()
      errorListener?.invoke()
    }
  }

  private val videoListener = object : VideoListener {
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
      if (width > 0 && height > 0) {
        // This uses this layout's size, not the render's; if the layout has not been measured yet,
        // fitVideoLayout returns without changing anything.
        internalRender?.fitVideoLayout(videoScaleType, this@OpaqueVideoView.width, this@OpaqueVideoView.height, width, height)
      }
    }
  }

  override fun setVideoPath(filePath: String, loopCount: Int) {
    releaseInternal()
    val factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "alpha-video-view"))
    val videoSource =
        ProgressiveMediaSource.Factory(factory)
            .createMediaSource(Uri.parse(filePath))
    // loopCount goes straight to LoopingMediaSource, which plays the source that many times.
    val loopingSource = LoopingMediaSource(videoSource, loopCount)
    val player = ExoPlayerFactory.newSimpleInstance(context.applicationContext)
    player.prepare(loopingSource)
    player.playWhenReady = true
    player.addListener(internalListener)
    player.addVideoListener(videoListener)
    internalRender = TextureView(context)
    player.setVideoTextureView(internalRender)
    internalPlayer = player
    removeAllViews()
    // fitVideoLayout casts to these MATCH_PARENT RelativeLayout params and sizes the render only
    // through their margins.
    addView(internalRender, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
  }

  override fun autoRelease(autoRelease: Boolean) {
    this.autoRelease = autoRelease
  }

  override fun resume() {
    internalPlayer?.playWhenReady = true
  }

  override fun pause() {
    internalPlayer?.playWhenReady = false
  }

  override fun release() {
    releaseInternal()
  }

  private fun releaseInternal() {
      if (internalRender != null) {
        removeAllViews()
      }
      internalRender = null
    // The listeners are removed before stop and release, so neither call sends callbacks back into
    // this view; both fields are nulled, so repeated calls do nothing more.
    internalPlayer?.let {
      it.removeListener(internalListener)
      it.removeVideoListener(videoListener)
      it.stop()
      it.release()
    }
    internalPlayer = null
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    releaseInternal()
  }
}
