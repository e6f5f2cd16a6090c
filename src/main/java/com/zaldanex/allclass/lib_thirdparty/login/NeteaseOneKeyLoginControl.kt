/*
 * Runs a one-tap phone-number login through the QuickLogin SDK for the given activity.
 * Construction gets the SDK instance with a configured key and at once prefetches the masked phone
 * number. Only when that prefetch succeeds is the authorization page configured and opened, with a
 * video background if the skin supplies a video path and an image background otherwise. Token
 * results are posted on SimpleRxBus as UIOneKeyLoginEvent. The custom views added to the page act
 * only while bPrivacyCheckBox is true, and the SDK's click listener keeps that flag in sync. On
 * non-production builds, a long press on the WeChat layout opens a menu that switches the API
 * environment and restarts the app.
 */
package com.zaldanex.allclass.lib_thirdparty.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.Values
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.network.DomainProvider
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.BasePopupWindow
import com.zaldanex.allclass.lib_common.views.OptionPopupWindow
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * mActivity inflates the custom views, builds both UI configs, is the context for route actions
 * and environment popups, and launches the restart after an environment switch.
 */
class NeteaseOneKeyLoginControl(var mActivity: Activity) {
    /**
     * Assigned once in init; every use goes through a safe call, so a null instance makes those
     * calls silent no-ops.
     */
    var mLoginHelper: QuickLogin? = null
    /**
     * Height in dp of both "other login" text views, converted to pixels each time a view is set
     * up.
     */
    private val mDpValue: Float = 50f
    /**
     * Holds the latest environment popup so finishActivity can dismiss it; each call to
     * showEnvSwitchMenulist replaces it.
     */
    var mPopupWindow:BasePopupWindow? = null

    /**
     * Mirrors the SDK privacy checkbox. It starts false, matching setPrivacyState(false) in both
     * configs, and is written only by the click-event listeners. It gates the WeChat button and
     * the "other login" link.
     */
    var bPrivacyCheckBox: Boolean = false
    init {
        // The helper must exist before prefetchNumber runs, because every step of the login flow
        // goes through it. Building this object therefore starts the whole flow.
        mLoginHelper = QuickLogin.getInstance(mActivity, AppController.appInitDataConfig.neteaseSecretKey)
        prefetchNumber()
    }

    /**
     * Dismisses the popup only if it is showing and clears the reference only in that case. After
     * that it closes the SDK authorization page whether or not a popup existed.
     */
    fun finishActivity(){
        mPopupWindow?.takeIf { it.isShowing }?.let {
            it.dismiss()
            mPopupWindow = null
        }
        mLoginHelper?.quitActivity()
    }

    /**
     * 获取手机号
     */
    private fun prefetchNumber() {
        // Success goes straight on to doOnePass, so the page opens only once a number is
        // available. An error is only logged: no page opens and no event is posted.
        mLoginHelper?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(processId: String?, mobileNumber: String?) {
                doOnePass()
                Log.d("NeteaseOneKeyLogin","${processId} : ${mobileNumber}")
            }

            override fun onGetMobileNumberError(processId: String?, msg: String?) {
                Log.d("NeteaseOneKeyLogin","${processId} : ${msg}")
            }

        })
    }

    /**
     * 加载一键登录页面
     */
    private fun doOnePass() {
        val loginVideoPath = AppContext.iSkinHelper.loginVideoPath
        // A null or empty video path picks the static-image config. Any other value picks the
        // video config.
        if(!loginVideoPath.isNullOrEmpty()){
            mLoginHelper?.setUnifyUiConfig(getVideoUiConfig(loginVideoPath))
        } else {
            mLoginHelper?.setUnifyUiConfig(getUiConfig())
        }
        // The page is configured before onePass is called, and the outcome arrives only through
        // this listener.
        mLoginHelper?.onePass(object : QuickLoginTokenListener() {
            /**
             * 获取token成功
             * @param processID 流水号
             * @param token token
             */
            override fun onGetTokenSuccess(processID: String?, token: String?) {

                // Null ids or tokens become empty strings. A success callback with a null token
                // therefore posts the same empty-token event as the error path below.
                SimpleRxBus.post(UIOneKeyLoginEvent(processID ?: "", token ?: ""))
            }

            /**
             * 获取token失败
             * @param processID 流水号
             * @param error 失败原因
             */
            override fun onGetTokenError(processID: String?, error: String?) {
                // On token failure the error is logged, an event with no token is posted (the
                // login page shows its login error for it) and the page is closed.
                Log.d("NeteaseOneKeyLogin","${processID} : ${error}")
                SimpleRxBus.post(UIOneKeyLoginEvent("", ""))
                mLoginHelper?.quitActivity()
            }

            /**
             * 授权页面被点击关闭按钮
             */
            override fun onCancelGetToken() {
                // The close button only shuts the page. Unlike the error path it posts no event,
                // so subscribers are not told of a cancellation.
                super.onCancelGetToken()
                mLoginHelper?.quitActivity()
            }
        })
    }

    /**
     * Builds the image-background page. Both custom views are created before the builder so they
     * can be attached after its chained settings. The numeric offsets and sizes go to the SDK
     * unchanged.
     */
    private fun getUiConfig(): UnifyUiConfig {
        val tvOtherLogin = TextView(AppContext.context)
        initTvOtherLoginView(tvOtherLogin)
        val wechatLoginView = initWechatLoginView()

        val uiConfig = UnifyUiConfig.Builder()
            .setStatusBarColor(Color.BLACK)    // 状态栏颜色
            .setHideNavigation(true)
            .setHideNavigationBackIcon(true)
            .setLogoIconName(AppContext.iSkinHelper.keyloginLogo)
            .setLogoTopYOffset(80)
            .setLogoXOffset(0)
            .setLogoWidth(86)
            .setLogoHeight(86)
            .setHideLogo(false)
            .setMaskNumberColor(AppContext.iSkinHelper.maskNumberColor)
            .setMaskNumberSize(23)
            .setMaskNumberTypeface(Typeface.SERIF)
            .setMaskNumberTopYOffset(240)
            .setSloganColor(AppContext.iSkinHelper.maskNumberColor)
            .setLoginBtnText(AppContext.context.getString(R.string.onekey_login_selfphone_login))
            .setLoginBtnTextColor(AppContext.iSkinHelper.maskNumberColor)
            .setLoginBtnBackgroundRes(AppContext.iSkinHelper.loginBtnBackgroundRes)
            .setLoginBtnWidth(288)
            .setLoginBtnHeight(50)
            .setLoginBtnTextSize(16)
            .setPrivacyTextStart(AppContext.context.getString(R.string.onekey_login_agree_privacy))
            .setProtocolText(AppContext.context.getString(R.string.onekey_login_privacy))
            .setProtocolLink(AppContext.iSkinHelper.privacy)
            .setProtocol2Text("《天翼账号服务协议与隐私政策》")
            .setProtocol2Link("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
            .setPrivacyTextEnd(AppContext.context.getString(R.string.onekey_login_agree_selfphone))
            .setPrivacyTextColor(ContextCompat.getColor(AppContext.context, R.color.onekey_login_AAAAAA))
            .setPrivacyProtocolColor(
                ContextCompat.getColor(
                    AppContext.context,
                    AppContext.iSkinHelper.privacyProtocolColor
                )
            )
            .setHidePrivacyCheckBox(false)
            .setPrivacyState(false)
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(50)
            .setPrivacyTextGravityCenter(true)
            .setPrivacyCheckBoxWidth(15)
            .setPrivacyCheckBoxHeight(15)
            .setCheckBoxGravity(Gravity.TOP)
            .setPrivacyMarginLeft(20)
            .setPrivacyMarginRight(20)
            .setCheckedImageName(AppContext.iSkinHelper.checkedImageName)
            .setUnCheckedImageName(AppContext.iSkinHelper.unCheckedImageName)
            .setBackgroundImage(AppContext.iSkinHelper.loginBackgroundImage)
        // The WeChat layout gets a null callback because its own click listener is set in
        // initWechatLoginView. The text view gets a callback that requires consent, closes the
        // page and routes to the phone-input screen.
        uiConfig.addCustomView(wechatLoginView, "relative", 0,  null)
            .addCustomView(tvOtherLogin, "relative", 0){ _, _ ->
                if(!bPrivacyCheckBox){
                    ToastUtils.showToast(R.string.td_agree_agreement)
                    // Returns only from the lambda, so the authorization page stays open after the
                    // toast.
                    return@addCustomView
                }
                // The SDK page is closed before the route action is parsed.
                mLoginHelper?.quitActivity()
                val routeAction = ActionEntity()
                routeAction.id = ActionType.actionLoginPhoneInput
                // The !! throws if no route parser has been registered on AppContext.
                AppContext.iRouteParser!!.parserRouteAction(mActivity, routeAction)
            }
            .setClickEventListener{ event, checkstate ->
                if(event == 2){
                    bPrivacyCheckBox = checkstate == 1
                }
            }
        return uiConfig.build(mActivity)
    }

    /**
     * Video variant of getUiConfig. It uses a larger logo, explicit slogan and login-button
     * offsets, black button text, fixed check-icon names, grey protocol text, and the lower-placed
     * "other login" view. videoPath goes to setBackgroundVideo together with an image resource
     * name.
     */
    private fun getVideoUiConfig(videoPath:String): UnifyUiConfig {
        val tvOtherLogin = TextView(AppContext.context)
        initTianChengTvOtherLoginView(tvOtherLogin)
        val wechatLoginView = initWechatLoginView()

        val uiConfig = UnifyUiConfig.Builder()
            .setStatusBarColor(Color.BLACK)    // 状态栏颜色
            .setHideNavigation(true)
            .setHideNavigationBackIcon(true)
            .setLogoIconName(AppContext.iSkinHelper.keyloginLogo)
            .setLogoTopYOffset(70)
            .setLogoXOffset(0)
            .setLogoWidth(135)
            .setLogoHeight(135)
            .setHideLogo(false)
            .setSloganTopYOffset(210)
            .setMaskNumberColor(AppContext.iSkinHelper.maskNumberColor)
            .setMaskNumberSize(23)
            .setMaskNumberTypeface(Typeface.SERIF)
            .setMaskNumberTopYOffset(390)
            .setSloganColor(AppContext.iSkinHelper.maskNumberColor)
            .setLoginBtnText(AppContext.context.getString(R.string.onekey_login_selfphone_login))
            .setLoginBtnTextColor(Color.BLACK)
            .setLoginBtnBackgroundRes(AppContext.iSkinHelper.loginBtnBackgroundRes)
            .setLoginBtnWidth(250)
            .setLoginBtnHeight(50)
            .setLoginBtnTextSize(16)
            .setLoginBtnTopYOffset(450)
            .setPrivacyTextStart(AppContext.context.getString(R.string.onekey_login_agree_privacy))
            .setProtocolText(AppContext.context.getString(R.string.onekey_login_privacy))
            .setProtocolLink(AppContext.iSkinHelper.privacy)
            .setProtocol2Text("《天翼账号服务协议与隐私政策》")
            .setProtocol2Link("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
            .setPrivacyTextEnd(AppContext.context.getString(R.string.onekey_login_agree_selfphone))
            .setPrivacyTextColor(ContextCompat.getColor(AppContext.context, R.color.onekey_login_AAAAAA))
            .setPrivacyProtocolColor(
                ContextCompat.getColor(
                    AppContext.context,
                    R.color.onekey_login_AAAAAA
                )
            )
            .setHidePrivacyCheckBox(false)
            .setPrivacyState(false)
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(50)
            .setPrivacyTextGravityCenter(true)
            .setPrivacyCheckBoxWidth(12)
            .setPrivacyCheckBoxHeight(12)
            .setCheckBoxGravity(Gravity.TOP)
            .setPrivacyMarginLeft(20)
            .setPrivacyMarginRight(20)
            .setCheckedImageName("ic_tiancheng_login_im_check_icon")
            .setUnCheckedImageName("ic_tiancheng_login_im_uncheck_icon")
            .setBackgroundVideo(videoPath,"ic_login_bg_static")
        // Same consent, routing and checkbox logic as getUiConfig, kept as a copy. A change to
        // either behaviour has to be made in both builders.
        uiConfig.addCustomView(wechatLoginView, "relative", 0,  null)
            .addCustomView(tvOtherLogin, "relative", 0){ _, _ ->
                if(!bPrivacyCheckBox){
                    ToastUtils.showToast(R.string.td_agree_agreement)
                    return@addCustomView
                }
                mLoginHelper?.quitActivity()
                val routeAction = ActionEntity()
                routeAction.id = ActionType.actionLoginPhoneInput
                AppContext.iRouteParser!!.parserRouteAction(mActivity, routeAction)
            }
            .setClickEventListener{ event, checkstate ->
                if(event == 2){
                    bPrivacyCheckBox = checkstate == 1
                }
            }
        return uiConfig.build(mActivity)
    }


    /**
     * The skin layout is inflated without a parent, so its layout params are set by hand to wrap
     * content and center it horizontally.
     */
    private fun initWechatLoginView(): RelativeLayout {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val layout =
            LayoutInflater.from(mActivity).inflate(AppContext.iSkinHelper.wechatLoginView, null) as RelativeLayout // 获取自定义布局
        //隐藏三方登录
        layout.findViewById<View>(R.id.ivWechat).show(AppController.appInitDataConfig.oneKeyLoginMetod == 0)
        layout.findViewById<View>(R.id.tvWechat).show(AppController.appInitDataConfig.oneKeyLoginMetod == 0)

        layout.layoutParams = layoutParams
        // Without consent it toasts and stops. With consent it starts WeChat login through
        // PassportSDK using the application context and leaves the SDK page open.
        layout.findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            if(!bPrivacyCheckBox){
                ToastUtils.showToast(R.string.td_agree_agreement)
                return@setOnClickListener
            }
            PassportSDK.login().wechatLogin(AppContext.context)
        }


        // The layout has no parent yet, so rootView is the layout itself and the long press is
        // bound to the WeChat area. Returning true consumes the long press.
        layout.rootView.setOnLongClickListener {
            showEnvSwitchMenulist(layout)
            true
        }
        return layout
    }


    /**
     * Returns at once when the build's api_env is production. Otherwise it offers test, dev,
     * pre-release and production entries, and the label of the entry matching
     * DomainProvider.getEnv() carries an in-use marker. For example, if the current environment is
     * dev, only the second label is marked.
     */
    fun showEnvSwitchMenulist(rootView:View) {

        if (Values.api_env == Values.env_product) {
            return
        }

        val nowUseEnv = DomainProvider.getEnv()
        val devEntity = com.zaldanex.allclass.lib_common.beans.OptionSelectEntity(if (nowUseEnv == Values.env_test)"测试环境【当前正在使用】" else "测试环境") {
            swtichEnv(Values.env_test)
        }
        val devEntity1 = com.zaldanex.allclass.lib_common.beans.OptionSelectEntity(if (nowUseEnv == Values.env_dev)"开发环境【当前正在使用】" else "开发环境") {
            swtichEnv(Values.env_dev)
        }
        val testEntity = com.zaldanex.allclass.lib_common.beans.OptionSelectEntity(if (nowUseEnv == Values.env_pre)"预发布环境【当前正在使用】" else "预发布环境") {
            swtichEnv(Values.env_pre)
        }
        val testEntity1 = com.zaldanex.allclass.lib_common.beans.OptionSelectEntity(if (nowUseEnv == Values.env_product)"生产环境【当前正在使用】" else "生产环境") {
            swtichEnv(Values.env_product)
        }
        val taskMenus = arrayListOf(
            devEntity,
            devEntity1,
            testEntity,
            testEntity1
        )
        // Inflates the option dialog, wraps it in an OptionPopupWindow with a translucent color
        // resource, and shows it at the bottom of rootView's window.
        mActivity.layoutInflater?.let {
            val dialogView = it.inflate(R.layout.dialog_optionselect, null)
            mPopupWindow =
                OptionPopupWindow(dialogView, taskMenus, ContextCompat.getColor(AppContext.context,
                    R.color.cr_000000_10))
            mPopupWindow?.isFocusable = true //设置PopupWindow可获得焦点
            mPopupWindow?.isTouchable = true //设置PopupWindow可触摸
            mPopupWindow?.isOutsideTouchable =
                true //设置非PopupWindow区域可触摸
            mPopupWindow?.showAtLocation(rootView,Gravity.BOTTOM, 0,0)
        }

    }


    /**
     * 切换环境
     */
    private fun swtichEnv(newEnv: Int) {
        // Picking the environment already in use does nothing. Otherwise the environment is
        // switched through DomainProvider and a toast is shown.
        val nowUseEnv = DomainProvider.getEnv()
        if (newEnv == nowUseEnv)
            return
        DomainProvider.switchEnv(newEnv)
        ToastUtils.showToast("restart app...")
        // Three seconds later, on the main thread, the launch intent for this package is started
        // with FLAG_ACTIVITY_CLEAR_TOP. Example: moving from test to dev shows the toast, waits 3
        // s and then relaunches.
        Observable.just(1)
            .delay(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    mActivity?.also {
                        val mStartActivity = it.packageManager
                            .getLaunchIntentForPackage(it.packageName)

                        mStartActivity?.also {
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            mActivity.startActivity(it)
                            // The process is ended with status 0 right after the launch intent is
                            // started, so the app comes back as a fresh process. If
                            // getLaunchIntentForPackage returns null, neither the relaunch nor the
                            // exit happens.
                            Runtime.getRuntime().exit(0)
                        }
                    }
                }
            }
    }

    /**
     * Sets up the "other login" text for the image-background page: 50 dp tall, horizontally
     * centered, 400 dp from the top, 14 sp text in the skin's color. A null view leaves only the
     * unused params behind.
     */
    private fun initTvOtherLoginView(tvOtherLogin:TextView?){
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtils.dp2px(AppContext.context, mDpValue)
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        layoutParams.setMargins(0,DensityUtils.dp2px(AppContext.context, 400f),0,0)
        tvOtherLogin?.apply {
            text = AppContext.context.getString(R.string.login_other_phone)
            setTextColor(
                    ContextCompat.getColor(
                            AppContext.context,
                            AppContext.iSkinHelper.tvOtherLoginColor
                    )
            )
            setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    14f
            )
            this.layoutParams = layoutParams
        }
    }
    /**
     * Same as initTvOtherLoginView but for the video page, with a 510 dp top margin and 12 sp
     * text. That places it below the login button, which the video config puts at offset 450.
     */
    private fun initTianChengTvOtherLoginView(tvOtherLogin:TextView?){
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(AppContext.context, mDpValue)
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        layoutParams.setMargins(0,DensityUtils.dp2px(AppContext.context, 510f),0,0)
        tvOtherLogin?.apply {
            text = AppContext.context.getString(R.string.login_other_phone)
            setTextColor(
                    ContextCompat.getColor(
                            AppContext.context,
                            AppContext.iSkinHelper.tvOtherLoginColor
                    )
            )
            setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f
            )
            this.layoutParams = layoutParams
        }
    }
}
