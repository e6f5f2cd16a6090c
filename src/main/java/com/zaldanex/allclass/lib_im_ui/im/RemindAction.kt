/*
 * Alerts the user either by playing an asset sound or by vibrating, chosen from the current system
 * stream volume. Both are torn down in release. startAction creates one MediaPlayer and reuses it
 * on later calls, so release must run before a different sound or loop setting can take effect.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.zaldanex.allclass.lib_common.AppContext

class RemindAction {
    var mVibrator: Vibrator? = null
    var mediaPlayer : MediaPlayer? = null

    /**
     * Stops and frees both outputs and nulls the fields, so the next startAction builds a new
     * player and reads the volume afresh.
     */
    fun release(){
        mVibrator?.cancel()
        mVibrator = null
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun startAction(isLoop : Boolean = true, voiceName : String = "voice_call.mp3", context: Context = AppContext.context){
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 系统音量大于1时播放铃声，否则震动
        val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
        if (streamVolume > 1) {
            try {
                // An existing player is only restarted; the voiceName and isLoop from this call
                // are not applied to it.
                if (mediaPlayer != null) {
                    mediaPlayer?.start()
                } else {
                    mediaPlayer = MediaPlayer().apply {
                        val assetFileDescriptor: AssetFileDescriptor =  context.assets.openFd(voiceName)
                        setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                        assetFileDescriptor.close()
                        // Volume is the stream level divided by ten; a system volume of 3 gives
                        // 0.3f on both channels.
                        setVolume(streamVolume.toString().toFloat() / 10, streamVolume.toString().toFloat() / 10)
                        // playback starts once the player is prepared
                        setOnPreparedListener { it.start() }
                        prepareAsync()
                        // When looping, the first completion restarts playback and sets isLooping,
                        // so later repeats are handled by the player itself.
                        setOnCompletionListener {
                            if(isLoop){
                                it.start()
                                it.isLooping = isLoop
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
            }
        } else {
            mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // 等待100毫秒 震动100毫秒 再等待、震动（循环时各1s）
            mVibrator!!.vibrate(longArrayOf(100, 100, if(isLoop) 1000 else 100, if(isLoop) 1000 else 100), if(!isLoop)  -1 else 0)
        }
    }
}
