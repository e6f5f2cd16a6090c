/*
 * Holds the settings one web view is built with as mutable properties with defaults, plus shared
 * message-type strings and message-source ids used by the presenters. Every setXxx method assigns
 * one property and returns the same instance, so calls chain, as in
 * WebViewConfig().setViewId(id).setJavaScriptEnabled(false). Properties can also be assigned
 * directly with the same effect. No setter validates its argument, and the last call wins.
 */
package com.zaldanex.allclass.lib_common.web.config

import com.zaldanex.allclass.lib_common.web.interface_.OnWebViewClientListener

class WebViewConfig {

    /**
     * Message types are strings and sources are ints. SingleWebPendantPresenter.eatMsg returns
     * true for MSG_TYPE_TOALLWEB and MSG_TYPE_UPDATETOKEN in every presenter, while any other type
     * must be in that presenter's registered list.
     */
    companion object {
        /**
         * 消息类型 发给所有web页面
         */
        const val MSG_TYPE_TOALLWEB = "-1"

        /**
         * 更新token
         */
        const val MSG_TYPE_UPDATETOKEN = "-100"

        /**
         * VIP订单结果回调
         */
        const val MSG_TYPE_VIPORDER_CALLBACK = "100"

        /**
         * 认证结果回调
         */
        const val MSG_TYPE_AUTHENTICATE_CALLBACK = "104"

        /**
         * 支付
         */
        const val MSG_TYPE_PAY = "105"

        //消息来源（h5）
        const val MSG_FROM_H5 = 1

        //消息来源 （悬浮窗）
        const val MSG_FROM_PENDANT = 2
    }

    /**
     * Null by default and stored as given; nothing here checks it for uniqueness.
     */
    var viewId: String? = null
    var defaultTextEncodingName = "UTF-8"
    var loadWithOverviewMode = true
    var saveFormData = false
    /**
     * cacheMode and overScrollMode are raw ints kept exactly as passed to their setters, with no
     * range check here.
     */
    var cacheMode = 1
    var displayZoomControls = false
    var supportZoom = true
    var builtInZoomControls: Boolean = true
    var useWideViewPort: Boolean = true
    /**
     * Null until set, and setUserAgentString also accepts null to clear it again.
     */
    var userAgentString: String? = null
    var domStorageEnabled: Boolean = true
    var overScrollMode: Int = 2
    var isEnableClickPass = false
    var javaScriptEnabled = true
    /**
     * Optional and null by default; the setter replaces any earlier listener rather than adding
     * one.
     */
    var onWebViewClientListener: OnWebViewClientListener? = null
    var isOpenHardWareAcc: Boolean = true
    var horizontalScrollBarEnabled: Boolean = true
    var verticalScrollBarEnabled = true
    /**
     * Read-only alias with no storage of its own: each read returns verticalScrollBarEnabled, so
     * it follows both setVerticalScrollBarEnabled and direct assignment.
     */
    val isVerticalScrollBarEnabled: Boolean
        get() = verticalScrollBarEnabled

    var backgroundColorEnable: Boolean = false

    /**
     * Set independently of backgroundColorEnable, so setting a colour does not turn that flag on,
     * and the default 0 stays in place until a colour is set.
     */
    var backgroundColor: Int = 0

    /**
     * 加载前是否先清除
     */
    var isNeedClearBefore = false

    /**
     * 处理js弹框
     */
    var isNeedHandleJsAlert = false

    /**
     * 是否同意https证书错误(默认不同意)
     */
    var proceedSslError: Boolean = false

    /**
     * All setters below share one shape: assign the property, then return this so further settings
     * can be chained.
     */
    fun setViewId(viewId: String?): WebViewConfig {
        this.viewId = viewId
        return this
    }

    /**
     * The property keeps its "is" prefix, while the setter name drops it; the same holds for the
     * clear-before, JS-alert and hardware-acceleration setters.
     */
    fun setEnableClickPass(enableClickPass: Boolean): WebViewConfig {
        isEnableClickPass = enableClickPass
        return this
    }

    fun setHorizontalScrollBarEnabled(horizontalScrollBarEnabled: Boolean): WebViewConfig {
        this.horizontalScrollBarEnabled = horizontalScrollBarEnabled
        return this
    }

    fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean): WebViewConfig {
        this.verticalScrollBarEnabled = verticalScrollBarEnabled
        return this
    }

    fun setNeedClearBefore(needClearBefore: Boolean): WebViewConfig {
        isNeedClearBefore = needClearBefore
        return this
    }

    fun setNeedHandleJsAlert(needHandleJsAlert: Boolean): WebViewConfig {
        isNeedHandleJsAlert = needHandleJsAlert
        return this
    }

    fun setProceedSslError(proceedSslError: Boolean): WebViewConfig {
        this.proceedSslError = proceedSslError
        return this
    }

    /**
     * The _2 variants only forward to the plain setters, so they have the same effect and also
     * return this.
     */
    fun setProceedSslError_2(proceedSslError: Boolean) = setProceedSslError(proceedSslError)

    fun setNeedHandleJsAlert_2(needHandleJsAlert: Boolean) = setNeedHandleJsAlert(needHandleJsAlert)

    fun setOpenHardWareAcc_2(openHardWareAcc: Boolean) = setOpenHardWareAcc(openHardWareAcc)

    fun setOpenHardWareAcc(openHardWareAcc: Boolean): WebViewConfig {
        isOpenHardWareAcc = openHardWareAcc
        return this
    }

    fun setJavaScriptEnabled(javaScriptEnabled: Boolean): WebViewConfig {
        this.javaScriptEnabled = javaScriptEnabled
        return this
    }

    fun setBackgroundColorEnable(backgroundColorEnable: Boolean): WebViewConfig {
        this.backgroundColorEnable = backgroundColorEnable
        return this
    }

    /**
     * Takes the colour as an int and leaves backgroundColorEnable untouched.
     */
    fun setBackgroundColor(backgroundColor: Int): WebViewConfig {
        this.backgroundColor = backgroundColor
        return this
    }


    fun setDefaultTextEncodingName(defaultTextEncodingName: String): WebViewConfig {
        this.defaultTextEncodingName = defaultTextEncodingName
        return this
    }

    fun setLoadWithOverviewMode(loadWithOverviewMode: Boolean): WebViewConfig {
        this.loadWithOverviewMode = loadWithOverviewMode
        return this
    }

    fun setSaveFormData(saveFormData: Boolean): WebViewConfig {
        this.saveFormData = saveFormData
        return this
    }

    fun setCacheMode(cacheMode: Int): WebViewConfig {
        this.cacheMode = cacheMode
        return this
    }

    fun setDisplayZoomControls(displayZoomControls: Boolean): WebViewConfig {
        this.displayZoomControls = displayZoomControls
        return this
    }

    fun setSupportZoom(supportZoom: Boolean): WebViewConfig {
        this.supportZoom = supportZoom
        return this
    }

    fun setBuiltInZoomControls(builtInZoomControls: Boolean): WebViewConfig {
        this.builtInZoomControls = builtInZoomControls
        return this
    }

    fun setUseWideViewPort(useWideViewPort: Boolean): WebViewConfig {
        this.useWideViewPort = useWideViewPort
        return this
    }

    fun setUserAgentString(userAgentString: String?): WebViewConfig {
        this.userAgentString = userAgentString
        return this
    }

    fun setDomStorageEnabled(domStorageEnabled: Boolean): WebViewConfig {
        this.domStorageEnabled = domStorageEnabled
        return this
    }

    fun setOverScrollMode(overScrollMode: Int): WebViewConfig {
        this.overScrollMode = overScrollMode
        return this
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnWebViewClientListener(onWebViewClientListener: OnWebViewClientListener?): WebViewConfig {
        this.onWebViewClientListener = onWebViewClientListener
        return this
    }
}
