/*
 * Declares the playback contract for a RelativeLayout-based video view: a file path with a loop
 * count, a scale type, completion and error callbacks, an auto-release switch, and resume, pause
 * and release controls.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class GLVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * @param filePath 文件路径
     * @param loopCount 循环次数
     */
    abstract fun setVideoPath(filePath:String,loopCount:Int = 1)

    abstract fun setVideoScaleType(videoScaleType: VideoScaleType)

    abstract fun setOnCompleteListener(listener:()->Unit)

    abstract fun setOnErrorListener(listener:()->Unit)

    abstract fun autoRelease(autoRelease:Boolean)

    abstract fun resume()

    abstract fun pause()

    abstract fun release()
}
