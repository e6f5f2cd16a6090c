/*
 * Default JsSpecialUi that switches between an optional status view and the WebView as a page
 * loads. Starting a load shows the status view with its loading state. Progress of 90 or a
 * finished page hides it and shows the WebView. An error puts an error icon and message in the
 * status view. Page-driven requests are empty hooks for subclasses, except regMsgType, which
 * forwards to the presenter.
 */
package com.zaldanex.allclass.lib_common.web.js

import android.content.Context
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter

/**
 * The presenter is optional at construction and can be supplied later through
 * setIWebpendantPresenterObject.
 */
open class JsSpecialUiImpl(var statusView: CommonPageStatusView?, var webView: WebView, var iWebpendantPresenter: IWebpendantPresenter? = null) : JsSpecialUi {

    override fun getIWebpendantPresenterObject(): IWebpendantPresenter? = iWebpendantPresenter

    override fun setIWebpendantPresenterObject(iWebpendantPresenterObject: IWebpendantPresenter) {
        iWebpendantPresenter = iWebpendantPresenterObject
    }

    override fun startLoadUrl(url: String) {
        // With a status view, the WebView is passed false while loading is shown; without one, it
        // is passed true so the page stays visible.
        webView.show(statusView == null)
        statusView?.showLoading(null)
        statusView?.show(true)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // A threshold of 90 counts as loaded enough: for example, 95 reveals the page before
        // onPageFinished fires, and values below 90 change nothing.
        if (newProgress >= 90) {
            statusView?.hideLoading()
            statusView?.show(false)
            webView.show(true)
        }
    }

    /**
     * Repeats the reveal so the page is shown even if progress never reached 90.
     */
    override fun onPageFinished(view: WebView, url: String) {
        statusView?.hideLoading()
        statusView?.show(false)
        webView.show(true)

    }

    override fun onReceivedError(
        context: Context,
        url: String?,
        request: WebResourceRequest?,
        error: WebResourceError?,
        errorMsg: String?
    ) {
        statusView?.hideLoading()
        statusView?.updateView(R.drawable.ic_status_error, getWebErrDes(error, errorMsg))
        statusView?.show(true)
        // As in startLoadUrl, the WebView is passed true only when there is no status view to
        // display the error.
        webView.show(statusView == null)
    }

    override fun DoJSStatusBar(immersiveEntity: ImmersiveEntity) {

    }

    override fun openFileChooser(video: Boolean): Unit {}

    override fun onReceivedTitle(title: String?) {}

    override fun DoJSCloseWindow() {

    }

    override fun DoJSUpdateTitlebarRightAction(rightTitleEntity: RightTitleEntity?) {

    }

    override fun DoJSPhotoAlbum(albumActionEntity: AlbumActionEntity) {

    }

    /**
     * Reports 0 unless a subclass overrides it.
     */
    override fun JSGetParentWindowType() = 0

    override fun JSBodySizeChange(viewId: String?, width: Int, height: Int) {
    }

    override fun hideThisWeb(viewId: String?) {}


    override fun regMsgType(viewID: String?, isReg: Boolean, data: String) {
        // Does nothing when no presenter has been set.
        iWebpendantPresenter?.regMsgType(viewID, isReg, data)

    }


    /**
     * Builds the error text. For example, with errorMsg null and, on API 23 or later, an error
     * with an empty description and code -2, the result is the err_web string followed by (-2).
     * Below API 23 the error object is ignored.
     */
    open fun getWebErrDes(error: WebResourceError?, errorMsg: String? = null): String {

        // A message supplied by the caller replaces the default err_web string unless it is null
        // or empty.
        var err = if (errorMsg.isNullOrEmpty()) AppContext.context.getString(R.string.err_web) else errorMsg

        error?.run {
            // WebResourceError exposes description and errorCode only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A non-empty description replaces err entirely, so a caller's errorMsg is dropped
                // in that case, and the code is appended in parentheses.
                err = if (description.isNullOrEmpty()) "$err($errorCode)" else "${description}($errorCode)"
            }

        }
        return err

    }
}
