/*
 * Bridges JavaScript in a web page to native app actions, with each @JavascriptInterface method
 * forming one entry point that the page can call. The constructor takes a Context, an optional
 * JsSpecialUi that receives the page-specific UI callbacks, the hosting LangWebView, and a viewId
 * that tags the per-view callbacks. Most entry points hand their work to the main thread through
 * runOnUIThread and return at once. The query methods answer on the calling thread instead. Most
 * JSON arguments are parsed with Gson, and a parse failure leaves a null or default entity.
 * Navigation is expressed as an ActionEntity, with an action id and an optional param, which goes
 * to the route parser from AppContext.
 */
package com.zaldanex.allclass.lib_common.web.js

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.CalendarUtils
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.CalendarEntity
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.copyString
import com.zaldanex.allclass.lib_common.web.WebCore
import com.zaldanex.allclass.lib_common.web.WebMsgManger
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import org.json.JSONObject

/**
 * Each entry point runs on whatever thread the WebView uses for bridge calls, so UI work is
 * reposted through mHandler.
 */
class Js2AppImpl(
    context: Context, private val jsSpecialUi: JsSpecialUi?, private val langWebView: LangWebView, private val viewId: String?
) {
    /**
     * Only clear() uses this field here: clear() detaches its web view and drops the reference.
     */
    private var app2JsImpl: App2JsImpl? = App2JsImpl()

    /**
     * Filled once from the constructor argument and never reset in this class, yet every
     * navigation path still checks it for null before routing.
     */
    private var context: Context? = null
    private var mHandler: Handler? = null

    init {
        this.context = context
        // The Handler is bound to the main looper, so every runnable passed to runOnUIThread
        // executes on the UI thread.
        this.mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Posting is asynchronous, so the JavaScript caller returns before the runnable runs. Results
     * computed inside the runnable can therefore never reach the return value.
     */
    private fun runOnUIThread(runnable: Runnable) {
        mHandler?.post(runnable)
    }

    /**
     * Detaches the web view from app2JsImpl and then drops the reference, so a second call finds
     * null and does nothing.
     */
    fun clear() {
        app2JsImpl?.setWebView(null)
        app2JsImpl = null
    }

    /**
     * Routes an ActionEntity whose id is actionToLogin and which carries no param.
     */
    @JavascriptInterface
    fun JSLogin() {
        runOnUIThread(Runnable {
            val context = this.context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionToLogin
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
            }
        })
    }

    @JavascriptInterface
    fun JSCloseWindow() {
        runOnUIThread(Runnable { jsSpecialUi?.DoJSCloseWindow() })
    }

    /**
     * Returns the string from WebCore directly on the bridge thread without posting.
     */
    @JavascriptInterface
    fun JSQueryInitInfo(): String? {
        return WebCore.getInitData()
    }

    @JavascriptInterface
    fun JSQueryLiveInfo(): String? {
        return WebCore.getLiveInfo_2()
    }

    /**
     * When actionInfo fails to parse, jsSpecialUi still receives a call, with null as the
     * argument.
     */
    @JavascriptInterface
    fun JSUpdateTitlebarRightAction(actionInfo: String) {
        runOnUIThread(Runnable {
            var action: RightTitleEntity? = null
            try {
                action = Gson().fromJson<RightTitleEntity>(
                        actionInfo, object : TypeToken<RightTitleEntity?>() {}.type
                )
            } catch (e: Exception) {
            }

            jsSpecialUi?.DoJSUpdateTitlebarRightAction(action)
        })
    }

    /**
     * Accepts either a scheme URI or a bare JSON ActionEntity. Both paths end in the same
     * parserRouteAction call.
     */
    @JavascriptInterface
    fun JSAction(webScheme: String) {
        runOnUIThread(Runnable {
            val context = this.context
            if (context != null) {
                val uri = Uri.parse(webScheme)
                val pattern = AppContext.getIRouteParser()!!.schemePattern
                // The whole string must match the route parser's schemePattern. When it does, the
                // JSON is read from the "action" query parameter, which Uri returns already
                // decoded.
                if (pattern.matcher(uri.toString()).matches()) {
                    val query = uri.getQueryParameter("action")
                    var action: ActionEntity? = null
                    if (query != null) {
                        try {
                            action = Gson().fromJson<ActionEntity>(
                                    query, object : TypeToken<ActionEntity?>() {}.type
                            )
                        } catch (e: Exception) {
                        }
                    }
                    // A missing query parameter or bad JSON leaves action null, and the parser is
                    // still invoked with null.
                    AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                } else {
                    // Any string that does not match the pattern is treated as raw ActionEntity
                    // JSON.
                    var action: ActionEntity? = null
                    try {
                        action = Gson().fromJson<ActionEntity>(
                                webScheme, object : TypeToken<ActionEntity?>() {}.type
                        )
                    } catch (e: Exception) {
                    }
                    AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                }
            }
        })
    }

    /**
     * The returned value does not depend on immersiveInfo. It is computed before the posted
     * runnable parses anything.
     */
    @JavascriptInterface
    fun JSNavigationBar(immersiveInfo: String): Int {
        runOnUIThread(Runnable {
            if (jsSpecialUi != null) {
                var info: String? = immersiveInfo
                // Empty input is turned into null here so the parse step below runs only for
                // non-empty text.
                if (info.isNullOrEmpty()) {
                    info = null
                }
                if (info != null) {
                    var status: ImmersiveEntity? = null
                    try {
                        status = Gson().fromJson<ImmersiveEntity>(
                                info, object : TypeToken<ImmersiveEntity?>() {}.type
                        )
                    } catch (e: Exception) {
                    }

                    // Unlike the title-bar path, a failed parse skips the callback entirely.
                    if (status != null) jsSpecialUi.DoJSStatusBar(status)
                }
            }
        })
        // Reports the status-bar height in dp from the application context, which lets the page
        // lay itself out under an immersive bar.
        return DeviceUtils.getStatusBarHeightForDP(AppContext.getContext())
    }

    /**
     * A failed parse is replaced with a default AlbumActionEntity, so DoJSPhotoAlbum always
     * receives a non-null argument.
     */
    @JavascriptInterface
    fun JSPhotoAlbum(data: String) {
        runOnUIThread(Runnable {
            var action: AlbumActionEntity? = null
            try {
                action = Gson().fromJson<AlbumActionEntity>(
                        data, object : TypeToken<AlbumActionEntity?>() {}.type
                )
            } catch (e: Exception) {
            }
            if (action == null) {
                action = AlbumActionEntity()
            }
            jsSpecialUi?.DoJSPhotoAlbum(action)
        })
    }

    @JavascriptInterface
    fun JSOpenRTCAudioPlayer() {
        runOnUIThread(Runnable {})
    }

    /**
     * Empty data returns before anything is posted.
     */
    @JavascriptInterface
    fun JSSaveCalendarEvent(data: String) {
        if (data.isEmpty()) return
        runOnUIThread(Runnable {
            // The event is written only when the calendar permission group is already granted for
            // the top activity. Otherwise the call silently does nothing, and
            // JSCheckCalendarAccess is the entry point that requests the permission.
            if (PermissionUtils.checkSelfPermissionGroup(
                            AppContext.getTopActivity(), PermissionUtils.PERMISSIONS_CALENDAR_GROUP
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                var calendar: CalendarEntity? = null
                try {
                    calendar = Gson().fromJson<CalendarEntity>(
                            data, object : TypeToken<CalendarEntity?>() {}.type
                    )
                } catch (e: Exception) {
                }
                // Failures while writing the event are swallowed. For example, begintime 60 and
                // endtime 120 become 60000 and 120000.
                try {
                    if (calendar != null) {
                        // 时间单位为秒，转换为毫秒
                        CalendarUtils.addCalendarEventRemind(
                                context, calendar.title, calendar.description, calendar.begintime * 1000, 1000 * calendar.endtime, calendar.remind_minutes, null
                        )
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Returns nothing to the page. The permission outcome surfaces only through later calls such
     * as JSSaveCalendarEvent.
     */
    @JavascriptInterface
    fun JSCheckCalendarAccess() {
        runOnUIThread(Runnable {
            PermissionUtils.requestCalendarPermission(AppContext.getTopActivity())
        })
    }

    /**
     * Answers synchronously on the bridge thread and returns 0 when no jsSpecialUi was supplied.
     */
    @JavascriptInterface
    fun JSGetParentWindowType(): Int {
        return jsSpecialUi?.JSGetParentWindowType() ?: 0
    }

    /**
     * Runs the copyString extension directly on the calling thread without posting.
     */
    @JavascriptInterface
    fun JSCopyString(content: String) {
        content.copyString()
    }

    /**
     * Runs on the bridge thread. runCatching swallows a JSONException and any failure inside
     * WebCore.updateBalance.
     */
    @JavascriptInterface
    fun JSUpdateBalance(content: String) {
        runCatching {
            // The refresh event is posted before parsing, so subscribers hear it even when content
            // is not valid JSON or has no "balance" key.
            SimpleRxBus.post(UIupdateBanlanceEvent())
            val json = JSONObject(content)
            if (json.has("balance")) {
                // Negative balances are clamped, so -3.5 becomes 0.0, while 12.0 passes through
                // unchanged.
                val balance = json.getDouble("balance").coerceAtLeast(0.0)
                WebCore.updateBalance(balance)
            }
        }
    }

    /**
     * Set to true only by JSLogout, and nothing in this class resets it.
     */
    var isLogoutWhileExit = false

    /**
     * Registration and unregistration share regMsgType with the flag true or false. The raw array
     * string is passed through unparsed, and the callback is keyed by this view's viewId.
     */
    @JavascriptInterface
    fun JSRegMsgType(array: String) {
        runCatching {
            jsSpecialUi?.regMsgType(viewId, true, array)
        }
    }

    @JavascriptInterface
    fun JSUnRegMsgType(array: String) {
        runCatching {
            jsSpecialUi?.regMsgType(viewId, false, array)
        }
    }

    @JavascriptInterface
    fun JSOrderVip(orderInfo: String) {
        runOnUIThread(Runnable {})
    }

    /**
     * Both "msg_type" and "content" must be present. The original data string is then rebroadcast
     * unchanged, with msg_type alongside.
     */
    @JavascriptInterface
    fun JSWebBroadcast(data: String) {
        runCatching {
            val json = JSONObject(data)
            if (json.has("msg_type") && json.has("content")) {
                WebMsgManger.broadcastToWeb(data, json.getString("msg_type") ?: "")
            }
        }
    }

    @JavascriptInterface
    fun JSLogout() {
        isLogoutWhileExit = true
    }

    /**
     * Posts the page's reported body size with viewId, so the host can resize the matching view.
     * Any exception in the callback is swallowed.
     */
    @JavascriptInterface
    fun JSBodySizeChange(width: Int, height: Int) {
        runOnUIThread(Runnable {
            runCatching {
                jsSpecialUi?.JSBodySizeChange(viewId, width, height)
            }
        })
    }

    /**
     * Asks the host to hide the view identified by viewId, and an exception there is ignored.
     */
    @JavascriptInterface
    fun JSHideThisWeb() {
        runOnUIThread(Runnable {
            runCatching {
                jsSpecialUi?.hideThisWeb(viewId)
            }
        })
    }

    @JavascriptInterface
    fun payment(pid: Int) {

    }

    /**
     * Runs on the calling thread rather than through runOnUIThread, and routes from the current
     * top activity, doing nothing when there is none.
     */
    @JavascriptInterface
    fun pricacyLink(flag: Int) {
        AppContext.getTopActivity()?.let { act ->
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeToWebActivity
            val param = WebIntent()
            // A flag of 1 opens the skin helper's privacy URL, and every other value opens its
            // clause URL.
            param.url = if (flag == 1) AppContext.getISkinHelper().privacy else AppContext.getISkinHelper().clause
            actionEntity.param = param
            AppContext.getIRouteParser()!!.parserRouteAction(act, actionEntity)
        }
    }

    /**
     * Performs the same host callback as JSCloseWindow.
     */
    @JavascriptInterface
    fun WebGoBack() {
        runOnUIThread(Runnable {
            jsSpecialUi?.DoJSCloseWindow()
        })
    }

    /**
     * A goodstype of 3 routes to the recharge activity with a HomeTabEntity param. Every other
     * value routes to the floating recharge activity with no param.
     */
    @JavascriptInterface
    fun stypeintent(goodstype: Int) {
        runOnUIThread(Runnable {
            val context = this.context
            if (goodstype == 3) {
                val ssAction = ActionEntity()
                ssAction.id = ActionType.actionRechargeActivity
                val tabEntity = HomeTabEntity()
                tabEntity.id = 1024
                ssAction.param = tabEntity
                if (context != null) {
                    AppContext.getIRouteParser()!!.parserRouteAction(context, ssAction)
                }
            } else {
                val floatAction = ActionEntity()
                floatAction.id = ActionType.actionRechargeFloatActivity
                if (context != null) {
                    AppContext.getIRouteParser()!!.parserRouteAction(context, floatAction)
                }
            }
        })
    }

    /**
     * Only showtype 1 opens the coupon dialog, and any other value posts a runnable that does
     * nothing.
     */
    @JavascriptInterface
    fun getUserCoupon(showtype: Int) {
        runOnUIThread(Runnable {
            if (showtype == 1) {
                val context = this.context
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionCouponAlertDialog
                if (context != null) {
                    AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                }
            }
        })
    }
    /**
     * Routes to the daily sign dialog with no param.
     */
    @JavascriptInterface
    fun Signin() {
        runOnUIThread(Runnable {
            val context = this.context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionDaySignDialog
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
            }
        })
    }
    /**
     * The same url fills both imgurl and url, and imgOnly marks the share as image-only. A null
     * url becomes an empty string in both fields.
     */
    @JavascriptInterface
    fun ShareUrl(url:String?) {
        runOnUIThread(Runnable {
            val context = this.context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeShareDialog
            val shareEntity = ShareEntity()
            shareEntity.imgOnly =true
            shareEntity.imgurl =url?:""
            shareEntity.url = url?:""
            actionEntity.param = shareEntity
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
            }
        })
    }
    /**
     * Dispatches on i, and values not listed below are ignored.
     */
    @JavascriptInterface
    fun Accost(i:Int,webUrl:String?) {
        runOnUIThread(Runnable {
            when (i) {
                //完善资料
                1 -> {
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionEditUserActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //打开指定网页
                2->{
                    val context = this.context
                    val action = ActionEntity()
                    action.id = ActionType.actionTypeToWebActivity
                    val webIntent = WebIntent()
                    webIntent.url = webUrl
                    action.param = webIntent
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                    }
                }
                //发布动态
                3->{
                    // Publishing is routed only for male users or users whose real-name status
                    // equals 1. Everyone else gets a toast built from the context's string
                    // resource.
                    if (UserController.isMan() || UserController.getRealnameStatus() == 1){
                        val context = this.context
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionType.actionPublishDynamicActivity
                        if (context != null) {
                            AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                        }
                    }else ToastUtils.showToast(context?.getString(R.string.webactivity_realname_auth))
                }
                4->{//跳转主页
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionTypeMain
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                // Posts a tab switch with 2 and finishes whichever activity is on top, which need
                // not be the one hosting this web view.
                6->{//切换首页Tab并关闭当前页面
                    SimpleRxBus.post(UIEventSwitchHomeTab(2))
                    AppContext.getTopActivity()?.finish()
                }
                //跳转主页
                5,7->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionTypeMain
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //设置待接听
                16->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionFemaleWaitCallActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //查看用户相册
                8->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionUserAlbumActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //查看小视频列表
                9->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionUserVideoActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }

                //查看我的收益
                17->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionMyProfitActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //跳转认证页面
                14 ->{
                    val context = this.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionImmortalAuthActivity
                    if (context != null) {
                        AppContext.getIRouteParser()!!.parserRouteAction(context, actionEntity)
                    }
                }
                //切换首页Tab
                15 -> {
                    // Only posts the tab switch with 1 and leaves the current activity open,
                    // unlike case 6.
                    SimpleRxBus.post(UIEventSwitchHomeTab(1))
                }
                //跳转应用详情设置页
                10->{
                    // Falls back to an empty package name when context is null. The intent is
                    // still built in that case, but startActivity is skipped through the null-safe
                    // call.
                    val packageName: String = context?.getApplicationContext()?.getPackageName()?:""
                    val intent = Intent()
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is added only on this path. It lets the settings
                        // screen start even when context is not an Activity.
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.fromParts("package", packageName, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                    }
                    context?.startActivity(intent)
                }
            }
        })
    }

    @JavascriptInterface
    fun JSVipNotice(data: String) {

    }
}
