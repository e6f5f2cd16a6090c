/*
 * Runs one video call screen. It parses the call info passed in the intent and picks one of three
 * flows: auto-match, answering a call, or placing a call. It then keeps the UI in step with bus
 * events and the view model's LiveData. Once a successful start event arrives, a one-second clock
 * counts elapsed seconds. A consume chain first spends coupon seconds and then bills the balance
 * every 30 s through the view model, and a recharge timer starts a countdown before paid time runs
 * out. Every timer sits in a nullable Disposable field that realseAllTimer disposes, and
 * finishActivity, finish and onDestroy all tear down the call state.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuManager
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.TUIKITWoringMsgEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.beans.event.UITRTCVideoTouchEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCloseRechargeFloat
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventHideVideoMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomRechargeEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomStartVideoCallEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRoomVideoAvailableEvent
import com.zaldanex.allclass.lib_im_ui.im.RemindAction
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule
import com.zaldanex.allclass.lib_im_ui.im.avcall.view.TRTCVideoLayout
import com.zaldanex.allclass.lib_im_ui.im.avcall.view.TRTCVideoLayoutManager
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftModule
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.im.view.KeepCountdownView
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import master.flame.danmaku.ui.widget.DanmakuView
import kotlin.ranges.coerceAtLeast

/**
 * The screen is driven almost entirely by callbacks registered in initBaseContent, so most
 * behaviour lives in lambdas rather than in named methods.
 */
class VideoCallActivity : BaseActivity() {

    /**
     * Passed to videoChatRecharge on each billing tick. initData sets it to 3 for auto-match and 2
     * for the calling party; the answering branch leaves it at 0.
     */
    private var mCallType: Int = 0

    /**
     * Price hint built once for the outgoing-call wait view and written to callingMoneyTip.
     */
    private var MoneyTipcone: String? = null

    /**
     * Created on first use. release is called from several exit paths and from finish and
     * onDestroy, so a stale remind action does not outlive the screen.
     */
    internal val remindAction by lazy { createRemindAction() }

    /**
     * The gift effect host is a ViewStub. GiftModule receives the stub itself rather than an
     * inflated view.
     */
    private val giftModule by lazy {
        val gift = findViewById<ViewStub>(R.id.bigEffectContainer)
        GiftModule(
            gift
        )
    }
    /**
     * Each wait view is inflated on first access only. A ViewStub can be inflated just once, and
     * the lazy delegate keeps later show calls on the same inflated view.
     */
    private val calledPartyWaitView by lazy { findViewById<ViewStub>(R.id.CalledPartyWaitView).inflate() }
    private val callingPartyWaitView by lazy { findViewById<ViewStub>(R.id.CallingPartyWaitView).inflate() }
    private val videoCallContentView by lazy { findViewById<ViewStub>(R.id.VideoCallContentView).inflate() }

    /**
     * Assigned in initBaseContent. Any use before that, including in finish or onDestroy if
     * initialisation never ran, throws UninitializedPropertyAccessException.
     */
    lateinit var videoCallViewModel: VideoCallViewModel

    /**
     * Set only when a successful start event arrives. Touch events restart the controls' auto-hide
     * timer only while this is true.
     */
    var isStartVideoCall = false

    private var mDanmakuManager: DanmakuManager? = null

    /**
     * Elapsed call seconds, taken from the one-second interval's tick count. The first tick is 0,
     * so after 65 s it holds 65. Both the end-of-time check and the recharge delay compare it
     * against coupon plus balance seconds.
     */
    private var videoChatDuration = 0L

    /**
     * One-second call clock. Once set, it also blocks onUserAllEnterRoom from starting a second
     * clock.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Auto-hide timer for the call controls, captured in delayVideoUI's onSubscribe.
     */
    private var VideoUIDispoable: Disposable? = null
    /**
     * The current consume stage: either the coupon timer or the 30-second billing interval.
     */
    private var callConsumeDisposable: Disposable? = null
    /**
     * Fires the recharge countdown shortly before paid time ends; only men get one.
     */
    private var rechargeCheckDispoable: Disposable? = null
    /**
     * Timeout for auto-match calls. It is cleared as soon as the call actually starts.
     */
    private var autoMatchWaitDispoable: Disposable? = null
    private val uiDisposables = CompositeDisposable()
    /**
     * True while coupon seconds are being consumed; startConsumeTimerCheck sets it each time it
     * switches stage.
     */
    private var isInCouponConsume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_videocall)
    }

    override fun immersiveIntoStatusBar(): Boolean = true

    override fun isShowTitleBar(): Boolean = false

    override fun isShowNewIMMsg(): Boolean = false

    /**
     * All observers and bus subscriptions are registered here before initData runs. That way
     * events posted as a result of initData's view-model calls already have a listener.
     */
    override fun initBaseContent() {
        super.initBaseContent()

        IMCoreModule.getInstance().traceUser("10000", "initBaseContent")

        // Gift list is fetched up front so the effect and the gift dialog can resolve gifts later.
        giftModule.fetchGiftList()
        // The factory receives the activity, and the model is scoped to it, so LiveData observers
        // below are bound to this lifecycle.
        videoCallViewModel =
            ViewModelProvider(this, VideoCallViewModel.ViewModeFactory(this)).get(
                VideoCallViewModel::class.java
            )
        videoCallViewModel.finishActivity.observe(this) {

            IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "finishActivity end")
            finishActivity()
        }

        videoCallViewModel.videoChatRechargTimeSuccess.observe(this) {
        }
        videoCallViewModel.videoChatRechargTimeError.observe(this) {
        }

        // Bus subscriptions are tracked in uiDisposables and cleared when the activity is destroyed.
        uiDisposables.add(
            SimpleRxBus.observe(
                UIRoomRechargeEvent::class
            ) {
                // A successful recharge re-checks remaining time and re-arms the recharge timer.
                // diamondSecondTime and couponTime are read from order info, so any new time there
                // moves the next prompt. A failed recharge ends the call.
                if (it.success) {
                    checkIsConsumeAllTheTime()
                    startCheckRechargeTimer()
                } else {
                    IMCoreModule.getInstance()
                        .traceUser(videoCallViewModel.getTargetUserId(), "recharge err end")
                    finishActivity()
                }
            })

        uiDisposables.add(
            SimpleRxBus.observe(
                UIEventTickOutChat::class
            ) {
            })
        uiDisposables.add(
            SimpleRxBus.observe(
                UIAppTuiKitMSGEvent::class
            ) {
                // An endtime of 0 closes the call at once. Any other value shows the warning
                // dialog with blackType 2 and that endtime.
                if (it.endtime == 0) {
                    finishActivity()
                } else {
                    AppContext.iRouteParser!!
                        .parserRouteAction(
                            this@VideoCallActivity,
                            ActionEntity().apply {
                                id = ActionType.actionTUIKITWROINGMSGDialog
                                param = TUIKITWoringMsgEntity().apply {
                                    msgcontent = it.msgtv
                                    blackType = 2
                                    msgtime = it.endtime

                                }
                            })
                }
            })
        // Masks the other party's video for it.time seconds; a time of 0 or less only removes the
        // mask.
        uiDisposables.add(
            SimpleRxBus.observe(
                UIEventHideVideoMessage::class
            ) {
                showMaskView(videoCallViewModel.getTargetUserId(), it.time)

            })
        // Masks the local user's own video and, when msgtv is non-empty, also opens the warning
        // dialog with blackType 1.
        uiDisposables.add(
            SimpleRxBus.observe(
                UIAppTuiKitMSG35Event::class
            ) {
                showMaskView(UserController.userId, it.endtime, it.msgtv)

            })

        videoCallViewModel.giftCellEntity.observe(this) {
            giftModule.showEffect(it)
        }

        // Shown on the called side. A price of 0 shows the free text. Otherwise a positive
        // couponSecond wins, so couponSecond 60 gives the free-chat text followed by "60s)".
        // Otherwise the price is followed by the gold unit.
        videoCallViewModel.videoPriceEntity.observe(this) {
            findViewById<TextView>(R.id.calledMoneyTip).show(true)
            findViewById<TextView>(R.id.calledMoneyTip).text = when {
                it.chatPrice == 0 -> {
                    getString(R.string.video_call_tofree_chat)
                }
                it.couponSecond > 0 -> {
                    getString(R.string.video_call_free_chat) + it.couponSecond.toString() + "s)"
                }
                else -> {
                    "${it.chatPrice}${getString(R.string.userpage_gold_price)}"
                }
            }
        }


        uiDisposables.add(
            SimpleRxBus.observe(
                UIEventMARQUEEMessage::class
            ) {
                // Goes through the danmakuManager getter, so the manager is recreated if
                // realseAllTimer had destroyed it.
                danmakuManager?.addDanmuText(it.text)
            })


        uiDisposables.add(
            SimpleRxBus.observe(
                UIEventGiftMessage::class
            ) {
                // Only gifts sent by the current call partner trigger an effect. A null or empty
                // sender is ignored, and the effect URL arrives later through giftCellEntity.
                it.senderUserId?.let { senderUserId ->
                    if (senderUserId.isNotEmpty() && senderUserId == videoCallViewModel.getTargetUserId()) {
                        videoCallViewModel.getGiftEffectUrlById(
                            UserController.userId,
                            videoCallViewModel.getTargetUserId(),
                            it.giftId.toString()
                        )
                    }
                }
            })


        // Same handling as the userVideoAvailable observer below. Either source shows the content
        // view, makes sure the partner's layout exists and passes its video view to the view
        // model.
        uiDisposables.add(
            SimpleRxBus.observe(
                UIRoomVideoAvailableEvent::class
            ) {
                videoCallContentView.show(true)
                addUserToManager(videoCallViewModel.getTargetUserData())?.apply {
                    setVideoAvailable(it.available)
                    videoCallViewModel.onUserVideoAvailable(videoView, it.available)
                }
            })

        videoCallViewModel.userVideoAvailable.observe(this) {

            videoCallContentView.show(true)
            addUserToManager(videoCallViewModel.getTargetUserData())?.apply {
                setVideoAvailable(it)
                videoCallViewModel.onUserVideoAvailable(videoView, it)
            }
        }


        // Optional profile fields are hidden when null or empty; name, age and avatar are always
        // written.
        videoCallViewModel.roomUserInfoEntity.observe(this) {
            findViewById<SimpleDraweeView>(R.id.video_user_photo).run {
                ImageLoader.displayImage(this, it.infoUser?.avatar)
            }
            findViewById<TextView>(R.id.video_user_name).text = it.infoUser?.nickname
            findViewById<TextView>(R.id.video_user_age).text = it.infoUser?.age
            findViewById<TextView>(R.id.video_user_occupation).text = it.infoUser?.career
            findViewById<TextView>(R.id.video_user_height).text = it.infoUser?.height
            findViewById<TextView>(R.id.video_user_star).text = it.infoUser?.constellation
            findViewById<TextView>(R.id.video_user_tips).text = it.tips
            findViewById<TextView>(R.id.video_user_occupation).show(!it.infoUser?.career.isNullOrEmpty())
            findViewById<TextView>(R.id.video_user_height).show(!it.infoUser?.height.isNullOrEmpty())
            findViewById<TextView>(R.id.video_user_star).show(!it.infoUser?.constellation.isNullOrEmpty())
            findViewById<TextView>(R.id.video_user_tips).show(!it.tips.isNullOrEmpty())
        }

        uiDisposables.add(
            SimpleRxBus.observe(
                UITRTCVideoTouchEvent::class
            ) {
                // Touching the video before the call starts does nothing; afterwards each touch
                // shows the controls and restarts the 10-second hide timer.
                if (isStartVideoCall) {
                    delayVideoUI()
                }
            })

        uiDisposables.add(
            SimpleRxBus.observe(
                UIRoomStartVideoCallEvent::class
            ) {
                // Only the success branch sets up the in-call UI. The countdown listener, the
                // minimise button and getRoomUserInfo further down run for failed start events
                // too.
                if (it.success) {
                    isStartVideoCall = true
                    // Starts billing and the clock. Its guard on timerDisposable makes repeated
                    // start events harmless for timing.
                    onUserAllEnterRoom()
                    remindAction.release()
                    calledPartyWaitView.show(false)
                    callingPartyWaitView.show(false)
                    findViewById<SimpleDraweeView>(R.id.calledUserPhotobig).show(false)
                    delayVideoUI()
                    // The partner's layout starts with video marked unavailable until an
                    // availability event says otherwise.
                    addUserToManager(videoCallViewModel.getTargetUserData())?.apply {
                        setVideoAvailable(false)
                    }

                    // Gift button is visible to men, or to non-men whose real-name status is 1.
                    // Beauty settings below are only for the latter group.
                    findViewById<TextView>(R.id.videoChatGift).show(
                        UserController.isMan ||
                                (!UserController.isMan && UserController.getRealnameStatus() == 1)
                    )
                    findViewById<TextView>(R.id.videoChatGift).setOnClickListener {
                        giftModule.showGiftListDialog(
                            supportFragmentManager,
                            videoCallViewModel.videoCallTotalInfo?.targetUser?.userId ?: "",
                            1
                        )
                    }
                    findViewById<TextView>(R.id.videoChatBeauty).show(
                        !UserController.isMan &&
                                UserController.getRealnameStatus() == 1
                    )
                    findViewById<TextView>(R.id.videoChatBeauty).setOnClickListener {
                        BeautyConfigModule.showBeautyConfigDialog(supportFragmentManager)
                    }

                    findViewById<TextView>(R.id.videoChatRecharge).setOnClickListener {
                        AppContext.iRouteParser!!
                            .parserRouteAction(
                                this@VideoCallActivity,
                                ActionEntity().apply {
                                    id = ActionType.actionRechargeFloatActivity
                                    param = getString(R.string.videocall_recharge_title)
                                })
                    }

                    findViewById<TextView>(R.id.videoChatHideVideoView).switchHideVideoView(currentCameraIsOpen())
                    // isOpen is read before openVideo is called, so the button is redrawn for the
                    // opposite of the state at click time, and the cameraCloseView overlay follows
                    // the same toggle.
                    findViewById<TextView>(R.id.videoChatHideVideoView).setOnClickListener {
                        val isOpen = currentCameraIsOpen()
                        if (isOpen) {
                            videoCallViewModel.openVideo(false)
                            findViewById<RelativeLayout>(R.id.cameraCloseView).show(true)
                        } else {
                            videoCallViewModel.openVideo(true)
                            findViewById<RelativeLayout>(R.id.cameraCloseView).show(false)
                        }

                        findViewById<TextView>(R.id.videoChatHideVideoView).switchHideVideoView(!isOpen)
                        BuryPoint("6")
                    }
                    // Hanging up asks for confirmation. It then cancels the call, logs a missed
                    // call for the partner and closes, the same sequence as the back button.
                    findViewById<TextView>(R.id.videoChatHandup).setOnClickListener {
                        CommonAlertDialog.Builder()
                            .setContext(getString(R.string.vidoecall_exit))
                            .setConfirm(getString(R.string.sure)) {
                                videoCallViewModel.cancelVideoCall()
                                videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                                remindAction.release()
                                finishActivity()
                            }
                            .setCancel(if (UserController.isMan) getString(R.string.vidoecall_exit_no) else getString(R.string.cancel)) { }
                            .create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                }


                findViewById<KeepCountdownView>(R.id.countdown_pr).setCountdownListener(object :
                    KeepCountdownView.CountdownListener {
                    override fun onCountdownEnd() {
                    }
                })
                findViewById<ImageView>(R.id.video_minimization).setOnClickListener {
                    CommonAlertDialog.Builder()
                        .setTitle(getString(R.string.auth_edit_gender_title))
                        .setCancelable(false)
                        .showCloseBtn(true)
                        .setContext(getString(R.string.videocall_chat_minimization))
                        .setConfirm(getString(R.string.sure_i_known)) { }
                        .create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                videoCallViewModel.getRoomUserInfo(videoCallViewModel.getTargetUserId())


            })


        // Closing the recharge float before the call clock has passed 0 rejects the call and
        // closes the screen. Once the call has run at least one second, closing it does nothing
        // here.
        uiDisposables.add(
            SimpleRxBus.observe(UIEventCloseRechargeFloat::class) {
                if (videoChatDuration <= 0) {
                    videoCallViewModel.rejectVideoCall()
                    videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                    remindAction.release()
                    finishActivity()
                }
            })

        // Permission results arrive in onRequestPermissionsResult, which adds the local preview
        // only if every permission was granted.
        PermissionUtils.requestStartVideoCallPermissions(this)
        initData(intent)
        // Touching the getter here creates the danmaku manager eagerly, before any marquee event
        // arrives.
        danmakuManager
    }

    /**
     * Opens the warning dialog only for a non-empty tvMsg. The mask itself works on the layout
     * found for userId and does nothing if that user has no layout.
     */
    private fun showMaskView(userId: String, time: Int, tvMsg: String? = null) {
        if (!tvMsg.isNullOrEmpty()) {
            AppContext.iRouteParser!!
                .parserRouteAction(
                    this,
                    ActionEntity().apply {
                        id = ActionType.actionTUIKITWROINGMSGDialog
                        param = TUIKITWoringMsgEntity().apply {
                            msgcontent = tvMsg
                            blackType = 1
                            msgtime = time
                        }
                    })
        }
        findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findCloudViewView(userId)?.apply {
            // With time 0 or less this only clears that user's mask. The running timer and
            // preMaskUserid are left unchanged.
            showMaskVideoView(time > 0)
            if (time > 0) {
                val atDuration = time.toLong()
                // Only one user's video is masked at a time
                if (!preMaskUserid.isNullOrEmpty() && preMaskUserid != userId) {
                    this@VideoCallActivity.findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findCloudViewView(
                        preMaskUserid
                    )?.apply {
                        showMaskVideoView(false)
                    }
                }
                preMaskUserid = userId

                // Any earlier mask timer is dropped, so a new mask restarts the countdown. For
                // example, masking for 30 s and then for 10 s unmasks after the 10 s.
                videoMaskDispoable?.dispose()
                videoMaskDispoable = null
                // When the timer fires or errors, hideMaskView unmasks whichever user
                // preMaskUserid names at that moment.
                videoMaskDispoable = Observable.timer(atDuration, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        hideMaskView()
                    }, {
                        hideMaskView()
                    })
            }
        }
    }

    private var videoMaskDispoable: Disposable? = null
    /**
     * The user whose video was masked most recently. showMaskView uses it to unmask the previous
     * user, and hideMaskView uses it to find the layout.
     */
    private var preMaskUserid: String? = null
    private fun hideMaskView() {
        findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findCloudViewView(
            preMaskUserid
        )?.apply {
            showMaskVideoView(false)
        }
        videoMaskDispoable?.dispose()
        videoMaskDispoable = null
    }

    /**
     * Back does not close directly; super is not called, and the screen only closes through the
     * confirmation dialog.
     */
    override fun onBackPressed() {
        CommonAlertDialog.Builder()
            .setContext(getString(R.string.vidoecall_exit))
            .setConfirm(getString(R.string.sure)) {
                videoCallViewModel.cancelVideoCall()
                videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                remindAction.release()
                finishActivity()
            }
            .setCancel(if (UserController.isMan) getString(R.string.vidoecall_exit_no) else getString(R.string.cancel)) { }
            .create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    /**
     * Called on each successful start event. It always cancels the auto-match timeout, but starts
     * billing and the clock only once.
     */
    private fun onUserAllEnterRoom() {
        autoMatchWaitDispoable?.dispose()
        autoMatchWaitDispoable = null
        if (timerDisposable != null) {
            return
        }
        // Without order info, neither billing nor the clock starts.
        videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.apply {
            Log.d(
                "AVCallModule",
                "开始聊天， 优惠券时长：${couponTime},钻石时长：${balanceTime}"
            )
            // Billing starts before the clock. If coupon and balance are both 0, this call already
            // reaches finishActivity.
            startConsumeTimerCheck(true)
            // The first tick comes immediately with value 0. Each tick records elapsed seconds,
            // ends the call once paid time is used up and shows the elapsed time as mm:ss.
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { it ->
                        videoChatDuration = it
                        checkIsConsumeAllTheTime()
                        findViewById<TextView>(R.id.videoChatTimer).text = getShowTime(it)
                    },
                    {
                    }
                )
        }
    }

    /**
     * Two-stage consumer. The coupon stage waits couponTime seconds and then calls itself with
     * false. The balance stage bills through the view model every 30 s. Each call also re-arms the
     * recharge timer.
     */
    private fun startConsumeTimerCheck(isFromCouponConsume: Boolean) {
        isInCouponConsume = isFromCouponConsume
        // Dropping the previous stage first keeps only one consume timer alive when stages switch.
        callConsumeDisposable?.dispose()
        callConsumeDisposable = null
        startCheckRechargeTimer()
        if (isFromCouponConsume) {
            if (couponTime > 0) {
                Log.d("AVCallModule", "消费优惠券时长，时长：${couponTime}")
                callConsumeDisposable = Observable.timer(couponTime.toLong(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        startConsumeTimerCheck(false)
                    }, {
                        startConsumeTimerCheck(false)
                    })
            } else {
                // No coupon time goes straight to the balance stage, so billing starts without
                // delay.
                startConsumeTimerCheck(false)
            }
        } else {
            if (diamondSecondTime > 0) {
                Log.d("AVCallModule", "开始消费钻石时长：${diamondSecondTime}")
                // The first billing tick comes 2 s after the stage starts, then every 30 s. The
                // tick index is passed along, so ticks 0, 1, 2 fall at 2 s, 32 s and 62 s.
                callConsumeDisposable = Observable.interval(2, 30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Each billing tick goes to videoChatRecharge; its results come back
                        // through the recharge LiveData and the UIRoomRechargeEvent bus event
                        // handled above.
                        videoCallViewModel.videoChatRecharge(it, mCallType)
                    }, {
                        IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "notime end")
                        finishActivity()
                    })
            } else {
                IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "unknown end")
                finishActivity()
            }
        }
    }

    /**
     * Schedules the low-balance prompt for men only. It needs more than 2 s of total paid time,
     * and it replaces any timer already pending.
     */
    private fun startCheckRechargeTimer() {
        if (!UserController.isMan) {
            return
        }
        if (diamondSecondTime + couponTime <= 2) {
            return
        }
        val showRechargeTipTime = 30
        // Aims to fire 30 s before paid time ends, never sooner than 2 s from now. Example:
        // balance 120, coupon 60, elapsed 10 gives 120 + 60 − 10 − 30 = 140 s. With elapsed 170
        // the result is −20, raised to 2.
        val deltaTime =
            (diamondSecondTime + couponTime - videoChatDuration - showRechargeTipTime).coerceAtLeast(
                2
            )
        Log.d("AVCallModule", "${deltaTime}秒后弹充值界面")
        rechargeCheckDispoable?.dispose()
        rechargeCheckDispoable = null
        rechargeCheckDispoable = Observable.timer(deltaTime, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // The countdown's end listener, set in the start-event handler, runs when the
                // countdown finishes.
                findViewById<KeepCountdownView>(R.id.countdown_pr).startCountDown()
            }, {

            })
    }

    /**
     * Runs on every clock tick and after successful recharges. It ends the call once elapsed
     * seconds reach coupon plus balance seconds, so 60 + 120 ends at tick 180.
     */
    private fun checkIsConsumeAllTheTime() {
        if (videoChatDuration >= diamondSecondTime + couponTime) {
            IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "checkIsConsumeAllTheTime end")
            realseAllTimer()

            finishActivity()

        }
    }

    /**
     * Disposes every timer and nulls each field, which makes repeated calls from finishActivity
     * and onDestroy harmless. It also destroys the danmaku manager, which the getter recreates if
     * accessed again.
     */
    private fun realseAllTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
        callConsumeDisposable?.dispose()
        callConsumeDisposable = null
        rechargeCheckDispoable?.dispose()
        rechargeCheckDispoable = null
        videoMaskDispoable?.dispose()
        videoMaskDispoable = null
        VideoUIDispoable?.dispose()
        VideoUIDispoable = null
        autoMatchWaitDispoable?.dispose()
        autoMatchWaitDispoable = null
        mDanmakuManager?.destroy()
        mDanmakuManager = null

    }

    private fun createRemindAction(): RemindAction {
        return RemindAction()
    }

    /**
     * Reads the call info as JSON from the "intentJsonParam" extra. A missing or malformed extra
     * leaves videoCallTotalInfo null and returns without choosing any flow.
     */
    private fun initData(intent: Intent?) {
        // Clears gift state before a new call's info is applied.
        giftModule.clean()
        videoCallViewModel.videoCallTotalInfo = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson<VideoCallTotalInfo>(it, object : TypeToken<VideoCallTotalInfo>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

        videoCallViewModel.videoCallTotalInfo ?: return
        IMCoreModule.getInstance().traceUser(videoCallViewModel.videoCallTotalInfo?.targetUser?.userId ?: "", "initdata")

        // The invite was already canceled
        if (IMCoreModule.getInstance().avCallModule.isInviteIdCanceled(videoCallViewModel.videoCallTotalInfo?.inviteID ?: "")
        ) {
            IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "videoactivity, inviteidCanceled")
            finishActivity()
            return
        }
        when {
            // The branches are checked in order: an auto-match call wins even when isCalledParty
            // is also true.
            videoCallViewModel.videoCallTotalInfo?.isAutoChat == true -> {
                mCallType = 3
                videoCallContentView.show(true)

                // Auto-match calls show the content view at once, so the hang-up button is wired
                // here. The start event wires it again if the call connects.
                findViewById<TextView>(R.id.videoChatHandup).setOnClickListener {
                    CommonAlertDialog.Builder()
                        .setContext(getString(R.string.vidoecall_exit))
                        .setConfirm(getString(R.string.sure)) {
                            videoCallViewModel.cancelVideoCall()
                            videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                            remindAction.release()
                            finishActivity()
                        }
                        .setCancel(if (UserController.isMan) getString(R.string.vidoecall_exit_no) else getString(R.string.cancel)) { }
                        .create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                // Hides the partner's video until an availability event arrives; this has an
                // effect only if a layout for the partner already exists.
                findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findCloudViewView(
                    videoCallViewModel.getTargetUserId()
                )?.apply {
                    setVideoAvailable(false)
                }
                videoCallViewModel.autoOpenVideoCall()
                ConversationConfig.getInstance()
                    .chatedUser(videoCallViewModel.videoCallTotalInfo?.targetUser?.userId ?: "")

                // Falls back to 10 s when vTimeout is missing and never waits under 5 s: a
                // vTimeout of 3 gives 5, and 20 gives 20. The start event cancels this timer.
                val autoMatchWaitTime =
                    (videoCallViewModel.videoCallTotalInfo?.vTimeout ?: 10).coerceAtLeast(5)
                Log.d("AVCallModule", "开始计算超时等待，${autoMatchWaitTime}秒后自动退出")
                autoMatchWaitDispoable?.dispose()
                autoMatchWaitDispoable = null
                autoMatchWaitDispoable = Observable.timer(autoMatchWaitTime.toLong(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        videoCallViewModel.cancelVideoCall()
                        videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                        remindAction.release()
                        finishActivity()
                        ToastUtils.showToast(R.string.videocall_auto_timeout)
                    }, {
                    })
            }
            // The answering side skips both wait views and accepts straight away.
            videoCallViewModel.videoCallTotalInfo?.isCalledParty == true -> {
                calledPartyWaitView.show(false)
                callingPartyWaitView.show(false)
                videoCallContentView.show(true)
                videoCallViewModel.startAcceptVideoCall()
                BuryPoint("1")
            }
            else -> {
                // Outgoing call: starts the remind action, shows the caller wait view with a
                // blurred own avatar, and sends the invite.
                IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "videoactivity, CallParty")
                mCallType=2
                remindAction.startAction()

                ConversationConfig.getInstance()
                    .chatedUser(videoCallViewModel.videoCallTotalInfo?.targetUser?.userId ?: "")
                callingPartyWaitView.show(true)
                findViewById<TextView>(R.id.callingMoneyTip).show(UserController.isMan)
                ImageLoader.displayImage(
                    findViewById<SimpleDraweeView>(R.id.callingavatar),
                    UserController.authUserEntity.headImg,
                    ImageOptions.Builder().blurRadius(15).build()
                )

                // Same priority as the price observer: free price first, then coupon seconds, then
                // price with unit. A coupon of 60 gives the free-chat text plus "60s)".
                MoneyTipcone =
                    if (videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.chatPrice == 0) {
                        AppContext.context.getString(R.string.video_call_tofree_chat)
                    } else {
                        if ((videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.couponTime ?: 0) > 0) {
                            AppContext.context.getString(
                                R.string.video_call_free_chat
                            ) + videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.couponTime.toString() + "s)"
                        } else {
                            AppContext.context.getString(R.string.im_core_chat_free_arc) + videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.chatPrice.toString() + AppContext.context.getString(
                                R.string.im_core_chat_free_unit
                            )
                        }
                    }
                findViewById<TextView>(R.id.callingMoneyTip).text = MoneyTipcone
                videoCallViewModel.inviteUserVideoCall()
                // Cancelling an outgoing call records a missed call for the target and reports
                // event "3" before closing.
                findViewById<TextView>(R.id.callingRefuse).setOnClickListener {
                    videoCallViewModel.cancelVideoCall()
                    videoCallViewModel.addMissedVideoLog(videoCallViewModel.getTargetUserId())
                    BuryPoint("3")
                    remindAction.release()
                    finishActivity()
                }
                // The button starts from the isCameraOpen flag, which counts as open when absent.
                findViewById<TextView>(R.id.callingHideVideoView).switchHideVideoView(
                    currentCameraIsOpen()
                )
                findViewById<TextView>(R.id.callingHideVideoView).setOnClickListener {
                    val isOpen = currentCameraIsOpen()
                    if (isOpen) {
                        videoCallViewModel.openVideo(false)
                        findViewById<RelativeLayout>(R.id.cameraCloseView).show(true)
                    } else {
                        videoCallViewModel.openVideo(true)
                        findViewById<RelativeLayout>(R.id.cameraCloseView).show(false)
                    }
                    findViewById<TextView>(R.id.callingHideVideoView).switchHideVideoView(!isOpen)
                    BuryPoint("6")
                }
            }

        }
    }


    /**
     * Applies a camera state to the local user's layout and sets this button's icon and label.
     * true shows the open-video icon and label; false shows the hidden ones.
     */
    private fun TextView.switchHideVideoView(isOpen: Boolean) {
        this@VideoCallActivity.findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findCloudViewView(UserController.userId)
            ?.apply {
                setVideoAvailable(isOpen)
            }
        val closeOpenDrawable: Drawable? = if (isOpen) {
            ContextCompat.getDrawable(this@VideoCallActivity, R.drawable.ic_video_chat_openvideo_new)
        } else {
            ContextCompat.getDrawable(this@VideoCallActivity, R.drawable.ic_video_chat_hidevideo_new)
        }
        setCompoundDrawablesWithIntrinsicBounds(null, closeOpenDrawable, null, null)
        text =
            if (isOpen) getString(R.string.videocall_chat_opencamera_new) else getString(R.string.videocall_chat_hidecamera_new)
    }

    /**
     * A missing flag or missing call info counts as camera open.
     */
    private fun currentCameraIsOpen(): Boolean {
        return videoCallViewModel.videoCallTotalInfo?.isCameraOpen ?: true
    }

    /**
     * The common exit path. Timers are released first so no tick can call back into the closing
     * screen, then finish does the rest of the teardown.
     */
    internal fun finishActivity() {
        IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "finishActivity")
        realseAllTimer()
        finish()
    }

    /**
     * Every close, including one not started through finishActivity, releases the remind action,
     * tells the view model and destroys the danmaku manager.
     */
    override fun finish() {
        IMCoreModule.getInstance().traceUser(videoCallViewModel.getTargetUserId(), "finish")
        remindAction.release()
        videoCallViewModel.finishActivity()
        mDanmakuManager?.destroy()
        mDanmakuManager = null
        super.finish()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled. One denied permission closes the screen. An empty result
        // array skips the loop and goes on as if everything was granted.
        if (requestCode == 2) {
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    IMCoreModule.getInstance().traceUser("10000", "no permission in videoactivity", true)
                    finishActivity()
                    return
                }
            }
            // The local user's own id is set before the layout is allocated. The preview then
            // starts with video marked available and the camera opened on that layout's view.
            findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).run {
                setMySelfUserId(videoCallViewModel.getSelfUserId())
                addUserToManager(videoCallViewModel.getMyData())?.apply {
                    setVideoAvailable(true)
                    videoCallViewModel.openCamera(true, videoView)
                }
            }

        }
    }

    /**
     * Returns the layout that allocCloudVideoView hands back for the user, or null when none is
     * given. Self and partner get different labels, the background image only for the partner, and
     * a 15-radius blurred avatar.
     */
    private fun addUserToManager(userData: UserEntity): TRTCVideoLayout? {
        findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager)?.apply {
            val layout = allocCloudVideoView(userData.userId)
            layout?.apply {
                if (UserController.isMe(userData.userId)) {
                    userNameTv.text = AppContext.getString(R.string.videocall_chat_hidecamera)
                    img_bg.show(false)
                } else {
                    img_bg.show(true)
                    userNameTv.text = AppContext.getString(R.string.videolayout_text)
                }
                ImageLoader.displayImage(
                    headImg,
                    userData.headImg,
                    ImageOptions.Builder().blurRadius(15).build()
                )
            }
            return layout
        }
        return null
    }

    /**
     * Builds a custom gift message as JSON with the gift picture, id, count and sender, then sends
     * it through IMCoreModule. An empty recipient sends nothing.
     */
    private fun sendCustomGiftMsg(toUserId: String, giftCellEntity: GiftCellEntity, giftNum: Int) {
        if (toUserId.isEmpty()) {
            return
        }
        val entity = CustomIMMessageEntity()
        entity.oldVersion = TUIKitConstants.version
        entity.oldText = AppContext.getString(R.string.msg_gift)
        entity.msgType = 1
        entity.oldCommonInfoExtra = entity.oldText ?: ""
        entity.oldId = toUserId
        entity.giftIconUrl = giftCellEntity.giftPicture
        entity.oldNum = giftNum
        entity.giftId = giftCellEntity.giftID.toInt()
        entity.giftSenderUserId = UserController.userId
        entity.oldImage = giftCellEntity.giftPicture
        val message = MessageInfoUtil.buildCustomMessage(
            Gson().toJson(entity) ?: Gson().toJson(
                Any()
            ), AppContext.getString(R.string.msg_gift)
        )
        IMCoreModule.getInstance().sendMessage(message, false)
    }

    /**
     * Paid seconds from the order; 0 when call info or order info is missing.
     */
    private val diamondSecondTime
        get() = videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.balanceTime ?: 0

    /**
     * Coupon seconds from the order; 0 when call info or order info is missing.
     */
    private val couponTime
        get() = videoCallViewModel.videoCallTotalInfo?.myOrderInfo?.couponTime ?: 0

    /**
     * Creates the manager on first access and after each destroy, binding it to the viewDanmaku
     * view.
     */
    private val danmakuManager: DanmakuManager?
        get() {
            if (mDanmakuManager == null) {
                mDanmakuManager = DanmakuManager(AppContext.context)
                mDanmakuManager?.setDanmakuView(findViewById<DanmakuView>(R.id.viewDanmaku))
            }
            return mDanmakuManager
        }

    /**
     * The first two arguments follow the event id. For the listed ids the gender is flipped to "0"
     * when own gender is non-zero and "1" when it is 0. Other ids send the raw gender value.
     */
    private fun BuryPoint(id: String) {
        // Events "1", "2", "4" and "6" are reported with the target user as the first party
        if ("1" == id || "2" == id || "4" == id || "6" == id) {
            videoCallViewModel.videoBuryPoint(
                videoCallViewModel.getTargetUserId(),
                UserController.userId,
                if (UserController.getMyGender() != 0) "0" else "1",
                id
            )
        } else {
            videoCallViewModel.videoBuryPoint(
                UserController.userId,
                videoCallViewModel.getTargetUserId(),
                UserController.getMyGender().toString(),
                id
            )
        }
    }

    /**
     * Shows the call controls and hides them 10 s after the last call. Each call disposes the
     * previous timer, so touches keep extending the visible time.
     */
    fun delayVideoUI() {
        videoCallContentView.show(true)
        VideoUIDispoable?.dispose()
        // The new subscription's disposable is stored in onSubscribe; hiding happens in
        // onComplete, after the single timer value is emitted.
        Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onComplete() {
                    videoCallContentView.show(false)
                }

                override fun onSubscribe(d: Disposable) {
                    VideoUIDispoable = d
                }

                override fun onNext(t: Long) {
                }

                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * Repeats the teardown from finish because destruction can happen without finish being called.
     * The timer and danmaku steps tolerate running twice.
     */
    override fun onDestroy() {
        realseAllTimer()
        videoCallViewModel.finishActivity()
        remindAction.release()
        giftModule.clean()
        findViewById<KeepCountdownView>(R.id.countdown_pr)?.reset()
        // clear disposes all bus subscriptions but keeps the container usable, unlike dispose.
        uiDisposables.clear()
        super.onDestroy()
    }

    /**
     * Formats whole seconds as minutes and seconds without an hour field: 125 gives "02:05", and
     * 3725 gives "62:05".
     */
    private fun getShowTime(count: Long): String {
        return String.format("%02d:%02d", count / 60, count % 60)
    }

}
