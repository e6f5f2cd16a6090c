/*
 * Connects a third-party one-key login screen, which runs in SDK-owned activities, with the app's
 * own account login. loadOauthPage records the launching activity and creates the login control.
 * When an SDK activity is created, onCreate remembers it, finishes the launching activity and
 * subscribes to bus events. Passport results and one-key tokens become repository login calls, and
 * loginReturn routes their results from the SDK activity. onDestroy of that SDK activity clears
 * the subscriptions and drops the control.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.app.Activity
import android.content.Context
import android.util.Log

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus.observe
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_thirdparty.login.NeteaseOneKeyLoginControl

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

object OauthLoginPage {
    /**
     * Shared by every login round; it is cleared rather than disposed, so the next
     * subscribeOtherLogin can still add to it.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Weak references keep this singleton from holding finished activities in memory.
     */
    private var loginOriginRef: WeakReference<Activity>? = null
    private var loginOauthRef: WeakReference<Activity>? = null


    lateinit var accountViewModel: AccountViewModel

    private var OauthAvailable = false

    fun onCreate(context: Context) {
        Log.d(OauthLoginPage::class.java.simpleName, context.javaClass.name)
        // Only classes from the two SDK packages match, so other activities reported here are
        // ignored.
        if (isOauthLoginPage(context.javaClass.name)) {
            Log.d(
                OauthLoginPage::class.java.simpleName,
                "immersiveForWindow: ${context.javaClass.name}"
            )
            val activity = context as Activity
            OauthAvailable = true
            loginOauthRef?.clear()
            loginOauthRef = WeakReference(activity)
            // Once the SDK page is showing, the page that launched it is closed.
            loginOriginRef?.get()?.finish()
            subscribeOtherLogin()

        }
    }

    private fun subscribeOtherLogin() {
        // Clearing first means a repeated onCreate replaces the old observers instead of adding
        // more, which would log in twice per event.
        compositeDisposable.clear()
        compositeDisposable?.add(PassportActionResult::class.observe { event->
            if(event.action == 2 ){
                if(event.code!=0){
                    if(!event.errorMsg.isNullOrEmpty()){
                        ToastUtils.showToast(event.errorMsg)
                    }
                    return@observe
                }
                when (event.channel) {
                    5 ->{
                        //微信渠道
                        if(event.wxAuthInfo!=null)
                            weChatLogin(event.wxAuthInfo!!)

                    }
                }
            }
        })
        compositeDisposable.add(UIOneKeyLoginEvent::class.observe {
            // A null or empty token gives the generic login error toast instead of a request.
            if(!it.token.isNullOrEmpty()){
                // The event's code is passed as the access_token argument.
                oneKeyLogin(it.token,it.code)
            }else{
                ToastUtils.showToast(R.string.login_error)
            }
        })
    }


    /**
     * The default yySign is signed from the token on each call.
     */
    private fun oneKeyLogin(token: String, access_token: String, yySign: String= ApiSignUtils.oneKeyLoginSign(token)) {
        compositeDisposable?.add(AccountRepository.oneKeyLoginData(token, yySign, access_token).subscribe({ result ->
            loginReturn(result)

        }, { e ->
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))

        }))
    }
    internal fun weChatLogin(wxAuthInfo: WXAuthUserInfo) {
        compositeDisposable.add(AccountRepository.weChatLogin(wxAuthInfo).subscribe({ weChatUser ->
            loginReturn(weChatUser)
            // The passport SDK is told about the login only after routing has started.
            PassportSDK.getInstance().userlogin(weChatUser.userId,5)
        }, { e ->
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))
        }))
    }

    private fun loginReturn(result: LoginUserEntity?) {
        result?.let {
            // A youth status of 1 routes to the youth screen. Otherwise an unknown gender routes
            // to sex editing and any other gender routes to main.
            if ( result.youthSwitchStatus == 1) {
                //开启了青少年模式
                loginOauthRef?.get()?.let {
                    val id = ActionType.actionYouthActivity
                    val entity = ActionEntity().apply {
                        this.id=id
                    }
                    // Routing uses the SDK activity as its context, so nothing is routed if that
                    // activity has already been collected.
                    AppContext.iRouteParser!!.parserRouteAction(it,entity)
                }
            } else {
                //没有开启青少年模式
                loginOauthRef?.get()?.let {
                    var id = if(UserController.isSexUnknown(result.gender)){
                        ActionType.actionSexEdit
                    }else{
                        ActionType.actionTypeMain
                    }
                    val entity = ActionEntity().apply {
                        this.id=id
                    }
                    AppContext.iRouteParser!!.parserRouteAction(it,entity)
                }
                // The control's activity is finished only on the non-youth path.
                neteaseOneKeyLoginControl?.finishActivity()
            }
        }
    }

    fun onDestroy(context: Context) {
        if (isOauthLoginPage(context.javaClass.name)) {
            Log.d(OauthLoginPage::class.java.simpleName, "destroy: ${context.javaClass.name}")

            compositeDisposable.clear()
            // Dropping the control means loadOauthPage must run again before the next login.
            neteaseOneKeyLoginControl = null
        }
    }

    /**
     * This is a substring match, so any class name containing either package string counts as an
     * SDK page.
     */
    fun isOauthLoginPage(clasName: String) = clasName.indexOf("com.netease.nis.quicklogin") >= 0 || clasName.indexOf("com.mobile.auth.gatewayauth") >= 0

    var neteaseOneKeyLoginControl: NeteaseOneKeyLoginControl? = null
    fun loadOauthPage(activity: Activity) {
        OauthAvailable = false

        loginOriginRef?.clear()
        loginOriginRef = WeakReference<Activity>(activity)
        // Each load makes a new control, which replaces any earlier one.
        neteaseOneKeyLoginControl = NeteaseOneKeyLoginControl(activity)
    }
}
