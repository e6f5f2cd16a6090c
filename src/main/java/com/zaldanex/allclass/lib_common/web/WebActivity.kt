/*
 * Hosts a LangWebView page whose settings come from the JSON string extra "intentJsonParam",
 * parsed into a WebIntent during initBaseContent. A JsSpecialUiImpl subclass turns page requests
 * into native work: the title, status bar mode, closing, the right title-bar button, file choosing
 * and photo albums. Activity and permission results are sent back into the page along one of two
 * paths, picked by requestPerssionFromWeb. When it is true, the page's file chooser gets an answer
 * through openFileChooserCallback. When it is false, the album flow answers through AlbumUtils or
 * involeH2_PhotoAlbumCallBack. Until webIntent is parsed, immersiveIntoStatusBar uses the base
 * behaviour and the JS status-bar hook does nothing.
 */
package com.zaldanex.allclass.lib_common.web

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.exts.getQueryParamsByKey
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.utils.exts.toIntSafely
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.js.JsSpecialUiImpl
import com.zaldanex.allclass.lib_common.web.js.involeH2_JSCalendarAccessCallback
import com.zaldanex.allclass.lib_common.web.js.involeH2_PhotoAlbumCallBack
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import io.reactivex.disposables.CompositeDisposable

class WebActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_web)
    }

    /**
     * Returns the opposite of showTitle, so the page draws under the status bar only when the
     * title bar is hidden. While jsTitleBarValue is negative, the page has sent no value, so the
     * url's show_title query decides: "show_title=0" gives showTitle false and returns true.
     */
    override fun immersiveIntoStatusBar(): Boolean {
        if (webIntent == null) {
            return super.immersiveIntoStatusBar()
        }
        if (webIntent?.jsTitleBarValue!! < 0) {
            webIntent?.url?.let {
                // a missing or empty "show_title" query parameter means the title bar is shown
                webIntent?.showTitle =
                    (it.getQueryParamsByKey("show_title").let { value -> if (value.isNullOrEmpty()) "1" else value }
                        .toIntSafely() == 1)
            }
        } else {
            // Once the page has sent a value, any positive number shows the title bar and zero
            // hides it. For example, 2 gives showTitle true and 0 gives false.
            webIntent?.showTitle = webIntent?.jsTitleBarValue!! > 0
        }
        return !webIntent?.showTitle!!
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // Every EventImgUpLoad sends its url to the page, or an empty string when the url is null.
        // The subscription is held in compositeDisposable so onDestroy can dispose it.
        compositeDisposable?.add(SimpleRxBus.observe(EventImgUpLoad::class) {
            involeH2_PhotoAlbumCallBack(
                findViewById<WebView>(R.id.id_content_webview),
                it.url ?: "",
                coerceIn = 0
            )
        })

        // The config passes false to setProceedSslError_2 and true to the JS-alert and
        // hardware-acceleration setters.
        findViewById<LangWebView>(R.id.id_content_webview).initWebViewSetting(this,
            object : JsSpecialUiImpl(
                findViewById<CommonPageStatusView>(R.id.id_com_status),
                findViewById<LangWebView>(R.id.id_content_webview)
            ) {
                override fun onReceivedTitle(title: String?) {
                    this@WebActivity.setTitle(title)
                }


                // Stores the page's show_title value in jsTitleBarValue, then reruns
                // initStatusBarMode so that immersiveIntoStatusBar uses this value instead of the
                // url query. With no webIntent there is nowhere to keep the value, so the call
                // stops early.
                override fun DoJSStatusBar(immersiveEntity: ImmersiveEntity) {
                    super.DoJSStatusBar(immersiveEntity)
                    if (webIntent == null) {
                        return
                    }
                    webIntent?.jsTitleBarValue = immersiveEntity.show_title
                    initStatusBarMode()
                }

                override fun DoJSCloseWindow() {
                    super.DoJSCloseWindow()
                    // The isFinishing check keeps repeated close requests from the page from
                    // calling finish again.
                    if (!isFinishing) {
                        finish()
                    }
                }

                override fun DoJSUpdateTitlebarRightAction(rightTitleEntity: RightTitleEntity?) {
                    super.DoJSUpdateTitlebarRightAction(rightTitleEntity)
                    // A null entity leaves the right button as it was. Otherwise its text is set
                    // and a click hands the entity's action to AppContext.iRouteParser.
                    rightTitleEntity?.apply {
                        setRightBtnText(right_title)
                        rightTextBtn?.setOnClickListener {
                            AppContext.iRouteParser!!.parserRouteAction(
                                this@WebActivity,
                                action
                            )
                        }
                    }
                }


                override fun openFileChooser(video: Boolean) {
                    super.openFileChooser(video)
                    // Both flags steer the result handlers below. Setting requestPerssionFromWeb
                    // to true makes results go to openFileChooserCallback instead of the album
                    // flow.
                    isFromVideo = video
                    requestPerssionFromWeb = true
                    if (video) {
                        // The code 8 comes back in onRequestPermissionsResult, which starts video
                        // capture if the permission is granted.
                        PermissionUtils.requestCameraPermissions(this@WebActivity, 8)
                    } else {
                        AlbumUtils.showPhotoChooseSheetDialog(
                            this@WebActivity,
                            UpLoadEntity("face")
                        ) {
                            if (it) {
                                involeH2_PhotoAlbumCallBack(
                                    findViewById<WebView>(R.id.id_content_webview),
                                    "",
                                    0,
                                    1
                                )
                            }
                        }
                    }

                }

                // Keeps the entity because onActivityResult reads its crop and upload fields.
                // Clearing requestPerssionFromWeb sends the results through the album path.
                override fun DoJSPhotoAlbum(albumActionEntity: AlbumActionEntity) {
                    super.DoJSPhotoAlbum(albumActionEntity)
                    curAlbumActionEntity = albumActionEntity
                    requestPerssionFromWeb = false
                    AlbumUtils.showPhotoChooseSheetDialog(this@WebActivity, UpLoadEntity("face")) {
                        if (it) {
                            involeH2_PhotoAlbumCallBack(
                                findViewById<WebView>(R.id.id_content_webview),
                                "",
                                0,
                                1
                            )
                        }
                    }
                }


            }, WebViewConfig().setProceedSslError_2(false).setNeedHandleJsAlert_2(true)
                .setOpenHardWareAcc_2(true)
        )
        // A missing extra or JSON that fails to parse leaves webIntent null. Then no url is loaded
        // and the title bar keeps its default state.
        val jsonString = intent.getStringExtra("intentJsonParam")
        webIntent = try {
            jsonString?.let {
                Gson().fromJson<WebIntent?>(
                    it,
                    object : TypeToken<WebIntent>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
        webIntent?.apply {
            findViewById<LangWebView>(R.id.id_content_webview).startLoadUrl(url)
            showTitleBar(showTitle)
            // The title and back views are shown only when page is "vip".
            findViewById<TextView>(R.id.tvTitle).show("vip" == page)
            findViewById<ImageView>(R.id.ivBack).show("vip" == page)
        }
        // Back first steps through the page history and closes the activity only when there is
        // none.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (findViewById<LangWebView>(R.id.id_content_webview).canGoBack()) {
                findViewById<LangWebView>(R.id.id_content_webview).goBack()
            } else {
                finish()
            }
        }

    }

    /**
     * Request code for the video capture started in onRequestPermissionsResult.
     */
    val FROMWEB_VIDEO_REQUEST = 120

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30001, 30002, 30003 -> {
                if (requestPerssionFromWeb) {
                    // Any result other than RESULT_OK gives a null uri, so the file chooser still
                    // gets an answer.
                    var uri = if (resultCode == Activity.RESULT_OK) data?.data else null
                    if (requestCode == 30002 && resultCode == Activity.RESULT_OK) {
                        // For 30002 the chosen file is read from AlbumUtils.cameraUri, not from
                        // the returned intent.
                        uri = AlbumUtils.cameraUri
                    }
                    findViewById<LangWebView>(R.id.id_content_webview).openFileChooserCallback(uri)
                    return
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    involeH2_PhotoAlbumCallBack(
                        findViewById<WebView>(R.id.id_content_webview),
                        "",
                        0,
                        1
                    )
                    return
                }
                // When crop is greater than 0, results other than 30003 go to
                // AlbumUtils.onActivityResult. Otherwise a successful pick is sent straight to the
                // page, and it is uploaded only when upload is 1.
                if (curAlbumActionEntity.crop > 0 && requestCode != 30003) {
                    AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
                } else if (resultCode == Activity.RESULT_OK) {
                    AlbumUtils.albumSelectResultToH5(
                        findViewById<WebView>(R.id.id_content_webview),
                        requestCode,
                        data,
                        curAlbumActionEntity?.upload == 1
                    )
                }
            }
            // A null data intent gives the page's chooser a null uri.
            FROMWEB_VIDEO_REQUEST -> findViewById<LangWebView>(R.id.id_content_webview).openFileChooserCallback(
                if (data == null) null else data.data
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Codes 8 and 4 split on requestPerssionFromWeb. The file-chooser path must always end
            // with openFileChooserCallback, while the album path reports failure through
            // involeH2_PhotoAlbumCallBack.
            8, 4 ->
                if (requestPerssionFromWeb) {
                    if (isFromVideo) {
                        if (AlbumUtils.onRequestPermissionsResult(requestCode, grantResults)) {
                            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            // Quality is set to 1 and EXTRA_DURATION_LIMIT limits the recording to
                            // 10 seconds.
                            intent.putExtra(
                                MediaStore.EXTRA_VIDEO_QUALITY,
                                1
                            )
                            intent.putExtra(
                                MediaStore.EXTRA_DURATION_LIMIT, 10
                            )
                            startActivityForResult(intent, FROMWEB_VIDEO_REQUEST)
                        } else {
                            findViewById<LangWebView>(R.id.id_content_webview).openFileChooserCallback(
                                null
                            )
                        }
                    } else {
                        // When AlbumUtils reports the request was not handled, the chooser is
                        // answered with null so the page is not left waiting.
                        if (!AlbumUtils.onRequestPermissionsResult(
                                this@WebActivity,
                                requestCode,
                                grantResults
                            )
                        ) {
                            findViewById<LangWebView>(R.id.id_content_webview).openFileChooserCallback(
                                null
                            )
                        }
                    }
                } else {
                    if (!AlbumUtils.onRequestPermissionsResult(
                            this@WebActivity,
                            requestCode,
                            grantResults
                        )
                    ) {
                        involeH2_PhotoAlbumCallBack(
                            findViewById<WebView>(R.id.id_content_webview),
                            "",
                            0,
                            1
                        )
                    }
                }
            // Code 16 reports 1 to the page when the calendar permission group is granted and 0
            // otherwise. It checks the permission again instead of reading grantResults.
            16 -> involeH2_JSCalendarAccessCallback(
                findViewById<WebView>(R.id.id_content_webview),
                if (PermissionUtils.checkSelfPermissionGroup(
                        this@WebActivity,
                        PermissionUtils.PERMISSIONS_CALENDAR_GROUP
                    ) == PackageManager.PERMISSION_GRANTED
                ) 1 else 0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the web view, then disposes the subscriptions so no EventImgUpLoad reaches a
        // destroyed activity.
        findViewById<LangWebView>(R.id.id_content_webview)?.clear()
        compositeDisposable.clear()
        compositeDisposable.dispose()
    }

    /**
     * Starts with a default entity, so onActivityResult can read crop even if the page never asked
     * for an album.
     */
    var curAlbumActionEntity: AlbumActionEntity = AlbumActionEntity()

    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var webIntent: WebIntent? = null
    var requestPerssionFromWeb = false
    var isFromVideo = false
}
