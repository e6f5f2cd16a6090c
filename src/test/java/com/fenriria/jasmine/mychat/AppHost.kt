package com.fenriria.jasmine.mychat

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fenriria.jasmine.mychat.backend.BackendServer
import com.fenriria.jasmine.mychat.skin.AppSkinImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * What the host (Robolectric) does for the app on this machine: runs the backend stand-in and
 * points the app's server setting at it, moves the clock and the main looper on while requests
 * run on their threads, opens the screens the app starts and reads what they show.
 */
object AppHost {

    val backend: BackendServer by lazy {
        BackendServer.start().also {
            System.setProperty(AppSkinImpl.API_PROPERTY, it.baseUrl())
            System.setProperty("mychat.cos.endpoint", it.baseUrl() + "media/")
        }
    }

    /**
     * Lets time pass, on the main looper's clock and in real time together, so that looper timers
     * and Rx timers on their own threads both run, while background requests finish.
     */
    fun settle(millis: Long = 1000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            left -= 100
        }
        looper.idle()
    }

    /**
     * Ends what earlier tests left running (Rx timers and requests of screens never closed), so
     * that their late answers neither sign the next test out nor open screens in it.
     */
    fun quiet() {
        io.reactivex.schedulers.Schedulers.shutdown()
        io.reactivex.schedulers.Schedulers.start()
        settle(300)
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        org.robolectric.shadows.ShadowToast.reset()
        // each test has new app folders; FileProvider would keep the roots of the first one it saw
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Runs the main looper until [done] holds or ten seconds pass. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            looper.idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Opens the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        if (intent.component?.className != type.name) return null
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun nextStarted(from: Activity): android.content.Intent? = shadowOf(from).peekNextStartedActivity()

    /** The visible texts of a view tree, in drawing order. */
    fun texts(root: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return out
    }

    fun showingDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun showingDialogFragment(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }

    /** One screen as a person sees it: the activity, its texts, and a dialog over it if any. */
    fun describe(activity: Activity): String {
        val sb = StringBuilder("== ${activity.javaClass.simpleName}\n")
        texts(activity.window.decorView).forEach { sb.append("   ").append(it).append('\n') }
        val dialog = (activity as? FragmentActivity)?.let { showingDialogFragment(it)?.dialog } ?: showingDialog()
        dialog?.let { d ->
            sb.append("   [dialog]\n")
            texts(d.window?.decorView).forEach { sb.append("     ").append(it).append('\n') }
        }
        return sb.toString()
    }
}

/**
 * A person signing up on the backend stand-in by phone and code, as the login screens do, and the
 * session the app keeps afterwards. The code is the one the stand-in issued for that phone.
 */
object SignUp {

    private val client = okhttp3.OkHttpClient()

    private fun get(path: String): com.google.gson.JsonObject {
        val request = okhttp3.Request.Builder().url(AppHost.backend.baseUrl() + path).build()
        client.newCall(request).execute().use {
            return com.google.gson.JsonParser.parseString(it.body()!!.string()).asJsonObject
        }
    }

    /** Signs up (or in) with [phone]; when [sex] is given (0 man, 1 woman) it is chosen as well. */
    fun asUser(phone: String, sex: Int? = null): com.zaldanex.allclass.lib_common.beans.AuthUserEntity {
        get("mobile/getvericode?type=login&mobile=$phone")
        val code = AppHost.backend.issuedCode(phone)
        val login = get("v2/login/umobile?mobile=$phone&vericode=$code")
        val entity = com.google.gson.Gson().fromJson(login.get("data"), com.zaldanex.allclass.lib_common.beans.LoginUserEntity::class.java)
        val user = com.zaldanex.allclass.lib_common.UserController.login(entity)
        if (sex != null) {
            get("userinfo/newedit?sex=$sex&uid=${user.userId}&token=${user.access_token}&user_jwt=${user.userJWT}")
            com.zaldanex.allclass.lib_common.UserController.updateUserGender(sex)
        }
        return user
    }
}

/** The WeChat app on the phone: installed on request, its answers handed to the app's entry activity. */
object WeChatApp {

    /** Installs WeChat and points the app's WeChat OAuth calls at the backend stand-in. */
    fun install() {
        System.setProperty("mychat.wechat.api", AppHost.backend.baseUrl())
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).installPackage(
            android.content.pm.PackageInfo().apply {
                packageName = "com.tencent.mm"
                @Suppress("DEPRECATION")
                signatures = arrayOf(android.content.pm.Signature("00"))
            })
    }

    /** WeChat answers [resp] (a consent, a refusal) to the app, as its SDK delivers it. */
    fun answer(resp: com.tencent.mm.opensdk.modelbase.BaseResp) {
        Robolectric.buildActivity(com.fenriria.jasmine.mychat.wxapi.WXEntryActivity::class.java, intent(resp)).setup()
    }

    /** The intent WeChat sends back with [resp], checksummed as the SDK checks it. */
    private fun intent(resp: com.tencent.mm.opensdk.modelbase.BaseResp): android.content.Intent {
        val extras = android.os.Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp?appid="
        val sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT
        val sum = Class.forName("com.tencent.mm.opensdk.channel.a.a")
            .getMethod("a", String::class.java, Int::class.javaPrimitiveType, String::class.java)
            .invoke(null, content, sdk, "com.tencent.mm") as ByteArray
        return android.content.Intent().putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", sum)
            .putExtra("_wxapi_command_type", resp.type)
    }
}
