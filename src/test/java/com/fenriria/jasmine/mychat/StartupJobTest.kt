package com.fenriria.jasmine.mychat

import android.content.Intent
import android.view.View
import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Launch, privacy agreement, notice check and session restore. */
@RunWith(RobolectricTestRunner::class)
class StartupJobTest {

    @Before
    fun setUp() {
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
    }

    /**
     * The stored flag lets the splash skip the privacy dialog; the test that omits it sees the
     * dialog.
     */
    private fun agreed() = SPUtils.put(AppContext.context, "agreed_p_agreement", 1)

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Four seconds covers the splash's three-second countdown.
        AppHost.settle(4000)
        return splash
    }

    private fun startedAfter(splash: SplashActivity): Intent {
        // The next screen is started only after background requests return, so it is polled rather
        // than read once.
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(splash) != null })
        return AppHost.nextStarted(splash)!!
    }

    @Test
    fun signedOutUserIsSentToLogin() {
        agreed()
        val splash = launch()
        assertEquals(LoginActivity::class.java.name, startedAfter(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun savedSessionLogsInAgainAndOpensTheMainScreen() {
        agreed()
        SignUp.asUser("13800000001", sex = 0)
        val splash = launch()
        assertEquals(MainActivity::class.java.name, startedAfter(splash).component!!.className)
        assertTrue(UserController.hasLoggedIn())
    }

    @Test
    fun newAccountWithoutGenderIsAskedForIt() {
        agreed()
        SignUp.asUser("13800000002")
        val splash = launch()
        assertEquals(SexEditActivity::class.java.name, startedAfter(splash).component!!.className)
    }

    @Test
    fun rejectedSessionIsDroppedAndLoginShown() {
        agreed()
        SignUp.asUser("13800000003", sex = 1)
        // Corrupting the saved token makes the backend refuse the restore, which must leave the
        // person signed out.
        UserController.authUserEntity.access_token = "stale"
        val splash = launch()
        assertEquals(LoginActivity::class.java.name, startedAfter(splash).component!!.className)
        assertFalse(UserController.hasLoggedIn())
    }

    @Test
    fun privacyAgreementMustBeAcceptedBeforeAnythingElse() {
        val splash = launch()
        val dialog = AppHost.showingDialog()
        assertNotNull(dialog)
        assertTrue(AppHost.texts(dialog!!.window!!.decorView).contains("同意并继续"))
        // Nothing is started while the agreement dialog waits for an answer.
        assertEquals(null, AppHost.nextStarted(splash))
        // Refusing twice leaves the app for the home screen.
        dialog.findViewById<View>(R.id.alert_dialog_cancel).performClick()
        AppHost.settle(300)
        // After the first refusal a dialog is still showing; cancelling it as well sends the home
        // intent.
        AppHost.showingDialog()!!.findViewById<View>(R.id.alert_dialog_cancel).performClick()
        assertEquals(Intent.CATEGORY_HOME, shadowOf(splash).nextStartedActivity.categories.single())
        assertTrue(splash.isFinishing)
    }
}
