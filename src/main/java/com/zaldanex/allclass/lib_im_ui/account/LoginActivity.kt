/*
 * Shows the login screen and sends the user on to phone login, WeChat login, a notice dialog or
 * the next screen. onCreate picks the background from the skin helper and app init config: a
 * looping video if a path is set, otherwise a scrolling or static image. It then reads the launch
 * intent's JSON extra, either routing a notice dialog or showing an illegal-login alert and
 * building the agreement text. initBaseContent connects the AccountViewModel, whose loginResult
 * drives navigation. It also sets up a passport RxBus subscription for WeChat results, which
 * onDestroy removes through passportRelease.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_basecore.view.ScrollFrameLayout
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.Values
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.network.DomainProvider
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.home.view.LoginScreenVideoView
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Assigned in initBaseContent; reading it before that throws because it is lateinit.
     */
    lateinit var accountViewModel: AccountViewModel
    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the skin helper, so every view id looked up below is resolved in
        // whichever layout it returns.
        setContentView(AppContext.iSkinHelper.loginLayout)
        // The static image shows only when loginBgCanScroll is 0, and the WeChat button only when
        // oneKeyLoginMetod is 0.
        findViewById<ImageView>(R.id.ivBgStatic).show(AppController.appInitDataConfig.loginBgCanScroll == 0)
        findViewById<ImageView>(R.id.ivwechatlogin).show(AppController.appInitDataConfig.oneKeyLoginMetod == 0)
        val videoPath = AppContext.iSkinHelper.loginVideoPath
        // A non-empty video path wins and initVideoView hides both image backgrounds. Otherwise
        // the scrolling one shows only for 1, so loginBgCanScroll 0 gives the static image, 1 the
        // scrolling one, and 2 neither.
        if (!videoPath.isNullOrEmpty()) {
            initVideoView(videoPath)
        } else {
            findViewById<ScrollFrameLayout>(R.id.scrollbg_login_layout).show(AppController.appInitDataConfig.loginBgCanScroll == 1)
        }

        // A missing extra gives null, and malformed JSON is caught and also gives null, so the
        // screen still opens.
        val noticeParam = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson<NoticeEntity>(it, object : TypeToken<NoticeEntity?>() {}.type)
            }catch (ex:Exception){
                null
            }
        }

        // Type 1 routes a text notice and any other non-zero type an image notice; a null result
        // or type 0 falls through to the alert branch.
        if(noticeParam != null && noticeParam.type !=0){
            val action = if(noticeParam.type== 1) ActionType.actionTextNoticeDialog else ActionType.actionImageNoticeDialog
            // The route uses the application-level context from AppContext; if that is null, no
            // notice is shown.
            AppContext.context?.let { context ->
                AppContext.iRouteParser!!.parserRouteAction(context, ActionEntity().apply {
                    id = action
                    param = noticeParam
                })
            }
        }else{
            // The same extra is parsed again, this time as a JSON string. An object fails and is
            // caught as null, a JSON string literal yields its text, and an empty text is dropped
            // by takeIf, so no alert appears.
            intent?.getStringExtra("intentJsonParam")?.let {
                try {
                    Gson().fromJson<String>(it, object : TypeToken<String?>() {}.type)
                }catch (ex:Exception){
                    null
                }
            }?.takeIf { it.isNotEmpty() }?.let {
                // The cancel button opens a title-less web page whose url carries the current user
                // id; the confirm button runs an empty block.
                CommonAlertDialog.Builder().setTitle(getString(R.string.login_illegal_notice)).setContext(it).setContextGravity(Gravity.CENTER).setCancel(getString(R.string.chat_layout_dialog_contact_service)){
                    AppContext.iRouteParser!!.parserRouteAction(this@LoginActivity, ActionEntity().apply {
                        id = ActionType.actionTypeToWebActivity
                        param = WebIntent().apply {
                            url = "https://www.app.example/main/kfchat?uid=${UserController.getUserId()}"
                            showTitle = false
                            page = "vip"
                        }
                    })
                }.setConfirm(getString(R.string.sure_i_known)){

                }.create()?.show(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
            // Runs only on this branch, so when a notice dialog is routed the agreement checkbox
            // keeps whatever text the layout gives it.
            initProtocolView()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initVideoView(videoPath: String) {
        // Both image backgrounds are hidden so the video is the only backdrop.
        findViewById<ScrollFrameLayout>(R.id.scrollbg_login_layout).show(false)
        findViewById<ImageView>(R.id.ivBgStatic).show(false)
        findViewById<LoginScreenVideoView>(R.id.login_video_view).show(true)
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setVideoPath(videoPath)
        // 开始播放视频
        findViewById<LoginScreenVideoView>(R.id.login_video_view).start()

        // Once the player is prepared it is started again, so playback begins even if the earlier
        // start came too early.
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setOnPreparedListener { mediaPlayer ->
            mediaPlayer.start()
            mediaPlayer.isLooping
        }

        // Replay the video from the start once it finishes
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setOnCompletionListener {
            // The path is set again before start so the view reloads the file and plays it from
            // the beginning.
            findViewById<LoginScreenVideoView>(R.id.login_video_view).setVideoPath(videoPath)
            findViewById<LoginScreenVideoView>(R.id.login_video_view).start()
        }

    }

    /**
     * The login screen draws no base title bar.
     */
    override fun isShowTitleBar() = false

    /**
     * Holds the latest environment menu; each long press builds and shows a new one.
     */
    private var optionSelectDialog:OptionSelectDialog? = null
    /**
     * A closure that removes the passport subscription from the view model's composite disposable.
     * It is set in initBaseContent and run once in onDestroy, then cleared.
     */
    private var passportRelease: (() -> Unit)? = null

    override fun onDestroy() {
        // Runs before super.onDestroy. It stays null if compositeDisposable was null, because then
        // the safe call skips building the subscription entirely.
        passportRelease?.invoke()
        passportRelease = null
        super.onDestroy()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        accountViewModel = ViewModelProvider(this,AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)

        //初始化sdk
        OauthLoginPage.loadOauthPage(this)

        // Only action 2 results are handled. Code 0 from channel 5 with auth info starts
        // weChatLogin, code 0 from any other channel is ignored, and a non-zero code shows its
        // error message if there is one.
        accountViewModel.compositeDisposable?.add(SimpleRxBus.observe(PassportActionResult::class){
            if(it.action != 2){
                return@observe
            }
            if(it.code==0){
                if(it.channel== 5 && it.wxAuthInfo != null){
                    accountViewModel?.weChatLogin(it.wxAuthInfo!!)
                }
            }else{
                if(!it.errorMsg.isNullOrEmpty()){
                    ToastUtils.showToast(it.errorMsg)
                }
            }
        }.also { d -> passportRelease = { accountViewModel.compositeDisposable?.remove(d) } })

        // A null result is ignored. With youthSwitchStatus 1 the youth screen opens and this
        // activity is not finished; otherwise an unknown gender leads to sex editing, any other
        // gender to the main screen, and the login screen finishes.
        accountViewModel.loginResult.observe(this) {
            if(it == null){
                return@observe
            }
            if(it.youthSwitchStatus == 1){
                AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                    id = ActionType.actionYouthActivity
                })
                return@observe
            }
            val action = if(UserController.isSexUnknown(it.gender)) ActionType.actionSexEdit else ActionType.actionTypeMain
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                id = action
            })
            finish()
        }

        // Returning true consumes the long press.
        findViewById<SimpleDraweeView>(R.id.tv_login_logo).setOnLongClickListener {
            showEnvSwitchMenulist()
            true
        }

        //手机登录
        findViewById<ImageView>(R.id.ivphonelogin).setOnClickListener {
            // Stops here with a toast unless the agreement box is checked.
            if (!agreeAgreement()) {
                return@setOnClickListener
            }
            loginByPhone()
        }

        //微信登录
        findViewById<ImageView>(R.id.ivwechatlogin).setOnClickListener {
            if (!agreeAgreement()) {
                return@setOnClickListener
            }
            // If login() returns null nothing happens; otherwise the result arrives later through
            // the PassportActionResult subscription.
            PassportSDK.login()?.wechatLogin(this)
        }
    }

    private fun showEnvSwitchMenulist(){
        // The environment menu never opens when the API environment is production.
        if(Values.api_env == Values.env_product){
            return
        }
        // Each option's label gains a suffix when it is the environment currently in use.
        val curEnv = DomainProvider.getEnv()
        val test = OptionSelectEntity((if(curEnv == Values.env_test) "测试环境【当前正在使用】" else "测试环境"),menuBlock = {
            swtichEnv(Values.env_test)
        })
        val dev = OptionSelectEntity((if(curEnv == Values.env_dev) "开发环境【当前正在使用】" else "开发环境"),menuBlock = {
            swtichEnv(Values.env_dev)
        })
        val pre = OptionSelectEntity((if(curEnv == Values.env_pre) "预发布环境【当前正在使用】" else "预发布环境"),menuBlock = {
            swtichEnv(Values.env_pre)
        })
        val product = OptionSelectEntity((if(curEnv == Values.env_product) "生产环境【当前正在使用】" else "生产环境"),menuBlock = {
            swtichEnv(Values.env_product)
        })

        // setOptionList_2 takes the four options in this order: test, dev, pre, product.
        optionSelectDialog = OptionSelectDialog.Builder().setOptionList_2(arrayListOf(test,dev,pre,product)).create()

        optionSelectDialog?.show(supportFragmentManager,OptionSelectDialog::class.java.name)
    }

    private fun swtichEnv(curEnv:Int){
        // Picking the environment already in use does nothing.
        if(curEnv == DomainProvider.getEnv()){
            return
        }
        // The switch happens before the restart, so it still stands even if no launch intent is
        // found below.
        DomainProvider.switchEnv(curEnv)
        ToastUtils.showToast("restart app...")
        // After three seconds on the main thread the app's launch intent is started with CLEAR_TOP
        // and the process exits.
        Observable.just(1).delay(3,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                val packageManager: PackageManager = packageManager
                val intent: Intent = packageManager.getLaunchIntentForPackage(packageName) ?: return@subscribe
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                Runtime.getRuntime().exit(0)
            }
        }
    }

    private fun initProtocolView() {
        val text = resources.getString(R.string.login_rule_link)
        // A null or empty link text leaves the checkbox text untouched.
        val strLink = if (text.isNullOrEmpty()) null else text
        val protocolUser = resources.getString(R.string.login_rule_link_user)
            .takeIf { it.isNotEmpty() }
        val protocolPrivacy = resources.getString(R.string.login_rule_link_privacy)
            .takeIf { it.isNotEmpty() }

        if (null != strLink) {
            val spannableString = SpannableStringBuilder(strLink)
            if (null != protocolUser) {
                // Only the first occurrence counts: for text "Agree to Terms and Privacy" and user
                // text "Terms", startIndex is 9 and endIndex 14. If the text is not found, indexOf
                // gives -1, so startIndex is -1 and endIndex is one less than the user text's
                // length.
                val startIndex = strLink.indexOf(protocolUser)
                val endIndex = protocolUser.length + strLink.indexOf(protocolUser)
                // Both the click span and the colour span are set only when checkSpannableRange
                // accepts the range.
                if (Utils.checkSpannableRange(spannableString.length, startIndex, endIndex)) {
                    spannableString.setSpan(
                        SpanClick(this, "terms"), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(resources.getColor(AppContext.iSkinHelper.foregroundColorSpan)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
            if (null != protocolPrivacy) {
                // Same lookup for the privacy text, again using only its first occurrence.
                val startIndex = strLink.indexOf(protocolPrivacy)
                val endIndex = protocolPrivacy.length + strLink.indexOf(protocolPrivacy)
                if (Utils.checkSpannableRange(spannableString.length, startIndex, endIndex)) {
                    spannableString.setSpan(
                        SpanClick(this, "privacy"), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(resources.getColor(AppContext.iSkinHelper.foregroundColorSpan)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
            // LinkMovementMethod is what lets the ClickableSpans get taps, and the text colour
            // applies to the parts outside the links.
            findViewById<CheckBox>(R.id.tv_rule)?.let {
                it.movementMethod = LinkMovementMethod.getInstance()
                it.setTextColor(ContextCompat.getColor(it.context,AppContext.iSkinHelper.foregroundColorSpanOter))
                it.text = spannableString
            }
        }
    }

    /**
     * The phone input screen is routed before finish, so the login screen leaves the back stack.
     */
    private fun loginByPhone() {
        val params = ActionEntity().apply {
            id = ActionType.actionLoginPhoneInput
        }
        AppContext.iRouteParser!!.parserRouteAction(this, params)
        finish()
    }

    /**
     * Shows a toast when unchecked and returns the checkbox state at the time of the call.
     */
    private fun agreeAgreement(): Boolean {
        if(!findViewById<CheckBox>(R.id.tv_rule).isChecked){
            ToastUtils.showToast(getString(R.string.agree_agreement))
        }
        return findViewById<CheckBox>(R.id.tv_rule).isChecked
    }

    /**
     * Opens the skin's clause link for "terms" and its privacy link for "privacy"; a null link or
     * any other type does nothing.
     */
    inner class SpanClick(var mContext: Context, var mType: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (mType == "terms") {
                val link = AppContext.iSkinHelper.clause
                if (null != link) {
                    AppContext.iRouteParser!!.parserRouteAction(
                        mContext,
                        ActionEntity().apply {
                            id = ActionType.actionTypeToWebActivity
                            param = WebIntent().apply {
                                url = link
                            }
                        }
                    )
                }
            } else if (mType == "privacy") {
                val link = AppContext.iSkinHelper.privacy
                if (null != link) {
                    AppContext.iRouteParser!!.parserRouteAction(
                        mContext,
                        ActionEntity().apply {
                            id = ActionType.actionTypeToWebActivity
                            param = WebIntent().apply {
                                url = link
                            }
                        }
                    )
                }
            }
        }

        /**
         * Keeps the default link styling but removes the underline, so the colour span alone marks
         * the link.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Content is drawn under the status bar.
     */
    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun onRestart() {
        // Restarts the video that onStop stopped, whenever a non-empty path is configured.
        AppContext.iSkinHelper?.loginVideoPath?.takeIf { it.isNotEmpty() }?.let {
            initVideoView(it)
        }
        super.onRestart()
    }

    override fun onStop() {
        AppContext.iSkinHelper?.loginVideoPath?.takeIf { it.isNotEmpty() }?.let {
            // Playback is stopped only when a video path is configured, matching the condition
            // used in onRestart.
            findViewById<LoginScreenVideoView>(R.id.login_video_view).stopPlayback()
        }
        super.onStop()
    }
}
