package com.fenriria.jasmine.mychat.usercenter

import android.app.Activity
import android.view.View
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.SignUp
import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.SPUtils
import org.robolectric.Robolectric

/** Helpers of the profile, wallet, settings and web job tests (phones 1393000xxxx). */
object UserCenterJobs {
    private var n = 0

    fun start() {
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
        SPUtils.put(AppContext.context, "agreed_p_agreement", 1)
    }

    /** A new person, signed up and logged in on the app; [sex] 0 man, 1 woman. */
    fun person(sex: Int): AuthUserEntity {
        n++
        val phone = "1393000" + String.format("%04d", n)
        return SignUp.asUser(phone, sex)
    }

    fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.settle(1000)
        return main
    }

    fun mineTab(main: MainActivity) {
        main.findViewById<View>(R.id.tab_mine).performClick()
        AppHost.settle(1500)
    }

    /** Opens the main screen's Mine tab, taps [viewId] there and returns the [type] screen it opens. */
    fun <T : Activity> fromMine(viewId: Int, type: Class<T>): T {
        val main = main()
        mineTab(main)
        main.findViewById<View>(viewId).performClick()
        return open(main, type)
    }

    /** Routes [id] (with [param] as JSON) from [from], as the app's rows and links do. */
    fun route(from: Activity, id: Int, param: Any? = null) {
        AppContext.iRouteParser!!.parserRouteAction(from, ActionEntity().apply { this.id = id; if (param != null) this.param = param })
    }

    fun <T : Activity> openCtl(from: Activity, type: Class<T>): org.robolectric.android.controller.ActivityController<T> {
        val intent = org.robolectric.Shadows.shadowOf(from).nextStartedActivity ?: error("nothing started")
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        val c = Robolectric.buildActivity(type, intent).setup()
        AppHost.settle(1000)
        return c
    }

    fun <T : Activity> open(from: Activity, type: Class<T>): T {
        val a = AppHost.follow(from, type) ?: error("not started: ${type.simpleName}; next=${AppHost.nextStarted(from)}")
        AppHost.settle(1000)
        return a
    }

    private val client = okhttp3.OkHttpClient()

    /** [user] calling the backend stand-in directly (for the state a test starts from). */
    fun api(user: AuthUserEntity, path: String): com.google.gson.JsonObject {
        val sep = if (path.contains('?')) "&" else "?"
        val url = AppHost.backend.baseUrl() + path + sep + "uid=${user.userId}&token=${user.access_token}&user_jwt=${user.userJWT}"
        client.newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
            return com.google.gson.JsonParser.parseString(it.body()!!.string()).asJsonObject
        }
    }

    /** [woman] earns ingots: [man] gives her [roses] roses (10 diamonds each, half to her). */
    fun earn(woman: AuthUserEntity, man: AuthUserEntity, roses: Int) {
        AppHost.backend.credit(man.userId, roses * 10)
        val order = api(man, "charge/chattime?aid=${woman.userId}&chat=5").getAsJsonObject("data").get("orderno").asString
        api(man, "charge/gift?orderno=$order&aid=${woman.userId}&gift_id=1&num=$roses")
    }

    /** [user] has passed real-name verification (name, id card and the face check). */
    fun realName(user: AuthUserEntity) {
        api(user, "user/realnameauth?mobile=13930009999&idcard=110101199001011234&gid=0&realname=Li&verycode=")
        api(user, "anchor/face")
        UserController.updateRealnameStatus(1)
    }

    /** The person picks (and crops) a photo in the picture selector that [activity] opened with [requestCode]. */
    fun pickPhoto(activity: Activity, requestCode: Int) {
        val file = java.io.File.createTempFile("pick", ".png")
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val media = com.luck.picture.lib.entity.LocalMedia().apply {
            path = file.path; realPath = file.path; cutPath = file.path; isCut = true; mimeType = "image/png"
        }
        val data = com.luck.picture.lib.PictureSelector.putIntentResult(arrayListOf(media))
        deliverResult(activity, requestCode, Activity.RESULT_OK, data)
        AppHost.settle(500)
    }

    /** Hands an activity result to [activity], as the system does when the started screen returns. */
    fun deliverResult(activity: Activity, requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        var c: Class<*>? = activity.javaClass
        while (c != null) {
            val m = c.declaredMethods.firstOrNull { it.name == "onActivityResult" && it.parameterCount == 3 }
            if (m != null) {
                m.isAccessible = true
                m.invoke(activity, requestCode, resultCode, data)
                return
            }
            c = c.superclass
        }
    }

    /** The person records or picks a short video in the selector that [activity] opened with [requestCode]. */
    fun pickVideo(activity: Activity, requestCode: Int) {
        val file = java.io.File.createTempFile("pick", ".mp4")
        file.writeBytes(ByteArray(64) { it.toByte() })
        val media = com.luck.picture.lib.entity.LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "video/mp4"; duration = 3000
        }
        deliverResult(activity, requestCode, Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(arrayListOf(media)))
        AppHost.settle(500)
    }

    /** Taps the view showing [text] under [root]. */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is android.widget.TextView && v.text.toString() == text) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val v = find(root) ?: error("no view with text $text")
        var clickable: View? = v
        while (clickable != null && !clickable.hasOnClickListeners()) clickable = clickable.parent as? View
        (clickable ?: v).performClick()
    }

    /** The person picks a photo from the album sheet [activity] shows, and the crop screen returns it. */
    fun albumPhoto(activity: Activity) {
        clickText(AppHost.showingDialogFragment(activity as androidx.fragment.app.FragmentActivity)!!.dialog!!.window!!.decorView, "从相册选择")
        val shadow = org.robolectric.Shadows.shadowOf(activity)
        // a 1x1 PNG
        val photo = java.io.File(activity.cacheDir, "picked.png").apply { writeBytes(java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")) }
        val pick = shadow.nextStartedActivityForResult.intent
        val utils = com.zaldanex.allclass.lib_common.utils.AlbumUtils
        val cropFile = utils.javaClass.getDeclaredField("cropFile").apply { isAccessible = true }
        cropFile.set(utils, null)
        shadow.receiveResult(pick, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        check(AppHost.waitUntil { cropFile.get(utils) != null }) { "no crop screen" }
        val crop = shadow.nextStartedActivityForResult!!
        (cropFile.get(utils) as java.io.File).writeBytes(photo.readBytes())
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, android.content.Intent())
        AppHost.settle(500)
    }
}
