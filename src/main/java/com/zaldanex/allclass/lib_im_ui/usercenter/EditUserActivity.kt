/*
 * Drives a profile-editing screen. It loads the current user's profile, reward tasks and album
 * through UserCenterViewModel and renders them. Each field change goes back through updateEditInfo
 * with a task id picked by UserController.isMan. The id of the last submitted change is kept in
 * mCurrentTid, which the update-success observer, showRedEnvelop and receiveInfoAward all read, so
 * every edit path sets it before calling updateEditInfo. Pickers write into their TextView;
 * dialogs and uploads report back as SimpleRxBus events, and child screens report back through
 * onActivityResult. Bus subscriptions are tracked in busDisposables and removed from the view
 * model's compositeDisposable in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.event.UIEditUserRedPacketEvent
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseEditUserContentDialogEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserContentEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserNotifyRedPacketEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserRedPacketSuccEvent
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.luck.picture.lib.PictureSelector
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class EditUserActivity : BaseActivity() {

    /**
     * Task id of the most recent submitted edit, empty until the first one. It is read in the
     * updateEditInfoSuccResult observer, passed to receiveInfoAward when a
     * UIEditUserRedPacketEvent arrives, and sent as the dialog param when showRedEnvelop's timer
     * completes.
     */
    var mCurrentTid: String = ""

    /**
     * Last text received from UIEditUserContentEvent. It reaches tvNickname or tvSignature only
     * inside the updateEditInfoSuccResult observer, not when the dialog reports it.
     */
    var strContent: String = ""
    /**
     * Content string returned by VoiceSignaturesActivity, sent as the audio_signature value.
     */
    var strVoiceSignature: String = ""
    /**
     * URL handed to AudioPlayer by the play row. It is set from the profile's audioSignature in
     * updateView or from the recorder's voiceUrl extra; an empty value makes the play tap show a
     * toast instead.
     */
    var strPlayVoiceSignature: String = ""

    /**
     * Shared by the phone, real-name and immortal screens, so onActivityResult cannot tell which
     * of them returned and checks only the awardReceive extra.
     */
    private val authRequestCode = 1000
    private val voiceSignaturesRequestCode = 1001
    private val albumVideoRequestCode = 1002

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Created on first use, bound to the horizontal lists in initView and refilled whenever
     * albumResult emits.
     */
    val photoAdapter by lazy { PhotoAdapter() }
    val videoAdapter by lazy { EditUserVideoAdapter() }

    /**
     * Pending 300 ms delay before the red-packet dialog. Each showRedEnvelop call disposes the
     * previous one, so calls within that window open only the last dialog.
     */
    var dimissDisposable: Disposable? = null

    /**
     * Bus subscriptions are added both here and to the view model's compositeDisposable. onDestroy
     * uses this list to remove them there, and CompositeDisposable.remove also disposes them.
     */
    private val busDisposables = ArrayList<Disposable>()

    /**
     * Latest profile from centerInfoEvent, null until the first load. While it is null, the career
     * and emotion pickers do nothing and the height picker uses its default range.
     */
    private var userHomePageEntity: UserHomePageEntity? = null

    /**
     * Only binds the layout and its two lists here. Observers, click listeners and the first data
     * requests are set up in initBaseContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_edit_user)
        showTitleBar(true)
        setTitle(getString(R.string.edituser_title))
        initView()
    }

    private fun initView() {
        // The immortal auth row is shown only for accounts where UserController.isMan is false.
        findViewById<TextView>(R.id.tvImmortalAuth).show(!UserController.isMan)
        findViewById<RecyclerView>(R.id.photoListRecyclerView)?.run {
            // Both media lists scroll horizontally, one adapter each.
            layoutManager = LinearLayoutManager(this@EditUserActivity, RecyclerView.HORIZONTAL, false)
            adapter = photoAdapter
        }
        findViewById<RecyclerView>(R.id.videoListRecyclerView)?.run {
            layoutManager = LinearLayoutManager(this@EditUserActivity, RecyclerView.HORIZONTAL, false)
            adapter = videoAdapter
        }
    }

    /**
     * Creates the view model and connects its LiveData results to the views, then subscribes to
     * bus events and attaches every click listener. The profile, task and album requests are
     * issued last, after all observers are registered.
     */
    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())
            .get(UserCenterViewModel::class.java)
        // The profile is stored before rendering so click handlers that open pickers and auth
        // screens read the same data that is displayed.
        userCenterViewModel.centerInfoEvent?.observe(this) {
            userHomePageEntity = it
            updateView(it)
        }
        userCenterViewModel.taskInfoResult?.observe(this) {
            updateTaskInfo(it)
        }
        userCenterViewModel.albumResult?.observe(this) {
            // The adapters take a PageHead, so each list from the album result is wrapped in a new
            // one.
            photoAdapter.updateList(PageHead<AlbumEntity>().apply { list = it.photoList })
            videoAdapter.updateList(PageHead<VideoEntity>().apply { list = it.videoList })
        }
        userCenterViewModel.redEnvelopEntityResult?.observe(this) {
            // Forwards the red envelope data onto the bus for whichever dialog is subscribed to
            // UIEditUserNotifyRedPacketEvent.
            SimpleRxBus.post(UIEditUserNotifyRedPacketEvent(it))
        }
        userCenterViewModel.updateEditInfoSuccResult?.observe(this) {
            // When isReveive is 1, the red-packet dialog is scheduled for the task in mCurrentTid.
            if (it.isReveive == 1) {
                showRedEnvelop()
            }
            // Only the nickname ids (22, 5) and signature ids (26, 9) come from the content
            // dialog, so only those close it and show the server tip. Example: a non-male user
            // saving a nickname sets mCurrentTid to 5, the dialog closes, and the when below
            // writes strContent into tvNickname.
            if (mCurrentTid == "5"
                || mCurrentTid == "22"
                || mCurrentTid == "26"
                || mCurrentTid == "9"
            ) {
                SimpleRxBus.post(UICloseEditUserContentDialogEvent())
                if (!it.tip.isNullOrEmpty()) {
                    ToastUtils.showToast(it.tip)
                }
            }
            when (mCurrentTid) {
                "22", "5" -> {
                    findViewById<TextView>(R.id.tvNickname).text = strContent
                }
                "26", "9" -> {
                    findViewById<TextView>(R.id.tvSignature).text = strContent
                }
            }
        }
        // Reloads the profile after a delete so updateView hides the play row and shows the record
        // button again.
        userCenterViewModel.delVoiceSignatureSuccResult?.observe(this) {
            userCenterViewModel.getMyCenterInfo()
        }
        // Upload configuration is requested when the screen opens, ahead of the avatar upload
        // started in onActivityResult.
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        // Handles upload results. Only a result with a non-empty url and a bean whose param is 1
        // (as in UpLoadEntity("face", 1)) updates the avatar. A toast is shown for every event,
        // with the failure text when url is empty.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe<EventImgUpLoad> {
            val url = it.url
            val uploadBean = it.uploadBean
            if (!url.isNullOrEmpty() && uploadBean != null && uploadBean.param == 1) {
                ImageLoader.displayImage(findViewById(R.id.ivHeadView), url)
                // Avatar task id is 30 or 13. The value sent is the bean's cosPathname, not the
                // display url, and becomes an empty string if it is null.
                mCurrentTid = if (UserController.isMan) "30" else "13"
                userCenterViewModel.updateEditInfo(
                    tid = mCurrentTid,
                    key = "avatar",
                    value = uploadBean.cosPathname ?: ""
                )
            }
            val strTips = if (it.url.isNullOrEmpty()) getString(R.string.upload_fail) else getString(R.string.upload_succeed)
            ToastUtils.showToast(strTips)
        }.also { busDisposables.add(it) })
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe<UIEditUserRedPacketEvent> {
            // Claims the award for whichever task mCurrentTid holds when the event arrives.
            userCenterViewModel.receiveInfoAward(tid = mCurrentTid)
        }.also { busDisposables.add(it) })
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe<UIEditUserRedPacketSuccEvent> {
            // Reloads the task list after a successful claim so the award labels follow the new
            // taskStatus values.
            userCenterViewModel.getTaskInfo()
        }.also { busDisposables.add(it) })
        // A type of 0 is nickname and 1 is signature, matching the type set by the llNickname and
        // llSignature handlers. strContent is overwritten even when the content is empty, but
        // empty content sends no update.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe<UIEditUserContentEvent> {
            strContent = it.content
            when (it.type) {
                0 -> {
                    it.content.takeIf { !it.isNullOrEmpty() }?.apply {
                        mCurrentTid = if (UserController.isMan) "22" else "5"
                        userCenterViewModel.updateEditInfo(
                            tid = mCurrentTid,
                            key = "nickname",
                            value = this
                        )
                    }
                }
                1 -> {
                    it.content.takeIf { !it.isNullOrEmpty() }?.apply {
                        mCurrentTid = if (UserController.isMan) "26" else "9"
                        userCenterViewModel.updateEditInfo(
                            tid = mCurrentTid,
                            key = "signature",
                            value = this
                        )
                    }
                }
            }
        }.also { busDisposables.add(it) })
        // Tapping the avatar only opens the upload guide through the router.
        // AppContext.iRouteParser must be non-null here and at every other router call in this
        // class.
        findViewById<SimpleDraweeView>(R.id.ivHeadView).setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(
                this@EditUserActivity,
                ActionEntity().apply { id = ActionType.actionUploadHeadGuideDialog }
            )
        }
        findViewById<TextView>(R.id.tvPhoneAuth).setOnClickListener {
            // Passes the bound phone, which is null while the profile is unloaded.
            startActivityForResult(
                Intent(
                    this@EditUserActivity,
                    BindingPhoneActivity::class.java
                ).putExtra("phone", userHomePageEntity?.userPhone), authRequestCode
            )
        }
        findViewById<TextView>(R.id.tvRealNameAuth).setOnClickListener {
            startActivityForResult(
                Intent(this@EditUserActivity, RealNameAuthActivity::class.java).putExtra(
                    "intentJsonParam",
                    AuthIntentEntity().apply {
                        // bindStatus is 0 only when a loaded profile reports 0. With no profile,
                        // or any other value such as 2, it becomes 1.
                        bindStatus = if (userHomePageEntity == null) 1 else if (userHomePageEntity?.bindStatus == 0) 0 else 1
                        realNameAuth = userHomePageEntity?.realNameAuth
                    }
                ), authRequestCode
            )
        }
        findViewById<TextView>(R.id.tvImmortalAuth).setOnClickListener {
            startActivityForResult(Intent(this@EditUserActivity, ImmortalAuthActivity::class.java), authRequestCode)
        }
        findViewById<TextView>(R.id.tvBirthday).setOnClickListener {
            val tvBirthday = findViewById<TextView>(R.id.tvBirthday)
            // The value sent is read back from tvBirthday after the picker completes, so it is
            // whatever text the picker left in that view.
            CommonUtils.initTimePicker(this, tvBirthday, birthdayPickComplete@ {
                mCurrentTid = if (UserController.isMan) "24" else "7"
                userCenterViewModel.updateEditInfo(
                    tid = mCurrentTid,
                    key = "birthday",
                    value = tvBirthday.text.toString()
                )
            })
        }
        findViewById<TextView>(R.id.tvCareer).setOnClickListener {
            val tvCareer = findViewById<TextView>(R.id.tvCareer)
            // The picker opens only after the profile has loaded with a non-null careerList; the
            // emotion row below follows the same rule with emotionList.
            userHomePageEntity?.apply {
                careerList?.run {
                    CommonUtils.initStringPicker(this@EditUserActivity, tvCareer, this, careerPickComplete@ {
                        mCurrentTid = if (UserController.isMan) "38" else "35"
                        userCenterViewModel.updateEditInfo(
                            tid = mCurrentTid,
                            key = "career",
                            value = tvCareer.text.toString()
                        )
                    })
                }
            }
        }
        findViewById<TextView>(R.id.tvEmotion).setOnClickListener {
            val tvEmotion = findViewById<TextView>(R.id.tvEmotion)
            userHomePageEntity?.apply {
                emotionList?.run {
                    CommonUtils.initStringPicker(this@EditUserActivity, tvEmotion, this, emotionPickComplete@ {
                        mCurrentTid = if (UserController.isMan) "40" else "37"
                        userCenterViewModel.updateEditInfo(
                            tid = mCurrentTid,
                            key = "emotion",
                            value = tvEmotion.text.toString()
                        )
                    })
                }
            }
        }
        findViewById<TextView>(R.id.tvHeight).setOnClickListener {
            val tvHeight = findViewById<TextView>(R.id.tvHeight)
            // The range comes from the profile, falling back to 150..200 when the profile or
            // either bound is missing. As with the other pickers, the text left in tvHeight is
            // what gets sent.
            CommonUtils.initHeightPicker(
                this, tvHeight,
                userHomePageEntity?.minHeight ?: 150,
                userHomePageEntity?.maxHeight ?: 200,
                heightPickComplete@ {
                    mCurrentTid = if (UserController.isMan) "39" else "36"
                    userCenterViewModel.updateEditInfo(
                        tid = mCurrentTid,
                        key = "height",
                        value = tvHeight.text.toString()
                    )
                })
        }
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            val tvCity = findViewById<TextView>(R.id.tvCity)
            // Sends the text the city picker leaves in tvCity as live_city, under task id 25 or 8.
            CommonUtils.initCityPicker(this@EditUserActivity, tvCity, cityPickComplete@ {
                mCurrentTid = if (UserController.isMan) "25" else "8"
                userCenterViewModel.updateEditInfo(
                    tid = mCurrentTid,
                    key = "live_city",
                    value = tvCity.text.toString()
                )
            })
        }
        findViewById<ImageView>(R.id.ivPhoto).setOnClickListener {
            // Photos, videos and voice recording open only for a male account or when
            // realnameStatus is 1; anyone else gets the real-name auth dialog instead.
            if (UserController.isMan || UserController.realnameStatus == 1) {
                startActivityForResult(Intent(this@EditUserActivity, UserAlbumActivity::class.java), albumVideoRequestCode)
            } else {
                AppContext.iRouteParser!!.parserRouteAction(this@EditUserActivity, ActionEntity().apply { id = ActionType.actionRealnameAuthDialog })
            }
        }
        findViewById<ImageView>(R.id.ivVideo).setOnClickListener {
            if (UserController.isMan || UserController.realnameStatus == 1) {
                startActivityForResult(Intent(this@EditUserActivity, UserVideoActivity::class.java), albumVideoRequestCode)
            } else {
                AppContext.iRouteParser!!.parserRouteAction(this@EditUserActivity, ActionEntity().apply { id = ActionType.actionRealnameAuthDialog })
            }
        }
        findViewById<LinearLayout>(R.id.llNickname).setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(
                this@EditUserActivity, ActionEntity().apply {
                    this.id = ActionType.actionEditUserContentDialog
                    // CommonIntentEntity is built through its declared no-arg constructor made
                    // accessible by reflection. It then receives the current nickname (empty if
                    // unloaded) and type 0, which comes back in UIEditUserContentEvent.
                    this.param = CommonIntentEntity::class.java.getDeclaredConstructor()
                        .apply { isAccessible = true }.newInstance().apply {
                        content = userHomePageEntity?.userInfo?.nickName ?: ""
                        type = 0
                    }
                }
            )
        }
        findViewById<LinearLayout>(R.id.llSignature).setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(
                this@EditUserActivity, ActionEntity().apply {
                    this.id = ActionType.actionEditUserContentDialog
                    // Same construction as the nickname row, but with the current signature and
                    // type 1.
                    this.param = CommonIntentEntity::class.java.getDeclaredConstructor()
                        .apply { isAccessible = true }.newInstance().apply {
                        content = userHomePageEntity?.userInfo?.userSignature ?: ""
                        type = 1
                    }
                }
            )
        }
        findViewById<Button>(R.id.btnRecord).setOnClickListener {
            if (UserController.isMan || UserController.realnameStatus == 1) {
                startActivityForResult(
                    Intent(
                        this@EditUserActivity,
                        VoiceSignaturesActivity::class.java
                    ).apply { putExtra("source", "EditUserActivity") }, voiceSignaturesRequestCode
                )
            } else {
                AppContext.iRouteParser!!.parserRouteAction(this@EditUserActivity, ActionEntity().apply { id = ActionType.actionRealnameAuthDialog })
            }
        }
        findViewById<LinearLayout>(R.id.llVoicePlay).setOnClickListener {
            // The tap toggles playback: it stops if audio is playing, shows a toast if there is no
            // URL, and otherwise swaps the icons, starts the volume animation and plays.
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            } else if (strPlayVoiceSignature.isEmpty()) {
                ToastUtils.showToast(getString(R.string.voice_play_tip))
            } else {
                findViewById<ImageView>(R.id.ivPlayVoice).setImageResource(R.drawable.ic_userpage_voice_stop)
                findViewById<ImageView>(R.id.ivPlayVoiceVolumn).setImageResource(R.drawable.play_voice_message_white)
                // The cast requires play_voice_message_white to load as an AnimationDrawable; the
                // same instance is stopped in the completion callback.
                val drawable = findViewById<ImageView>(R.id.ivPlayVoiceVolumn).drawable as AnimationDrawable
                drawable.start()
                AudioPlayer.getInstance().startPlay(strPlayVoiceSignature) {
                    // The completion callback posts to the view so stopping the animation and
                    // resetting both icons run on the view's thread.
                    findViewById<ImageView>(R.id.ivPlayVoiceVolumn)?.post {
                        drawable.stop()
                        findViewById<ImageView>(R.id.ivPlayVoiceVolumn)?.setImageResource(R.drawable.voice_msg_playingwhite_3)
                        findViewById<ImageView>(R.id.ivPlayVoice)?.setImageResource(R.drawable.ic_userpage_voice_play)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvVoiceEdit).setOnClickListener {
            if (UserController.isMan || UserController.realnameStatus == 1) {
                // An existing recording offers two choices: record again, which reuses the record
                // button's request, or delete.
                OptionSelectDialog.Builder()
                    .setOptionList(
                        arrayListOf(
                            OptionSelectEntity(getString(R.string.edit_user_again_record)) {
                                startActivityForResult(
                                    Intent(
                                        this@EditUserActivity,
                                        VoiceSignaturesActivity::class.java
                                    ).apply { putExtra("source", "EditUserActivity") }, voiceSignaturesRequestCode
                                )
                            },
                            OptionSelectEntity(getString(R.string.edit_user_delete_record)) {
                                // On success, delVoiceSignatureSuccResult triggers a profile
                                // reload that restores the record button.
                                userCenterViewModel.deleteVoiceSignature()
                            }
                        )
                    )
                    .create()
                    .show(supportFragmentManager, OptionSelectDialog::class.java.name)

            } else {
                AppContext.iRouteParser!!.parserRouteAction(this@EditUserActivity, ActionEntity().apply { id = ActionType.actionRealnameAuthDialog })
            }
        }
        // Initial loads. Their results arrive through the observers registered above.
        userCenterViewModel.getMyCenterInfo()
        userCenterViewModel.getTaskInfo()
        userCenterViewModel.fetchAlbumData()
    }

    // Task ids differ between male and female accounts
    private fun updateTaskInfo(result: List<EditUserTaskInfoEntity>) {
        // Each task's tid selects one award label. Male and female ids are listed separately, and
        // any id not listed is ignored. Example: a non-male entry with tid 7 and taskStatus 1
        // shows tvBirthdayAward with the modify prefix followed by taskDesc.
        result.forEach {
            if (UserController.isMan) {
                when (it.tid) {
                    22 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvNicknameAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    30 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvAvatarAward), it.taskStatus, getString(R.string.edituser_full_uploadhead) + it.taskDesc)
                    }
                    31 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvAuthAward), it.taskStatus, getString(R.string.edituser_full_auth) + it.taskDesc)
                    }
                    32 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvBaseInfoAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    27 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvVoiceSignatureAward), it.taskStatus, getString(R.string.edituser_full_record) + it.taskDesc)
                    }
                    29 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvVideoAward), it.taskStatus, getString(R.string.edituser_full_uploadvideo) + it.taskDesc)
                    }
                    28 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvPhotoAward), it.taskStatus, getString(R.string.edituser_full_uploadphoto) + it.taskDesc)
                    }
                    26 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvSignatureAward), it.taskStatus, getString(R.string.edituser_full_fill) + it.taskDesc)
                    }
                    24 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvBirthdayAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    25 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvCityAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    39 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvHeightAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    40 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvEmotionAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    38 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvCareerAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    33 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvIntroduceAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    34 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvPhotoVideoAward), it.taskStatus, getString(R.string.edituser_full_upload) + it.taskDesc)
                    }
                }
            } else {
                when (it.tid) {
                    5 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvNicknameAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    13 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvAvatarAward), it.taskStatus, getString(R.string.edituser_full_uploadhead) + it.taskDesc)
                    }
                    14 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvAuthAward), it.taskStatus, getString(R.string.edituser_full_auth) + it.taskDesc)
                    }
                    15 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvBaseInfoAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    10 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvVoiceSignatureAward), it.taskStatus, getString(R.string.edituser_full_record) + it.taskDesc)
                    }
                    12 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvVideoAward), it.taskStatus, getString(R.string.edituser_full_uploadvideo) + it.taskDesc)
                    }
                    11 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvPhotoAward), it.taskStatus, getString(R.string.edituser_full_uploadphoto) + it.taskDesc)
                    }
                    9 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvSignatureAward), it.taskStatus, getString(R.string.edituser_full_fill) + it.taskDesc)
                    }
                    7 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvBirthdayAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    8 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvCityAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    36 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvHeightAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    37 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvEmotionAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    35 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvCareerAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    16 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvIntroduceAward), it.taskStatus, getString(R.string.edituser_full_modify) + it.taskDesc)
                    }
                    17 -> {
                        setTextViewInfo(findViewById<View>(R.id.tvPhotoVideoAward), it.taskStatus, getString(R.string.edituser_full_upload) + it.taskDesc)
                    }
                }
            }
        }
    }

    /**
     * The label is visible only when taskStatus is 1; otherwise it is hidden but still given the
     * text. The View argument is cast to TextView.
     */
    private fun setTextViewInfo(textView: View, taskStatus: Int, taskDesc: String) {
        (textView as TextView).apply {
            show(taskStatus == 1)
            text = taskDesc
        }
    }

    /**
     * Fills every profile row, using the edituser_setting text for empty values. A null entity or
     * userInfo skips the field block but still puts the voice, phone, real-name and immortal rows
     * into their unset state.
     */
    private fun updateView(entity: UserHomePageEntity?) {
        entity?.userInfo?.apply {
            ImageLoader.displayImage(findViewById(R.id.ivHeadView), headImg)
            findViewById<TextView>(R.id.tvNickname).text = nickName
            findViewById<TextView>(R.id.tvSex).text = if (UserController.isMan) getString(R.string.male) else getString(R.string.female)
            findViewById<TextView>(R.id.tvBirthday).text = birthday
            findViewById<TextView>(R.id.tvCity).text =
                if (province.isEmpty()) getString(R.string.edituser_setting) else "$province-$city-$area"
            // A height of 0 shows the setting prompt; otherwise the number is followed by the
            // common_height text, e.g. 170 followed by that unit string.
            findViewById<TextView>(R.id.tvHeight).text = if (height == 0) getString(R.string.edituser_setting) else "$height${
                getString(
                    R.string.common_height
                )
            }"
            findViewById<TextView>(R.id.tvCareer).text = if (career.isEmpty()) getString(R.string.edituser_setting) else career
            findViewById<TextView>(R.id.tvEmotion).text = if (emotion.isEmpty()) getString(R.string.edituser_setting) else emotion
            findViewById<TextView>(R.id.tvSignature).text = if (userSignature.isEmpty()) getString(R.string.edituser_setting) else userSignature
        }
        val audioSignature = entity?.audioSignature
        // Also resets the playable URL, so a profile without audio makes the play tap show the
        // toast. Exactly one of the record button and the edit/play pair is visible.
        strPlayVoiceSignature = audioSignature ?: ""
        findViewById<TextView>(R.id.tvVoiceEdit).show(!audioSignature.isNullOrEmpty())
        findViewById<Button>(R.id.btnRecord).show(audioSignature.isNullOrEmpty())
        findViewById<LinearLayout>(R.id.llVoicePlay).show(!audioSignature.isNullOrEmpty())
        val userPhone = entity?.userPhone
        findViewById<TextView>(R.id.tvPhoneAuth).text =
            if (userPhone.isNullOrEmpty()) getString(R.string.edituser_bind_unphone) else getString(R.string.edituser_bind_phone)
        // Only a curStatus of 1 shows the real-name text and icon as authenticated.
        val isRealName = entity?.realNameAuth?.curStatus == 1
        findViewById<TextView>(R.id.tvRealNameAuth).text =
            if (isRealName) getString(R.string.edituser_bind_realname) else getString(R.string.edituser_bind_unrealname)
        // Only a userLabel of 3 selects the immortal text and icon.
        val isImmortal = if (entity?.userInfo?.userLabel == 3) true else false
        findViewById<TextView>(R.id.tvImmortalAuth).text = if (isImmortal) getString(R.string.edituser_bind_immortal) else getString(R.string.edituser_bind_unimmortal)
        // Each auth row gets a state icon drawn above its text.
        setTextViewDrawable(
            findViewById(R.id.tvPhoneAuth), getDrawable(
                if (userPhone.isNullOrEmpty()) {
                    R.drawable.ic_edit_info_phone_unauth
                } else {
                    R.drawable.ic_edit_info_phone_auth
                }
            )
        )
        setTextViewDrawable(
            findViewById(R.id.tvRealNameAuth), getDrawable(
                if (isRealName)
                    R.drawable.ic_edit_info_realname_auth
                else
                    R.drawable.ic_edit_info_realname_unauth
            )
        )
        setTextViewDrawable(
            findViewById(R.id.tvImmortalAuth), getDrawable(
                if (isImmortal)
                    R.drawable.ic_edit_info_immortal_auth
                else
                    R.drawable.ic_edit_info_immortal_unauth
            )
        )
    }

    private fun setTextViewDrawable(textView: TextView?, drawable: Drawable?) {
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size first, or the icon would draw with zero size.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView?.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * Opens the red-packet dialog for mCurrentTid after 300 ms on the main thread, first
     * cancelling any pending one. The tid is read when the timer completes, so an edit inside
     * those 300 ms changes which task the dialog receives.
     */
    private fun showRedEnvelop() {
        dimissDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {

                }

                override fun onSubscribe(d: Disposable) {
                    // Kept as soon as the subscription starts so the next call or onDestroy can
                    // cancel the wait.
                    dimissDisposable = d
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    // The dialog is routed with AppContext.context rather than this activity, and
                    // nothing opens when that context is null.
                    AppContext.context?.apply {
                        AppContext.iRouteParser!!.parserRouteAction(
                            this, ActionEntity().apply {
                                id = ActionType.actionEditUserRedPacketDialog
                                param = mCurrentTid
                            }
                        )
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to AlbumUtils.
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AlbumUtils sees every result, cancelled ones included, before the RESULT_OK check
        // filters them out.
        AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            authRequestCode -> {
                // Auth awards use task id 31 or 14.
                if (data?.extras?.getInt("awardReceive") == 1) {
                    mCurrentTid = if (UserController.isMan) "31" else "14"
                    showRedEnvelop()
                }
            }
            albumVideoRequestCode -> {
                // The album is refreshed on every successful return. If both award extras are 1,
                // the second showRedEnvelop cancels the first timer, so only the video dialog (29
                // or 12) opens.
                userCenterViewModel.fetchAlbumData()
                if (data?.extras?.getInt("albumAwardReceive") == 1) {
                    mCurrentTid = if (UserController.isMan) "28" else "11"
                    showRedEnvelop()
                }
                if (data?.extras?.getInt("videoAwardReceive") == 1) {
                    mCurrentTid = if (UserController.isMan) "29" else "12"
                    showRedEnvelop()
                }
            }
            voiceSignaturesRequestCode -> {
                // The recorder's content, URL and duration are used at once. The voice rows switch
                // to the recorded state without waiting for the server reply.
                strVoiceSignature = data?.getStringExtra("content") ?: ""
                strPlayVoiceSignature = data?.getStringExtra("voiceUrl") ?: ""
                val voiceTime = data?.getStringExtra("voiceTime") ?: ""
                mCurrentTid = if (UserController.isMan) "27" else "10"
                userCenterViewModel.updateEditInfo(
                    tid = if (UserController.isMan) "27" else "10",
                    key = "audio_signature",
                    value = strVoiceSignature,
                    voiceTime = voiceTime
                )
                findViewById<TextView>(R.id.tvVoiceEdit).show(true)
                findViewById<Button>(R.id.btnRecord).show(false)
                findViewById<LinearLayout>(R.id.llVoicePlay).show(true)
            }
            188 -> {
                // Returns when nothing was selected. Otherwise the first item's cutPath is
                // uploaded under a generated avatar/<userId> png path, and the EventImgUpLoad
                // subscriber finishes the avatar update.
                if (PictureSelector.obtainMultipleResult(data).run { size <= 0 }) return
                val path = PictureSelector.obtainMultipleResult(data)[0].cutPath
                UploadImpl.getInstance().uploadImage(
                    path, UpLoadEntity(
                        "face", 1
                    ).apply {
                        cosPathname = UploadImpl.getInstance().genCosPath("avatar/${UserController.userId}", "png")
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending red-packet delay so no dialog opens after the screen is gone.
        dimissDisposable?.dispose()
        // Detaches this screen's bus handlers from the view model's composite so they stop
        // reacting to events.
        busDisposables.forEach { userCenterViewModel.compositeDisposable?.remove(it) }
    }

}
