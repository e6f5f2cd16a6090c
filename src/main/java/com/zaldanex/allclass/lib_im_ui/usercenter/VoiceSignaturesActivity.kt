/*
 * Drives a screen where the user records, previews, re-records and saves a short voice signature.
 * A single integer state is switched by taps on the centre button, and each branch keeps the icon,
 * labels, progress circle, chronometer and the shared AudioPlayer in step. The view model supplies
 * the min/max length rules and any previously saved recording. Saving either sends an existing
 * remote URL straight to the view model, or uploads the local file first. In the upload case, an
 * RxBus upload event later returns the stored path or updates the profile.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

import kotlinx.android.synthetic.main.content_voice_signatures.*

class VoiceSignaturesActivity : BaseActivity() {
    // Recording states compared against mCurrentRecordStatus. INIT and RECORD lead to recording,
    // COMPLETE and STOP lead to playback, and PLAY leads back to STOP.
    private var RECORD_INIT = 0
    private val RECORD_RECORD = 1
    private val RECORD_COMPLETE = 2
    private val RECORD_PLAY = 3
    private val RECORD_STOP = 4

    private var mCurrentRecordStatus = 0//0初始，1录音中，2录音完成，3试听，4试听停止

    // Voice settings from the view model, holding minTime, maxTime and any saved file. It stays
    // null until that result arrives, and while it is null no minimum or maximum length is
    // applied.
    private var mVoiceSignatureEntity: VoiceSignatureParamEntity? = null
    // Holds either the local path reported by AudioPlayer after recording, or the voiceFile of a
    // saved signature. Save tells the two apart by whether the value contains "https".
    private var mFilePath = ""
    // Length of the current recording in whole seconds, sent along with the file when saving.
    private var continueTime = 0

    lateinit var userCenterViewModel: UserCenterViewModel
    // Value of the "source" extra. It decides whether a finished upload is returned to the caller
    // or written to the profile here.
    private var mSrouce = ""
    // Removes the upload-event subscription from the view model's disposables. It is set when
    // subscribing and invoked once in onDestroy.
    private var uploadRelease: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_voice_signatures)
        showTitleBar(true)
        title = getString(R.string.edituser_voice_signature)

    }

    // Wires the view model, the upload bus, the LiveData observers and the click handlers, then
    // asks for audio permission and loads the voice config.
    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        intent.getStringExtra("source")?.let {
            mSrouce = it
        }
        // Loads the upload configuration up front so a later save can call uploadImage and
        // genCosPath.
        UploadImpl.getInstance().fetchUploadConfig(
            ApiSignUtils.commonSign()
        )
        // Reacts to every image/voice upload event, but only events carrying a URL and an upload
        // entity with param 8 are handled as voice signatures. That 8 matches the UpLoadEntity
        // created in the save handler.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe(EventImgUpLoad::class){
            if (!it.url.isNullOrEmpty()) {
                it.uploadBean?.let { uploadResultBean ->
                    if (uploadResultBean.param == 8) {

                        // When opened from EditUserActivity, the uploaded path, duration and local
                        // path are handed back as the activity result instead of being saved here.
                        if (mSrouce == "EditUserActivity") {
                            val intent = Intent().putExtra("content", uploadResultBean.cosPathname ?: "")
                                .putExtra("voiceTime",continueTime.toString())
                                .putExtra("voiceUrl",mFilePath)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            // Other callers save the uploaded path to the profile immediately. The
                            // first argument is picked by UserController.isMan().
                            userCenterViewModel.updateEditInfo(
                                if (UserController.isMan()) "27" else "10",
                                "audio_signature",
                                uploadResultBean.cosPathname?:"",
                                continueTime.toString()
                            )
                        }
                    }
                }
            }
            // This toast fires for every upload event, including ones whose param is not 8. It
            // reports success or failure purely on whether url is empty.
            ToastUtils.showToast(
                if (!it.url.isNullOrEmpty()) resources.getString(R.string.upload_succeed) else resources.getString(
                    R.string.upload_fail
                )
            )
        }.also { d -> uploadRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })

            // A config that already has a voiceFile puts the screen in STOP state, so the first
            // tap plays the saved recording instead of starting a new one.
            userCenterViewModel.voiceSignatureParamSuccResult.observe(this) {
                mVoiceSignatureEntity = it
                if (!it.voiceFile.isNullOrEmpty()) {
                    mCurrentRecordStatus = RECORD_STOP
                    ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
                    ivVoiceCenterBg.show(true)
                    groupVoice.show(true)
                    timeCircle.show(false)
                    tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
                    tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)

                    mFilePath = it.voiceFile
                    continueTime = it.voiceSecond
                    // Backdates the chronometer so it displays the saved length. For example,
                    // voiceSecond 15 gives base = now − 15000 ms, and the display shows 00:15.
                    chronometerTime.base = SystemClock.elapsedRealtime() - it.voiceSecond * 1000

                    // Shows the server-provided layerText only when isLayer is 1. Men get an extra
                    // button that opens the edit-profile screen and closes this one.
                    if (it.isLayer == 1 && !it.layerText.isNullOrEmpty()) {
                        if (UserController.isMan()) {
                            val dialog = CommonAlertDialog.Builder()
                                .setTitle(getString(R.string.tips))
                                .setContext(it.layerText)
                                .setContextGravity(Gravity.CENTER)
                                .setCancel(getString(R.string.voice_signatures_upload_head)) {
                                    val actionEntity = ActionEntity()
                                    actionEntity.id = ActionType.actionEditUserActivity
                                    // The non-null assertion means the route parser must already
                                    // be set on AppContext, or this tap throws.
                                    AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
                                    finish()
                                }
                                .setConfirm(getString(R.string.voice_signatures_record_voice)) {
                                    true
                                }.create()
                            dialog.show(supportFragmentManager, CommonAlertDialog::class.java.name)
                        } else {
                            val dialog = CommonAlertDialog.Builder()
                                .setTitle(getString(R.string.tips))
                                .setContext(it.layerText)
                                .setContextGravity(Gravity.CENTER)
                                .setConfirm(getString(R.string.i_know)) {
                                    true
                                }.create()
                            dialog.show(supportFragmentManager, CommonAlertDialog::class.java.name)
                        }
                    }
                }
            }
            // Only a toast on success. The recording state is left as it is.
            userCenterViewModel.updateEditInfoSuccResult?.observe(this) {
                ToastUtils.showToast(getString(R.string.edituser_save_success))
            }
            // A failed profile update discards the recording state, returning to INIT so the user
            // must record again.
            userCenterViewModel.updateEditInfoErrorResult?.observe(this){
                mCurrentRecordStatus = RECORD_INIT
                ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_record)
                ivVoiceCenterBg.show(true)
                groupVoice.show(false)
                timeCircle.show(false)
                chronometerTime.base = SystemClock.elapsedRealtime()
                tvStartRecord.text = getString(R.string.voice_signatures_btn_record)
            }



        // Runs when the progress circle reaches its set duration, i.e. the maxTime limit. This
        // stops recording like a manual stop, but skips the minTime check.
        timeCircle.setFinishListenter {
            if (!isFinishing) {
                // Duration is the chronometer's elapsed time truncated to seconds. For example, 61
                // 400 ms elapsed gives 61.
                continueTime = ((SystemClock.elapsedRealtime() - chronometerTime.base) / 1000).toInt()
                mCurrentRecordStatus = RECORD_COMPLETE
                ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
                ivVoiceCenterBg.show(true)
                groupVoice.show(true)
                timeCircle.show(false)
                AudioPlayer.getInstance().stopRecord()
                chronometerTime.stop()
                tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)
                tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
            }
        }

        // Every tap on the centre area advances the state machine in handlerRecord.
        flVoice.setOnClickListener {
            handlerRecord()
        }
        // Re-record asks for confirmation, then stops any playback and returns to INIT. mFilePath
        // is kept until a new recording replaces it.
        ivRerecord.setOnClickListener {
            val dialog = CommonAlertDialog.Builder()
                .setTitle(getString(R.string.tips))
                .setContext(getString(R.string.voice_signatures_delete_voice))
                .setContextGravity(Gravity.CENTER)
                .setCancel(getString(R.string.btn_cancel)) {
                    true
                }
                .setConfirm(getString(R.string.btn_sure)) {
                    if (AudioPlayer.getInstance().isPlaying) {
                        AudioPlayer.getInstance().stopPlay()
                    }
                    mCurrentRecordStatus = RECORD_INIT
                    ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_record)
                    ivVoiceCenterBg.show(true)
                    groupVoice.show(false)
                    timeCircle.show(false)
                    chronometerTime.base = SystemClock.elapsedRealtime()
                    tvStartRecord.text = getString(R.string.voice_signatures_btn_record)
                    true
                }.create()
            dialog.show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        // Save asks for confirmation, then either saves directly or uploads first.
        ivSave.setOnClickListener {
            val dialog = CommonAlertDialog.Builder()
                .setTitle(getString(R.string.tips))
                .setContext(getString(R.string.voice_signatures_sure_save))
                .setContextGravity(Gravity.CENTER)
                .setCancel(getString(R.string.btn_cancel)) {
                    true
                }
                .setConfirm(getString(R.string.btn_sure)) {
                    // A path containing "https" is treated as already stored remotely, e.g. a
                    // saved voiceFile from the config, so it is sent without uploading.
                    if (mFilePath.contains("https")) {
                        userCenterViewModel.updateEditInfo(
                            if (UserController.isMan()) "27" else "10",
                            "audio_signature",
                            mFilePath,
                            continueTime.toString()
                        )

                    } else {
                        // Uploads the local recording under a generated "voice/<userId>" mp3 path.
                        // The result comes back through the EventImgUpLoad subscription, which
                        // matches on param 8.
                        UploadImpl.getInstance().uploadImage(mFilePath, UpLoadEntity("voice", 8).apply {
                            cosPathname = UploadImpl.getInstance()
                                .genCosPath("voice/${UserController.getUserId()}", "mp3")
                        })
                    }
                    true
                }.create()
            dialog.show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        // Request code 144 is the one checked in onRequestPermissionsResult.
        PermissionUtils.requestAudioPermissions(this, 144)
        // Requested after all observers are registered, so the config result updates
        // mVoiceSignatureEntity and the saved-voice UI.
        userCenterViewModel.getVoiceConfig()
    }

    // One step of the record/playback state machine, driven by the current mCurrentRecordStatus.
    // Each branch sets the next state before starting or stopping audio.
    private fun handlerRecord() {
        if (mCurrentRecordStatus == RECORD_INIT) {
            mCurrentRecordStatus = RECORD_RECORD
            ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_process)
            ivVoiceCenterBg.show(false)
            groupVoice.show(false)
            timeCircle.show(true)
            // The file path is only known once the recorder reports back, so mFilePath is filled
            // in the callback whatever isStartSuccess is.
            AudioPlayer.getInstance().startRecord { isStartSuccess ->
                mFilePath = AudioPlayer.getInstance().path
            }
            chronometerTime.base = SystemClock.elapsedRealtime()
            chronometerTime.start()
            // A maxTime of 0 or null leaves the circle's duration untouched. Otherwise one extra
            // second is added, e.g. maxTime 60 gives 61000 ms, and the circle's finish listener
            // stops recording at that point.
            if (mVoiceSignatureEntity?.maxTime != null && mVoiceSignatureEntity?.maxTime != 0) {

                timeCircle.setDuration(
                    (mVoiceSignatureEntity?.maxTime!! + 1) * 1000,
                    (mVoiceSignatureEntity?.maxTime!! + 1) * 1000
                )
            }

            tvStartRecord.text = getString(R.string.voice_signatures_btn_record)
        } else if (mCurrentRecordStatus == RECORD_RECORD) {
            // Measures the length at the moment of the manual stop, truncated to whole seconds
            // from the chronometer base set when recording started.
            continueTime = ((SystemClock.elapsedRealtime() - chronometerTime.base) / 1000).toInt()

            mVoiceSignatureEntity?.let {
                // Recordings shorter than minTime are dropped. Recording is stopped, the
                // chronometer is reset and the state returns to INIT, so the next tap starts over.
                if (continueTime < it.minTime) {
                    ToastUtils.showToast(getString(R.string.voice_signatures_time_error))
                    mCurrentRecordStatus = RECORD_INIT
                    ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_record)
                    ivVoiceCenterBg.show(true)
                    groupVoice.show(false)
                    timeCircle.show(false)
                    AudioPlayer.getInstance().stopRecord()
                    chronometerTime.stop()
                    chronometerTime.base = SystemClock.elapsedRealtime()
                    tvStartRecord.text = getString(R.string.voice_signatures_btn_record)
                    return
                }
            }
            mCurrentRecordStatus = RECORD_COMPLETE
            ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
            ivVoiceCenterBg.show(true)
            groupVoice.show(true)
            timeCircle.show(false)
            AudioPlayer.getInstance().stopRecord()
            chronometerTime.stop()
            tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)
            tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
            // Clears the circle duration so a leftover maxTime countdown cannot fire its finish
            // listener after the manual stop.
            timeCircle.setDuration(0, 0)
        } else if (mCurrentRecordStatus == RECORD_COMPLETE) {
            mCurrentRecordStatus = RECORD_PLAY
            ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_stop)
            ivVoiceCenterBg.show(true)
            groupVoice.show(true)
            timeCircle.show(false)
            tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
            tvVoicePlayStatus.text = getString(R.string.voice_signatures_stop_play)
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
            // When playback ends, the state moves to STOP, and the views are only touched if the
            // activity is still alive.
            AudioPlayer.getInstance().startPlay(mFilePath) {
                mCurrentRecordStatus = RECORD_STOP
                if (!isFinishing) {
                    tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)
                    ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
                }
            }
        } else if (mCurrentRecordStatus == RECORD_PLAY) {
            mCurrentRecordStatus = RECORD_STOP
            ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
            ivVoiceCenterBg.show(true)
            groupVoice.show(true)
            timeCircle.show(false)
            tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
            tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
        } else if (mCurrentRecordStatus == RECORD_STOP) {
            mCurrentRecordStatus = RECORD_PLAY
            ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_stop)
            ivVoiceCenterBg.show(true)
            groupVoice.show(true)
            timeCircle.show(false)
            tvStartRecord.text = getString(R.string.voice_signatures_record_complete)
            tvVoicePlayStatus.text = getString(R.string.voice_signatures_stop_play)
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
            AudioPlayer.getInstance().startPlay(mFilePath) {
                mCurrentRecordStatus = RECORD_STOP
                if (!isFinishing) {
                    tvVoicePlayStatus.text = getString(R.string.voice_signatures_try_listen)
                    ivVoiceCenter.setImageResource(R.drawable.ic_voice_signature_play)
                }
            }
        }
    }

    // Releases the upload subscription and stops any playback or ongoing recording on the shared
    // AudioPlayer, so it does not keep running after the screen closes.
    override fun onDestroy() {
        super.onDestroy()
        uploadRelease?.invoke()
        uploadRelease = null
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
        if (mCurrentRecordStatus == RECORD_RECORD) {
            AudioPlayer.getInstance().stopRecord()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 144) {
            // The screen closes if any requested permission was denied, since recording needs the
            // audio permissions.
            grantResults.filter { it != PackageManager.PERMISSION_GRANTED }.apply {
                if (this.isNotEmpty()) finish()
            }
        }
    }
}
