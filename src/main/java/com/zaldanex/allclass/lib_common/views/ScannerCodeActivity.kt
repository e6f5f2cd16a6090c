/*
 * Shows a live camera preview with a sweeping scan line and turns a decoded string into a route
 * action that opens a web page at that text. The camera is opened only once a drawing surface
 * exists. onResume opens it at once when hasSurface is already true; otherwise it registers this
 * activity as the surface callback so that surfaceCreated opens it later. onPause closes the
 * capture handler, the camera driver and the beep player, so each resume rebuilds them. Decoded
 * text reaches handleDecode directly or through mHandler, which receives what MyRunnable decodes
 * from an image path.
 */
package com.zaldanex.allclass.lib_common.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.zbar.lib.CameraManager
import com.zaldanex.allclass.lib_common.zbar.lib.CaptureActivityHandler
import com.zaldanex.allclass.lib_common.zbar.lib.InactivityTimer
import com.zaldanex.allclass.lib_common.zbar.lib.QRCodeDecoder

import java.io.IOException

/**
 * 二维码扫描页
 */
class ScannerCodeActivity : BaseActivity(), SurfaceHolder.Callback {

    companion object {
        /**
         * Message code that MyRunnable sets and that mHandler matches to recognise a decoded image
         * result.
         */
        private const val SEND_DECODE_INFO = 0x01
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playBeep = false
    private val BEEP_VOLUME = 0.5f
    private val VIBRATE_DURATION = 200L
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private var hasSurface = false
    /**
     * Set by initCamera to the crop layout's left and top offsets scaled into camera pixels; both
     * stay 0 if the resolution is null or opening the camera fails.
     */
    var x = 0
    var y = 0
    private var handler: CaptureActivityHandler? = null
    private var myRunnable: MyRunnable? = null
    private var inactivityTimer: InactivityTimer? = null
    private var vibrate: Boolean = false


    /**
     * Bound to the main looper, so the toast and handleDecode run on the UI thread. Empty text
     * shows the wrong-format toast, and both branches do nothing once the activity is finishing.
     */
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SEND_DECODE_INFO -> {
                    val result = msg.obj as String
                    if (TextUtils.isEmpty(result) && !isFinishing) {
                        ToastUtils.showToast(R.string.img_wrong_format)
                    } else if (!isFinishing) {
                        handleDecode(result)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_code)
        setTitle(R.string.qr_code_scanner)
        initView()
        initScannerAnimation()
        CameraManager.getInstance().init(this)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
    }


    override fun onResume() {
        super.onResume()
        val surfaceView = findViewById<SurfaceView>(R.id.capture_preview)
        val surfaceHolder = surfaceView.holder
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        // playBeep is reset on every resume and turned off for silent or vibrate ringer modes
        // before initBeepSound reads it.
        playBeep = true
        // 是否是静音状态
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        initBeepSound()
        vibrate = true
    }

    override fun onPause() {
        super.onPause()
        // The capture handler is stopped and dropped before the driver closes, so the next
        // initCamera finds it null and builds a new one.
        handler?.run {
            quitSynchronously()
            closeThread()
            handler = null
        }
        CameraManager.getInstance().closeDriver()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onDestroy() {
        inactivityTimer?.shutdown()
        findViewById<ImageView>(R.id.capture_scan_line)?.clearAnimation()
        // Removes any pending MyRunnable posted on mHandler so it cannot run after destruction.
        mHandler.removeCallbacks(myRunnable)
        myRunnable = null
        super.onDestroy()
    }

    private fun initView() {
        // 申请相机与存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }

    private fun initScannerAnimation() {
        ScaleUpDown(findViewById<ImageView>(R.id.capture_scan_line))
    }

    fun ScaleUpDown(view: View) {
        val scanAnimation: ScaleAnimation
        // X stays at full width while Y grows from 0 to full height over 1200 ms and then restarts
        // from 0. With the default top-left pivot, the line appears to sweep downward.
        scanAnimation = ScaleAnimation(1f, 1f, 0f, 1f)
        scanAnimation.repeatCount = Animation.INFINITE
        scanAnimation.repeatMode = Animation.RESTART
        scanAnimation.interpolator = LinearInterpolator()
        scanAnimation.duration = 1200
        //开始动画
        view.startAnimation(scanAnimation)
    }


    /**
     * 初始化照相机
     */
    private fun initCamera(holder: SurfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(holder)
            val cameraResolution = CameraManager.getInstance().cameraResolution
            cameraResolution?.let {
                // The resolution's y is paired with the root view's width and its x with the
                // height. Example: crop left 120, camera width 1080, root width 720 gives 120 *
                // 1080 / 720 = 180, using integer division after the multiplication.
                val cameraWidth = it.y
                val cameraHeight = it.x
                val finderWidth = findViewById<RelativeLayout>(R.id.capture_crop_layout).left * cameraWidth / findViewById<RelativeLayout>(R.id.id_activity_root).width
                val finderHeight = findViewById<RelativeLayout>(R.id.capture_crop_layout).top * cameraHeight / findViewById<RelativeLayout>(R.id.id_activity_root).height
                x = finderWidth
                y = finderHeight
            }
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }
        // Reuses an existing handler so that repeated calls do not stack handlers.
        if (handler == null) {
            handler = CaptureActivityHandler(this)
        }
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun handleDecode(result: String?) {
        // Null or empty text is ignored without feedback. Valid text resets the inactivity timer,
        // beeps and vibrates, then routes to the web page.
        if (result != null && result.isNotEmpty()) {
            inactivityTimer?.onActivity()
            playBeepSoundAndVibrate()
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeToWebActivity
            // WebIntent is built through its declared no-argument constructor, made accessible
            // first, rather than through a direct constructor call.
            val webIntent = WebIntent::class.java.getDeclaredConstructor().run {
                isAccessible = true
                newInstance() as WebIntent
            }
            actionEntity.param = webIntent
            webIntent.url = result
            // finish comes before routing, yet this activity is still passed as the routing
            // context.
            finish()
            handler?.sendEmptyMessage(R.id.restart_preview)
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
    }

    /**
     * 初始化提示音
     */
    private fun initBeepSound() {
        // A player is built only when beeping is allowed and none exists. The completion listener
        // rewinds it to 0 so the next start replays the beep. On IOException the player is
        // released and nulled, so later decodes vibrate without sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            mediaPlayer = MediaPlayer()
            mediaPlayer?.let {
                it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                it.setOnCompletionListener { mp -> mp.seekTo(0) }
                val file = resources.openRawResourceFd(R.raw.beep)
                try {
                    it.setDataSource(
                            file.fileDescriptor,
                            file.startOffset,
                            file.length
                    )
                    file.close()
                    it.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                    it.prepare()
                } catch (e: IOException) {
                    it.release()
                    mediaPlayer = null
                }
            }
        }
    }

    /**
     * 播放提示音并振动
     */
    private fun playBeepSoundAndVibrate() {
        if (mediaPlayer != null && playBeep) {
            mediaPlayer?.start()
        }
        // vibrate is set true on every resume.
        if (vibrate) {
            (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VIBRATE_DURATION)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        holder?.let {
            // Guards against a repeated callback, so the camera opens once per surface.
            if (!hasSurface) {
                hasSurface = true
                initCamera(it)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a dead surface.
        hasSurface = false
    }

    /**
     * Decodes the image at imgPath synchronously on whatever thread runs it, then posts the text
     * to mHandler as SEND_DECODE_INFO.
     */
    private inner class MyRunnable(private val imgPath: String) : Runnable {

        override fun run() {
            val result = QRCodeDecoder.getInstance().syncDecodeQRCode(imgPath)
            val msg = mHandler.obtainMessage()
            msg.obj = result
            msg.what = SEND_DECODE_INFO
            msg.sendToTarget()
        }
    }
}
