/*
 * Declares the UI-side contract for a web page host. The host holds an optional presenter and
 * reacts to load start, progress, finish, error and title. It also serves requests that come from
 * the page: status bar setup, closing the window, the title bar right action, the photo album,
 * reporting the parent window type, body resizing, hiding a view and registering message types.
 */
package com.zaldanex.allclass.lib_common.web.js

import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter

interface JsSpecialUi {


    /**
     * Nullable, so implementations may run without any presenter attached.
     */
    fun getIWebpendantPresenterObject(): IWebpendantPresenter?

    fun setIWebpendantPresenterObject(iWebpendantPresenterObject: IWebpendantPresenter)
    /**
     * 开始加载链接
     */
    fun startLoadUrl(url: String)

    /**
     * 加载进度更新
     */
    fun onProgressChanged(view: WebView, newProgress: Int)

    /**
     * 加载完成
     */
    fun onPageFinished(view: WebView, url: String)

    /**
     * 加载失败
     */
    fun onReceivedError(
        context: Context,
        url: String?,
        request: WebResourceRequest?,
        error: WebResourceError?,
        errorMsg: String? = null
    )
    fun openFileChooser(video:Boolean):Unit

    fun onReceivedTitle(title:String?)




    fun DoJSStatusBar(immersiveEntity: ImmersiveEntity)


    fun DoJSCloseWindow()

    fun DoJSUpdateTitlebarRightAction(rightTitleEntity: RightTitleEntity?)

    fun DoJSPhotoAlbum(albumActionEntity: AlbumActionEntity)

    fun JSGetParentWindowType(): Int

    fun JSBodySizeChange(viewId: String?, width: Int, height: Int)

    fun hideThisWeb(viewId: String?)

    /**
     * Here data is non-null, while the presenter's regMsgType also accepts null.
     */
    fun regMsgType(viewID: String?, isReg: Boolean, data: String)

}
