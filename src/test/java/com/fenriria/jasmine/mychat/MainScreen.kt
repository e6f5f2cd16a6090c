package com.fenriria.jasmine.mychat

import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.utils.SPUtils
import org.robolectric.Robolectric

/** Helpers of the moments, chat and call job tests: a signed-in person on the main screen. */
object MainScreen {

    fun start() {
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
        SPUtils.put(AppContext.context, "agreed_p_agreement", 1)
        // the host runs the app in its main process, as a device does
        val am = AppContext.context.getSystemService(android.app.ActivityManager::class.java)
        org.robolectric.Shadows.shadowOf(am).setProcesses(listOf(android.app.ActivityManager.RunningAppProcessInfo().apply {
            processName = AppContext.context.packageName
            pid = android.os.Process.myPid()
        }))
        // the person agreed on an earlier launch, so this start sets up the SDKs (IM among them)
        (AppContext.context as com.fenriria.jasmine.mychat.app.ChatApplication).initThirdParty()
        // the call screen of an earlier test is gone (its view model would answer "busy")
        com.zaldanex.allclass.lib_im_ui.IMCoreModule.getInstance().avCallModule?.setVideoCallCallback(null)
        // and so is its chat screen (an open chat reads what arrives in it)
        com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit.getInstance().destroyChat()
    }

    fun user(phone: String, sex: Int): AuthUserEntity = SignUp.asUser(phone, sex)

    fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.settle(2000)
        return main
    }

    /** Taps a bottom tab by its view id, as the person would. */
    fun tab(main: MainActivity, id: Int) {
        main.findViewById<android.view.View>(id).performClick()
        AppHost.settle(1500)
    }
}

/** The views under [root] that show [text], and a tap on the first of them. */
fun findText(root: android.view.View?, text: String): android.view.View? {
    if (root == null || !root.isShown) return null
    if (root is android.widget.TextView && root.text.toString().trim() == text) return root
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}

fun tapText(root: android.view.View?, text: String) {
    val v = findText(root, text) ?: throw AssertionError("no \"$text\" showing")
    var target: android.view.View? = v
    while (target != null && !target.hasOnClickListeners()) target = target.parent as? android.view.View
    (target ?: v).performClick()
    AppHost.settle(1500)
}

/** A call on the backend stand-in as the signed-in person, for reading back what it stored. */
fun apiAs(user: com.zaldanex.allclass.lib_common.beans.AuthUserEntity, path: String): com.google.gson.JsonObject {
    val sep = if (path.contains('?')) "&" else "?"
    val url = AppHost.backend.baseUrl() + path + sep + "token=" + user.access_token + "&uid=" + user.userId
    okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
        return com.google.gson.JsonParser.parseString(it.body()!!.string()).asJsonObject
    }
}

/** The row of a list that shows [text]: its ancestor that holds a view with [id]. */
fun rowWith(root: android.view.View, text: String, id: Int): android.view.View {
    var v: android.view.View? = findText(root, text) ?: throw AssertionError("no \"$text\" showing")
    while (v != null && v.findViewById<android.view.View>(id) == null) v = v.parent as? android.view.View
    return v ?: throw AssertionError("no row of \"$text\"")
}

/** A seeded person of the other gender found by [nickname], as [viewer]'s search lists her (remark name shown). */
fun seedUser(viewer: com.zaldanex.allclass.lib_common.beans.AuthUserEntity, nickname: String, shownAs: String = nickname): com.google.gson.JsonObject =
    apiAs(viewer, "user/v2Search?search_key=$nickname&page=1").getAsJsonArray("data").map { it.asJsonObject }
        .first { it["nickname"].asString == shownAs }

fun seedUid(viewer: com.zaldanex.allclass.lib_common.beans.AuthUserEntity, nickname: String): String =
    seedUser(viewer, nickname)["uid"].asString
