/*
 * Runs the launch screen: a countdown that starts at 3 seconds, or at an ad's stay time of at
 * least 3, ends in jumpNext, and the skip button or ad image can reach jumpNext sooner. jumpNext
 * stops the timer and the ad subscription, then either asks for privacy consent or goes straight
 * to the status check. Consent from either dialog sets up third-party SDKs before that check. The
 * status check passes device and system details to fetchAppInitInfo, then fetches notice data and
 * routes to login or starts auto-login. The timer, the ad subscription and the notice request are
 * held as disposables and released when the activity is destroyed.
 */
package com.fenriria.jasmine.mychat

import com.zaldanex.allclass.lib_common.repository.CommonRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.StatusBarUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.event.UIOpenAdEvent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog2
import com.zaldanex.allclass.lib_common.views.CommonWebAlertDialog2
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.fenriria.jasmine.mychat.app.ChatApplication

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * Route of the ad now on screen, set by the ad event; it stays null until an ad arrives, so
     * tapping the image does nothing before then.
     */
    var action: ActionEntity? = null
    /**
     * Holds the ad-event subscription; once clearTask disposes it, RxJava disposes anything added
     * later straight away.
     */
    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBar(false)
        statusBarDarkMode()
        AppController.applicationBootFlag = true
        // A launch that only brings an existing task to the front finishes at once, so the splash
        // is not shown again.
        val flags = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        if (flags != 0) {
            finish()
            return
        }
        setContentView(R.layout.content_splash)
        StatusBarUtils.immersiveForWindow(this)
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setLightMode(this)
        }
        initBaseContent()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // Skip button: moves on without an ad route.
        findViewById<RelativeLayout>(R.id.ll_timer).setOnClickListener {
            jumpNext()
        }

        findViewById<SimpleDraweeView>(R.id.sd_ad_img).setOnClickListener {
            action?.also {
                jumpNext(it)
            }
        }
        // The default 3-second countdown starts at once, but its skip button stays hidden until an
        // ad event arrives.
        startTimer()
        findViewById<RelativeLayout>(R.id.ll_timer).show(false)
        // An ad event replaces the image and route, shows the skip button and restarts the
        // countdown with the ad's stay time, never under 3 seconds: a stay time of 1 gives 3, and
        // 5 gives 5.
        compositeDisposable.add(SimpleRxBus.observe(UIOpenAdEvent::class) {
            val cover = findViewById<SimpleDraweeView>(R.id.sd_ad_img)
            ImageLoader.displayImage(cover, it.openADData?.cover)
            action = it.openADData.action
            findViewById<RelativeLayout>(R.id.ll_timer)?.show(true)
            startTimer(Math.max(3L, it.openADData.adStayTime))
        })
    }
    private fun saveBeauty() {
        val sp = getSharedPreferences("default", MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("SHARED_REVERT", "")
        edit.apply()
    }

    private fun startTimer(time: Long = 3L) {
        // Any earlier countdown is disposed first, so only one can call jumpNext; the label shows
        // the full time before the first tick.
        timer?.dispose()
        findViewById<TextView>(R.id.tv_timer)?.text = time.toString()
        // intervalRange emits 1..time one second apart, so for time 3 the label reads 2, 1, 0, and
        // jumpNext runs on completion after about 3 seconds.
        timer = Flowable.intervalRange(1L, time, 1L, 1L, TimeUnit.SECONDS)
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                findViewById<TextView>(R.id.tv_timer).text = (time - it).toString()
            }
            .doOnComplete {
                jumpNext()
            }
            .subscribe()
    }
    private fun consumePushIntentNow() {
        jumpNext()
    }

    private fun jumpNext(action: ActionEntity? = null) {
        // Skip, ad tap and countdown completion all end here; clearing first keeps the countdown
        // from firing again while a dialog is open.
        clearTask()
        if (!AppController.hasAgreedPrivacyAgreement()) {
            showAgreedPrivacyAgreement(action)
        } else {
            doCheckStatus()
        }
    }

        private fun showAgreedPrivacyAgreement(action: ActionEntity?) {
        // An empty URL is passed when the config has no start-agree page; declining opens a second
        // prompt instead of exiting.
        CommonWebAlertDialog2.Builder()
            .setTitle(getString(R.string.app_start_agree))
            .setUrl(
                AppController.globalDataConfig.html?.getStartAgreeUrl() ?: ""
            )
            .setCancel(getString(R.string.disagree)) {

                showDisAgreeSecondTipDiaog(it, action)
            }
            .setConfirm(getString(R.string.agreeandgoon)) {
                it.dismiss()
                afterAgreedPrivacyAgreement()
            }
            .create(this)
            .show()
    }

    /**
     * Exiting sends the user to the home screen and finishes the splash; agreeing closes the first
     * dialog, passed in as umPrivacyDialog, and then continues.
     */
    private fun showDisAgreeSecondTipDiaog(umPrivacyDialog: Dialog, action: ActionEntity?) {
        CommonAlertDialog2.Builder()
            .setContext(
                getString(
                    R.string.app_start_agree_tip
                )
            )
            .setContextGravity(Gravity.LEFT)
            .setCancel(getString(R.string.disagree_exit)) {
                startActivity(Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                })
                finish()
            }
            .setConfirm(getString(R.string.agreeandgoon)) {
                umPrivacyDialog.dismiss()
                afterAgreedPrivacyAgreement()
            }
            .create(this)
            .show()
    }

    internal fun afterAgreedPrivacyAgreement() {
        // Third-party setup runs only after consent and before the status check; if the
        // application is not a ChatApplication, that step is skipped without error.
        PassportSDK.getInstance().initActual()
        (application as? ChatApplication)?.initThirdParty()
        doCheckStatus()
    }

    private fun doCheckStatus() {
        val ctx = AppContext.context
        // The Android ID falls back to an empty string when the system returns null.
        CommonRepository.fetchAppInitInfo(ApiSignUtils.appInitNewSign(), "", android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: "",
            AppController.appOAID, AppContext.channelName, AppContext.iSkinHelper.PFID, ApiSignUtils.getSystemVersion(), ApiSignUtils.getWindow(ctx),
            ApiSignUtils.getNetworkState(ctx), ApiSignUtils.getOperatorName(ctx), ApiSignUtils.getDeviceBrand())
        // A repeated check disposes the earlier notice request, so only the latest result routes.
        noticeDisposable?.dispose()
        noticeDisposable = HomeRepository.fetchNoticeData().subscribe({
            // A non-zero notice type routes to login with the notice as parameter; for type 0, a
            // logged-in user gets auto-login and the splash stays open, and anyone else goes to
            // login.
            if (it.type != 0) {
                AppContext.iRouteParser!!.parserRouteAction(
                    this@SplashActivity,
                    ActionEntity().apply {
                        id = ActionType.actionToLogin
                        param = it
                    }
                )
                finish()
            } else {
                if (UserController.hasLoggedIn()) {
                    AccountRepository.fetchAutoLoginData()
                } else {
                    AppContext.iRouteParser!!.parserRouteAction(
                        this@SplashActivity,
                        ActionEntity().apply {
                            id = ActionType.actionToLogin
                        }
                    )
                    finish()
                }
            }
        }, {
            // On failure only a toast is shown; the splash stays open and nothing retries.
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })

    }


    var timer: Disposable? = null
    private var noticeDisposable: Disposable? = null

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the timer, the ad subscription and any pending notice request, so their
        // callbacks cannot reach the destroyed activity.
        clearTask()
        noticeDisposable?.dispose()
    }

    private fun clearTask() {
        timer?.dispose()
        compositeDisposable.dispose()
    }


}
