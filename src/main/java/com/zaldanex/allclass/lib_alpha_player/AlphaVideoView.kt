/*
 * Plays a video file through ExoPlayer inside this layout and draws it with an EPlayerView child.
 * setVideoPath tears down any previous player, builds a looping progressive source, starts
 * playback and attaches the render view. resume and pause only toggle playWhenReady. End and error
 * events arrive through internalListener, which releases the player (on end only when autoRelease
 * is set) and then calls the caller's callback. videoListener passes each reported video size to
 * the render view with half the height, and detaching from the window releases everything.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

/**
 * 这个控件只是一个简单封装,其它功能请基于这个扩展。
 * 使用ExoPlayer封装的控件,支持透明通道的渲染
 */
class AlphaVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GLVideoView(context, attrs, defStyleAttr) {

    /**
     * Null until setVideoPath and again after every release, so resume and pause do nothing in
     * those states.
     */
    private var internalPlayer: SimpleExoPlayer? = null

    private var internalRender: EPlayerView? = null

    private var completeListener: (() -> Unit)? = null

    private var errorListener: (() -> Unit)? = null

    /**
     * Defaults to true, so reaching the end releases the player and view before the completion
     * callback runs.
     */
    private var autoRelease: Boolean = true

    /**
     * Read only when a video size arrives, so a change takes effect at the next size report.
     */
    private var videoScaleType: VideoScaleType = VideoScaleType.ScaleToFill

    override fun setOnCompleteListener(listener: () -> Unit) {
        this.completeListener = listener
    }

    override fun setOnErrorListener(listener: () -> Unit) {
        this.errorListener = listener
    }

    override fun setVideoScaleType(videoScaleType: VideoScaleType) {
        this.videoScaleType = videoScaleType
    }

    override fun setVideoPath(filePath: String, loopCount: Int) {
        // Releasing first stops a repeated call from keeping the old player and its listeners
        // alive.
        releaseInternal()
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "alpha-video-view"))
        val extractorsFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        val mediaSource = extractorsFactory.createMediaSource(Uri.parse(filePath))
        // loopCount is the total number of plays and must be positive. With the default of 1, the
        // file plays once.
        val loopMediaSource = LoopingMediaSource(mediaSource, loopCount)
        internalPlayer = ExoPlayerFactory.newSimpleInstance(context.applicationContext)
        internalPlayer!!.prepare(loopMediaSource)
        internalPlayer!!.playWhenReady = true
        internalPlayer!!.addListener(internalListener)
        internalPlayer!!.addVideoListener(videoListener)
        internalRender = EPlayerView(context)
        internalRender!!.setSimpleExoPlayer(internalPlayer!!)
        // Clears older children so the new render view is the only one, filling the whole layout.
        removeAllViews()
        addView(internalRender, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        internalRender!!.onResume()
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
        internalRender?.run {
            removeAllViews()
            onPause()
        }
        internalRender = null
        // Listeners come off before stop, so events raised while stopping never reach
        // internalListener.
        internalPlayer?.run {
            removeListener(internalListener)
            removeVideoListener(videoListener)
            stop()
            release()
        }
        internalPlayer = null
    }

    /**
     * Releases even when autoRelease is false, so a view that is attached again needs another
     * setVideoPath.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseInternal()
    }

    private val internalListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Only STATE_ENDED is handled. With a looping source, it arrives after the last loop.
            when (playbackState) {
                Player.STATE_ENDED -> {
                    // Releasing before the callback leaves the view free for the callback to call
                    // setVideoPath again.
                    if (autoRelease) {
                        releaseInternal()
                    }
                    completeListener?.invoke()
                }
                else -> {
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Errors always release, whatever autoRelease is set to.
            releaseInternal()
            errorListener?.invoke()
        }
    }

    private val videoListener = object : VideoListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Zero or negative sizes are ignored, so the render view is never fitted to an empty
            // frame.
            if (width <= 0 || height <= 0) {
                return
            }
            // Example: a 720x2560 decoded frame is fitted as 720x1280 into this view's own width
            // and height.
            internalRender?.fitVideoLayout(videoScaleType, this@AlphaVideoView.width, this@AlphaVideoView.height, width, height / 2)
        }

    }
}
