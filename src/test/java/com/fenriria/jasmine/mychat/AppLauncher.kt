package com.fenriria.jasmine.mychat

import android.app.Activity
import android.view.View
import com.zaldanex.allclass.lib_common.AppController
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The start of the app on this machine (not a test: surefire runs only classes named *Test).
 * Robolectric is the host: it creates ChatApplication from the manifest and opens SplashActivity,
 * with the backend stand-in running here and the app's server setting pointed at it. It prints
 * each screen the flow reaches, from the splash to the login screen. Where the flow waits for the
 * person (the privacy agreement on a first start), it says so and taps what they would tap.
 *
 *     mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        println("backend stand-in at " + AppHost.backend.baseUrl())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println(AppHost.describe(splash))
        // The splash counts down three seconds before it goes on.
        AppHost.settle(4000)
        AppHost.showingDialog()?.takeIf { !AppController.hasAgreedPrivacyAgreement() }?.let { dialog ->
            println(AppHost.describe(splash))
            val agree = dialog.findViewById<View>(R.id.alert_dialog_confirm)
            println("-- the person taps \"" + (agree as android.widget.TextView).text + "\"")
            agree.performClick()
        }
        AppHost.waitUntil { AppHost.nextStarted(splash) != null }
        var current: Activity = splash
        while (true) {
            val intent = shadowOf(current).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(type, intent).setup().get()
            AppHost.settle(1500)
            println(AppHost.describe(current))
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
                System.setProperty("robolectric.usePreinstrumentedJars", "false")
            }
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
