package com.fenriria.jasmine.mychat.home

import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.SignUp
import com.fenriria.jasmine.mychat.SplashActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** What the home-shell tests share: a person who agreed, signed up and came through the splash. */
object HomeJobs {

    private val client = okhttp3.OkHttpClient()

    fun clean() {
        close()
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
        SPUtils.put(AppContext.context, "agreed_p_agreement", 1)
        // What the app's start does for a person who agreed before.
        com.fenriria.jasmine.mychat.app.ChatApplication.getInstance().initThirdParty()
    }

    fun openMain(phone: String, sex: Int): MainActivity {
        SignUp.asUser(phone, sex)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.settle(4000)
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(splash) != null })
        val intent = org.robolectric.Shadows.shadowOf(splash).nextStartedActivity
        assertTrue(intent.component!!.className == MainActivity::class.java.name)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        opened.add(controller)
        AppHost.settle(2000)
        return controller.get()
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Closes the main screens a test opened, so they stop listening on the app's event bus. */
    fun close() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** The dialog of type [T] the screen shows, if any. */
    inline fun <reified T : androidx.fragment.app.DialogFragment> shown(main: MainActivity): T? =
        main.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.dialog?.isShowing == true }

    /** The backend's answer (data) to the signed-in user's own request, as the app would send it. */
    fun ask(path: String): JsonElement? {
        val u = UserController.authUserEntity
        val sep = if (path.contains('?')) "&" else "?"
        val url = AppHost.backend.baseUrl() + path + sep + "uid=${u.userId}&token=${u.access_token}&user_jwt=${u.userJWT}"
        client.newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject.get("data")
        }
    }
}
