/*
 * Runs the waiting screen where a non-male user joins a call-matching queue while watching her own
 * camera preview. initData wires a TRTC local preview whose frames pass through TXV2BeautyManager,
 * registers observers on WaitCallViewModel's LiveData, and fetches queue statistics. matchStatus
 * is the shared state: -1 idle, 0 request sent, 1 queued. Button taps and the observers move it
 * between these values. Leaving goes through a three-button dialog that either minimizes to
 * WaitCallFloatWindow with the queue kept, or cancels the match. Reopening from the float window
 * either restores the saved match result or starts a new match.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.Common3btnAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.TXV2BeautyManager
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.content_female_waitcall.*

import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

/**
 * DESC：女神侧排队界面
 */
class FemaleWaitCallActivity : BaseActivity() {
    /**
     * Account-scoped preference key (through SPUtils.getAccountKey) that makes the invalid-summary
     * alert appear only once per account.
     */
    private val key_showalert_tip = "wait_call_alert"
    /**
     * Account-scoped preference key that makes the start explanation dialog appear only before the
     * first start on each account.
     */
    private val key_startwait_alert_tip = "start_wait_alert"
    var waitCallViewModel: WaitCallViewModel? = null
    var tencentBeautyManager: TXV2BeautyManager? = null
    var mTRTCCloud: TRTCCloud? = null
    /**
     * One-second elapsed-time ticker; startMatchTimer replaces it, and doFinish and onDestroy
     * dispose it.
     */
    var matchTimer: Disposable? = null
    private var summaryTimer: Disposable? = null
    /**
     * Kept so onDestroy can remove the match-success subscription from the ViewModel's
     * compositeDisposable.
     */
    private var waitCallMatchDisposable: Disposable? = null

    //0：点击开始排队，1：排队已经开始，-1：取消或者未开始
    var matchStatus = -1
    //等待时间
    var waitCallTime = 0L
    //标识是否从小窗像切换回来的
    var isFromFloatView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_female_waitcall)
        // Keeps the display awake for the whole wait, since the camera preview runs the entire
        // time.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Back press never finishes directly; it opens the same exit choice dialog as the close
     * button.
     */
    override fun onBackPressed() {
        closeCurrentaActivity()
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // A minimized float window is closed here and the flag is set, so initData either restores
        // its saved result or starts a new match.
        if(WaitCallFloatWindow.hasMinisize()){
            WaitCallFloatWindow.exit(false)
            isFromFloatView = true
        }
        waitCallTime = 0L
        // The layout is immersive under the status bar, so its height is added as top padding.
        videoCallRootView.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        initData()

        femaleWaitClose.setOnClickListener {
            closeCurrentaActivity()
        }
        femaleWaitBeauty.setOnClickListener {
            BeautyConfigModule.showBeautyConfigDialog(supportFragmentManager)
        }
        femaleWaitStrategy.setOnClickListener {
            CommonAlertDialog.Builder()
                .setContextGravity(Gravity.LEFT)
                .setTitle(getString(R.string.wait_call_stragey_title))
                .setContext(getString(R.string.wait_call_stragey_content))
                .setConfirm(getString(R.string.wait_call_alert_ok)) {
                }.create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        femaleWaitDes.setOnClickListener {
            CommonAlertDialog.Builder()
                .setContextGravity(Gravity.LEFT)
                .setTitle(getString(R.string.wait_call_alert_title))
                .setContext(getString(R.string.wait_call_dec_content))
                .setConfirm(getString(R.string.wait_call_alert_ok)) {
                }.create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        femaleWaitStart.setOnClickListener {
            // Only a non-male user whose realname status is not 1 is sent to the auth dialog
            // first. Otherwise the tap depends on matchStatus: 1 opens the exit dialog and -1
            // starts a match. 0, while a request is pending, does nothing, which stops double
            // starts.
            if (!UserController.isMan() && UserController.getRealnameStatus()!=1){
                //去实名
                ActionEntity().apply {
                    id = ActionType.actionRealnameAuthDialog
                }.let {
                    AppContext.iRouteParser!!.parserRouteAction(this, it)
                }
            }else{
                if (matchStatus == 1) {//排队开始，点击，取消排队
                    closeCurrentaActivity()
                } else if (matchStatus == -1) {
                    // The flag is written before the dialog shows, so it appears once even if
                    // dismissed. In that case the match starts only when the user confirms.
                    if (SPUtils.getInt(this, SPUtils.getAccountKey(key_startwait_alert_tip), 0) == 0) {
                        SPUtils.put(this, SPUtils.getAccountKey(key_startwait_alert_tip), 1)
                        CommonAlertDialog.Builder()
                            .setContextGravity(Gravity.LEFT)
                            .setTitle(getString(R.string.wait_call_start_alert_title))
                            .setContext(getString(R.string.wait_call_start_alert_content))
                            .setConfirm(getString(R.string.wait_call_alert_ok)) {
                                startWaitCallMatch()
                            }.create()
                            .show(supportFragmentManager, CommonAlertDialog::class.java.name)
                    } else {
                        startWaitCallMatch()
                    }
                }
            }
        }
    }

    private fun initData() {
        // The ViewModel comes from ViewModelProvider with this activity as owner.
        waitCallViewModel = ViewModelProvider(this).get(WaitCallViewModel::class.java)
        tencentBeautyManager = TXV2BeautyManager(this)
        //开启美颜
        mTRTCCloud = TRTCCloud.sharedInstance(this)
        if (mTRTCCloud != null) {
            mTRTCCloud?.run {
                // Passing true starts the front camera, and the preview draws into
                // txCloudVideoView.
                startLocalPreview(true, txCloudVideoView)
                setGSensorMode(0)//关闭重力感应
                // Each preview frame's texture goes through the beauty manager, and the returned
                // texture id is written into dstFrame. If the manager is null, the id becomes 0.
                setLocalVideoProcessListener(
                    TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                    TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                    object : TRTCCloudListener.TRTCVideoFrameListener {
                        override fun onGLContextCreated() {
                        }

                        override fun onProcessVideoFrame(srcFrame: TRTCCloudDef.TRTCVideoFrame?, dstFrame: TRTCCloudDef.TRTCVideoFrame?): Int {
                            dstFrame?.let { dstFrame ->
                                srcFrame?.let { srcFrame ->
                                    dstFrame.texture.textureId = tencentBeautyManager?.renderWithTexture(
                                        srcFrame.texture.textureId,
                                        srcFrame.width,
                                        srcFrame.height,
                                        srcFrame.rotation == 270
                                    ) ?: 0
                                }
                            }
                            // Returns 0 for every frame, whether or not either frame was null.
                            return 0
                        }

                        override fun onGLContextDestory() {
                            // When TRTC tears down its GL context, the beauty manager is told so
                            // it can drop texture state tied to that context.
                            tencentBeautyManager?.textureDestoryed()
                        }
                    })
            }
        }

        waitCallViewModel?.run {
            waitCallStartError?.observe(this@FemaleWaitCallActivity, Observer {
                // A failed start resets the state to -1, so the start button works again.
                matchStatus = -1
            })

            waitcallStartMatchResult?.observe(this@FemaleWaitCallActivity, Observer {
                // retCode 2001 resets to idle and offers a dialog whose confirm routes to the auth
                // activity. Any other code is treated as a successful queue entry.
                if(it.retCode == 2001){//真心认证
                    matchStatus = -1
                    CommonAlertDialog.Builder()
                        .setContextGravity(Gravity.LEFT)
                        .setTitle(getString(R.string.wait_call_auth_title))
                        .setContext(getString(R.string.wait_call_auth_content))
                        .setConfirm(getString(R.string.wait_call_auth_ok)) {
                            ActionEntity().apply {
                                id = ActionType.actionImmortalAuthActivity
                            }.let {
                                AppContext.iRouteParser!!.parserRouteAction(this@FemaleWaitCallActivity, it)
                            }
                        }
                        .create()
                        .show(supportFragmentManager, CommonAlertDialog::class.java.name)
                }else {
                    matchStatus = 1
                    updateMatchView(it)
                }
            })

            // A match-success event ends the screen without minimizing, so the preview stops and
            // cancelWaitCallMatch is called.
            compositeDisposable?.add(SimpleRxBus.observe(UIEventWaitCallMatchSuccess::class) {
                //匹配成功后关闭页面
                doFinish(false)
            }.also { waitCallMatchDisposable = it })

            waitCallSummaryData?.observe(this@FemaleWaitCallActivity, Observer {
                // The alert shows only when isInvalid is positive and this account has not seen it
                // yet.
                if(it.isInvalid > 0 && SPUtils.getInt(this@FemaleWaitCallActivity, SPUtils.getAccountKey(key_showalert_tip), 0) == 0){
                    SPUtils.put(this@FemaleWaitCallActivity, SPUtils.getAccountKey(key_showalert_tip), 1)
                    CommonAlertDialog.Builder()
                        .setContextGravity(Gravity.LEFT)
                        .setTitle(getString(R.string.wait_call_alert_title))
                        .setContext(getString(R.string.wait_call_alert_content))
                        .setConfirm(getString(R.string.wait_call_alert_ok)) {
                        }
                        .create()
                        .show(supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                // The fetched counts show at once; randomGenWaitInfo then overwrites them on its
                // 5-second cycle.
                femaleWaitOnline.text = "${it.onlineNum}${getString(R.string.wait_call_male_online)}"
                femaleWaitMatchingNum.text = "${it.videoNum}${getString(R.string.wait_call_male_matching)}"
                //开始生成假数据并轮询
                randomGenWaitInfo(it)
            })

            //显示统计信息
            fetchWaitCallSummary()
        }

        val json = intent?.let {
            // The JSON intent extra is optional. If it is absent or cannot be parsed, mIntent is
            // null and only the float-window flag from initBaseContent applies.
            it.getStringExtra("intentJsonParam")
        }
        json?.let { _json ->
            val mIntent: OpenFemaleWaitCallIntent? = try {
                val typeToken = object : TypeToken<OpenFemaleWaitCallIntent>() {}
                Gson().fromJson(_json, typeToken.type)
            } catch (e: java.lang.Exception) {
                null
            }
            mIntent ?.let{
                if(it.isFromFloatView()){
                    isFromFloatView = true
                }
            }
        }
        // With no saved result, a new match starts. Otherwise the saved result is posted to the
        // observer, which sets matchStatus to 1 and resumes the timer from its startStamp. The
        // saved copy is then cleared so it is not replayed.
        if(isFromFloatView) {
            /**
             * 返回之后重新开始排队
             */
            if(WaitCallFloatWindow.waitcallStartMatchResult == null){
                startWaitCallMatch()
            }else{
                //直接显示之前的排队结果
                waitCallViewModel?.waitcallStartMatchResult?.postValue(WaitCallFloatWindow.waitcallStartMatchResult)
                WaitCallFloatWindow.waitcallStartMatchResult = null
            }
        }
    }

    private fun startWaitCallMatch() {
        // matchStatus stays 0 until the start-result or error observer sets it to 1 or -1.
        matchStatus = 0
        waitCallTime = 0
        waitCallViewModel?.startWaitCallMatch()
    }

    @SuppressLint("DefaultLocale")
    private fun updateMatchView(data: WaitcallStartMatchResult?) {
        data?.run {
            // The status text is built from ticketSecond, ticketNum and superTicketNum of the
            // current result.
            FemaleWaitStartStatusContent.text = """                                    
                                    等待超过${data.ticketSecond}秒，可获得1张加速券
                                    当前剩余${data.ticketNum}张加速券，${data.superTicketNum}张超级加速券
                                    """.trimIndent()
            femaleWaitStart.text = getString(R.string.wait_call_female_cancel)
            femaleWaitStart.setTextColor(Color.WHITE)
            femaleWaitStart.background = resources.getDrawable(R.drawable.bg_sitback_bottom_cancel)
            // matchingType 0 and 1 each get their own icon, and every other value shares the third
            // one.
            when (data.matchingType) {
                0 -> {
                    FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typeone)
                }
                1 -> {
                    FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typetwo)
                }
                else -> {
                    FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typethree)
                }
            }
            // The data object is the LiveData value itself, so a stamp set here travels with it
            // when doFinish hands that value to the float window. On restore, elapsed seconds are
            // recomputed: a stamp 90,500 ms old gives waitCallTime 90.
            if (data.startStamp == 0L) {
                data.startStamp = System.currentTimeMillis()
            } else {
                waitCallTime =  (System.currentTimeMillis() - data.startStamp) / 1000
            }
            startMatchTimer()
            femaleWaitStartStatusLayout.show(true)
        }
    }

    private fun startMatchTimer() {
        matchTimer?.dispose()
        // The first tick is 0 and fires immediately, so the display shows waitCallTime plus the
        // tick count. For example, waitCallTime 90 at tick 5 shows TimeUtils.getTime(95). If the
        // main thread lags, onBackpressureLatest keeps only the newest tick.
        matchTimer = Flowable.interval(0, 1, TimeUnit.SECONDS)
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                FemaleWaitStartStatusTime.text =
                    TimeUtils.getTime((waitCallTime + it).toInt())
            }
            .subscribe()
    }

    private fun randomGenWaitInfo(data: WaitCallSummaryEntity) {
        // Held by this activity, not by matchTimer, so doFinish does not dispose it; onDestroy does.
        summaryTimer?.dispose()
        // Fires immediately and then every 5 seconds. Offsets from nextInt(-50, 50) range from -50
        // to 49 and are always applied to the same fetched base, so values vary around it without
        // drifting. For example, onlineNum 300 shows between 250 and 349.
        summaryTimer = Observable.interval(0, 5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                femaleWaitOnline.text =
                    "${data.onlineNum + ThreadLocalRandom.current().nextInt(-50, 50)}${getString(R.string.wait_call_male_online)}"
                femaleWaitMatchingNum.text =
                    "${data.videoNum + ThreadLocalRandom.current().nextInt(-50, 50)}${getString(R.string.wait_call_male_matching)}"
            }, {
            })
    }

    /**
     * The cancel-slot button minimizes and keeps the queue, the confirm-slot button just
     * dismisses, and the third button fully exits.
     */
    private fun closeCurrentaActivity() {
        //点击退出
        Common3btnAlertDialog.Builder()
            .setContextGravity(Gravity.LEFT)
            .setTitle(getString(R.string.general_soft_reminder_title))
            .setContext(getString(R.string.wait_call_exit_cotent))
            .setCancel(getString(R.string.wait_call_exit_ok)) {
                //退出后台等待
                doFinish(true)
            }
            .setConfirm(getString(R.string.wait_call_exit_cancel)) {

            }
            .setBtnThree(getString(R.string.wait_call_exit_exit)) {
                doFinish(false)
                true
            }.create().show(supportFragmentManager, Common3btnAlertDialog::class.java.name)
    }

    private fun doFinish(minSize: Boolean) {
        // true hands the current match result to the float window and leaves the preview and match
        // running. false stops the preview and cancels the match. Both paths reset state, stop the
        // ticker and finish.
        if(minSize) {
            WaitCallFloatWindow.minisize(waitCallViewModel?.waitcallStartMatchResult?.value)
        }else{
            mTRTCCloud?.stopLocalPreview()
            waitCallViewModel?.cancelWaitCallMatch()
        }
        matchStatus = -1
        waitCallTime = 0
        matchTimer?.dispose()
        matchTimer = null
        femaleWaitStartStatusLayout.show(false)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The beauty manager is released only when no float window is minimized; otherwise it is
        // left untouched.
        if(!WaitCallFloatWindow.hasMinisize()) {
            tencentBeautyManager?.exit()
            tencentBeautyManager = null
        }
        matchTimer?.dispose()
        matchTimer = null
        summaryTimer?.dispose()
        summaryTimer = null
        // Detaches this screen's match-success handler from the ViewModel's compositeDisposable.
        waitCallMatchDisposable?.let { waitCallViewModel?.compositeDisposable?.remove(it) }
    }
}
