/*
 * Drives the in-app web page through its JavaScript bridge and checks what the app does in
 * response. servicePage opens the customer-service WebActivity from the Mine tab and pulls out the
 * Js2AppImpl registered as Native. Tests call its methods directly instead of running page script.
 * Launches are read one at a time from Robolectric's started-activity queue, pop-ups through
 * AppHost.showingDialogFragment, and callbacks into the page through the WebView shadow's last
 * evaluated script. Image preview is reached by route instead of from the page, using images first
 * uploaded to the backend.
 */
package com.fenriria.jasmine.mychat.usercenter

import android.view.View
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.image.ImgPreviewActivity
import com.zaldanex.allclass.lib_common.web.WebActivity
import com.zaldanex.allclass.lib_common.web.js.Js2AppImpl
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import com.zaldanex.allclass.lib_im_ui.dialog.CommonShareDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CouponAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignAlertDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web page and its jumps, data for the page, photo upload, share, web pop-ups, image preview. */
@RunWith(RobolectricTestRunner::class)
class WebJobTest {

    @Before
    fun setUp() = UserCenterJobs.start()

    /** The customer-service page from the Mine tab, and the bridge object it talks to. */
    private fun servicePage(): Pair<WebActivity, Js2AppImpl> {
        val web = UserCenterJobs.fromMine(R.id.homepage_to_kf, WebActivity::class.java)
        val view = web.findViewById<LangWebView>(R.id.id_content_webview)
        assertTrue(shadowOf(view).lastLoadedUrl.contains("kfchat"))
        // The bridge is looked up under the name it was registered with, so tests call the same
        // object that page script would reach.
        return web to shadowOf(view).getJavascriptInterface("Native") as Js2AppImpl
    }

    /**
     * Base64 image bytes, decoded and uploaded under the backend's media path as the preview
     * test's two images.
     */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

    /**
     * Each call takes the next started intent off Robolectric's queue, so successive calls see
     * successive launches in order.
     */
    private fun started(web: WebActivity): String? {
        AppHost.settle(300)
        return shadowOf(web).nextStartedActivity?.component?.className
    }

    @Test
    fun pageJumpsIntoTheAppAndCloses() {
        UserCenterJobs.person(0)
        val (web, native) = servicePage()
        native.Accost(1, null)
        assertEquals(EditUserActivity::class.java.name, started(web))
        // JSAction takes an app link whose action parameter is route JSON; here it carries the
        // settings action id.
        native.JSAction("mychat://chat.example?action={\"id\":${ActionType.actionSettingActivity}}")
        assertEquals(SettingActivity::class.java.name, started(web))
        // stypeintent(3) opens RechargeActivity with an intentJsonParam whose id is 1024;
        // stypeintent(1) opens RechargeFloatActivity instead.
        native.stypeintent(3)
        AppHost.settle(300)
        val vip = shadowOf(web).nextStartedActivity
        assertEquals(RechargeActivity::class.java.name, vip?.component?.className)
        assertEquals(1024, JSONObject(vip!!.getStringExtra("intentJsonParam")!!).getInt("id"))
        native.stypeintent(1)
        assertEquals(RechargeFloatActivity::class.java.name, started(web))
        native.JSCloseWindow()
        AppHost.settle(300)
        assertTrue(web.isFinishing)
    }

    @Test
    fun pageReadsTheSignedInUser() {
        val me = UserCenterJobs.person(1)
        val (_, native) = servicePage()
        // JSQueryInitInfo returns JSON whose user object holds the logged-in uid and whose client
        // object has a version field.
        val info = JSONObject(native.JSQueryInitInfo()!!)
        assertEquals(me.userId, info.getJSONObject("user").getString("uid"))
        assertTrue(info.getJSONObject("client").has("version"))
    }

    @Test
    fun pageOpensShareCouponAndSignInPopUps() {
        UserCenterJobs.person(0)
        val (web, native) = servicePage()
        native.ShareUrl("http://127.0.0.1/share.png")
        // Each pop-up is dismissed before the next bridge call, so only the newly asked-for dialog
        // is showing when it is checked.
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(web) is CommonShareDialog })
        AppHost.showingDialogFragment(web)!!.dismiss()
        native.getUserCoupon(1)
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(web) is CouponAlertDialog })
        AppHost.showingDialogFragment(web)!!.dismiss()
        native.Signin()
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(web) is DaySignAlertDialog })
    }

    @Test
    fun imagesOpenFullScreenWithAPageNumber() {
        UserCenterJobs.person(0)
        val main = UserCenterJobs.main()
        // the two images lie on the backend, as the page's images would
        for (name in listOf("a.png", "b.png")) okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(AppHost.backend.baseUrl() + "media/" + name)
            .put(okhttp3.RequestBody.create(null, java.util.Base64.getDecoder().decode(PNG))).build()).execute().close()
        // imagePosition counts from 0, so position 1 of two images opens on the second, and the
        // counter reads 2/2.
        UserCenterJobs.route(main, ActionType.actionImagePreview, mapOf(
            "imageList" to listOf(AppHost.backend.baseUrl() + "media/a.png", AppHost.backend.baseUrl() + "media/b.png"),
            "imagePosition" to 1))
        val preview = UserCenterJobs.open(main, ImgPreviewActivity::class.java)
        assertEquals("2/2", preview.findViewById<TextView>(R.id.page_number).text.toString())
        // a long press on the image offers to save it; saved, it is in the media store and the page says so
        val pager = preview.findViewById<View>(R.id.image_pager)
        // Only ACTION_DOWN is sent. With no ACTION_UP, the following pause lets the press last
        // long enough to open the save sheet.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN, pager.width / 2f, pager.height / 2f, 0))
        AppHost.settle(1000)
        UserCenterJobs.clickText(AppHost.showingDialogFragment(preview)!!.dialog!!.window!!.decorView, preview.getString(R.string.save_photo))
        assertTrue(AppHost.waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == preview.getString(R.string.save_photo_success) })
        val images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The last media-store row is taken as the image just saved, and its content must not be
        // empty.
        val saved = preview.contentResolver.query(images, arrayOf("_id"), null, null, null)!!.use { it.moveToLast(); android.content.ContentUris.withAppendedId(images, it.getLong(0)) }
        assertTrue(preview.contentResolver.openInputStream(saved)!!.use { it.readBytes().isNotEmpty() })
        preview.findViewById<View>(R.id.page_close).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun pageGetsThePhotoItAskedForUploaded() {
        val me = UserCenterJobs.person(0)
        val (web, native) = servicePage()
        // The request asks for upload without crop, so the picked photo is uploaded directly, with
        // no crop screen of the kind albumPhoto handles.
        native.JSPhotoAlbum("{\"upload\":1,\"crop\":0}")
        AppHost.settle(500)
        UserCenterJobs.clickText(AppHost.showingDialogFragment(web)!!.dialog!!.window!!.decorView, "从相册选择")
        val photo = java.io.File(web.cacheDir, "web.png").apply {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream())
        }
        // The photo is returned as a file Uri, the result of the album picker launch that the
        // sheet started.
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        AppHost.settle(1500)
        // uploaded to storage, and the page is called back with where it lies
        val js = shadowOf(web.findViewById<LangWebView>(R.id.id_content_webview)).lastEvaluatedJavascript
        // The upload's result reaches the page as the last evaluated script: a
        // JSPhotoAlbumCallBack call whose URL lies under the backend's media/face path, prefixed
        // with the uid.
        assertTrue(js, js.startsWith("javascript:JSPhotoAlbumCallBack(") && js.contains(AppHost.backend.baseUrl() + "media/face/${me.userId}-"))
    }
}
