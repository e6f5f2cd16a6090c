/*
 * Drives the sign-in screens end to end under Robolectric against AppHost's backend: the splash
 * privacy dialog, the phone-and-code form, the carrier one-key page, WeChat consent and the
 * environment switch. Each test starts signed out and sets the privacy flag itself unless it goes
 * through the splash. It opens LoginActivity through login() and follows whichever activity the
 * screen launches. It then asserts on the latest toast, the started class name and
 * UserController's login state. The two view helpers walk a window's view tree, so views can be
 * found by text or by type where the test uses no id.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.SplashActivity
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.QuickLoginAuthActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Privacy agreement, one-key login, phone + code login, env switch. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Before
    fun setUp() {
        // The bare reference is evaluated only for its side effect and its value is discarded; it
        // runs before anything else in each test.
        AppHost.backend
        AppHost.quiet()
        // Every test begins signed out, which the hasLoggedIn assertions below rely on to show
        // that the test itself signed the person in.
        UserController.loginOut()
    }

    @After
    fun tearDown() {
        // Only the one-key test sets this token, and clearing it here keeps the value from
        // carrying into later tests.
        QuickLogin.configuredToken = null
    }

    /**
     * Stores the privacy-acceptance flag directly, for tests that start past the splash dialog the
     * first test exercises.
     */
    private fun agreed() = SPUtils.put(AppContext.context, "agreed_p_agreement", 1)

    /**
     * setup() takes the activity through create, start and resume. The settle afterwards gives
     * whatever the screen launches on opening time to happen before the caller inspects it.
     */
    private fun login(): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        AppHost.settle(300)
        return a
    }

    /**
     * Waits for some activity to be started from `from` and returns its class name. It returns
     * null if nothing was started within the wait.
     */
    private fun startedClass(from: android.app.Activity): String? {
        AppHost.waitUntil { AppHost.nextStarted(from) != null }
        return AppHost.nextStarted(from)?.component?.className
    }

    /**
     * Matches the whole text exactly, and Button subclasses TextView so buttons count. first
     * throws NoSuchElementException when no view matches, which fails the test.
     */
    private fun View.findViewByText(text: String): View = findViewsOf(android.widget.TextView::class.java).first { it.text.toString() == text }

    /**
     * Depth-first and pre-order, starting with the receiver itself. The result therefore lists
     * views in layout order, and single() or first() on it depend on that order.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        fun walk(v: View) {
            if (type.isInstance(v)) out.add(type.cast(v)!!)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return out
    }

    @Test
    fun agreeingToThePrivacyTermsStoresItAndGoesOnToLogin() {
        // No agreed() call here, so the flag starts unset and the splash shows the agreement
        // dialog after the settle.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.settle(4000)
        assertFalse(AppController.hasAgreedPrivacyAgreement())
        AppHost.showingDialog()!!.findViewById<View>(R.id.alert_dialog_confirm).performClick()
        assertTrue(AppController.hasAgreedPrivacyAgreement())
        assertEquals(LoginActivity::class.java.name, startedClass(splash))
    }

    @Test
    fun phoneAndCodeLoginOpensGenderChoiceForANewAccount() {
        agreed()
        val login = login()
        // The rule box must be ticked first; phoneLoginChecksItsFieldsAndTheAgreementBox shows
        // that without it a toast appears and nothing starts.
        login.findViewById<CheckBox>(R.id.tv_rule).isChecked = true
        login.findViewById<View>(R.id.ivphonelogin).performClick()
        val phone = AppHost.follow(login, PhoneLoginActivity::class.java)!!
        phone.findViewById<EditText>(R.id.etPhoneNum).setText("13900000401")
        phone.findViewById<View>(R.id.tvGetCode).performClick()
        // A label ending in " s" means the code request went out and the countdown began. While it
        // runs the button stays disabled, as the next line checks.
        assertTrue(AppHost.waitUntil { AppHost.texts(phone.findViewById(R.id.tvGetCode)).any { it.endsWith(" s") } })
        assertFalse(phone.findViewById<View>(R.id.tvGetCode).isEnabled)
        // The code the backend issued for this number, so the login goes through with a valid
        // code.
        phone.findViewById<EditText>(R.id.etCode).setText(AppHost.backend.issuedCode("13900000401"))
        phone.findViewById<View>(R.id.tvLogin).performClick()
        // A number never seen before counts as a new account, which is sent to the gender choice
        // rather than the main screen.
        assertEquals(SexEditActivity::class.java.name, startedClass(phone))
        assertTrue(UserController.hasLoggedIn())
    }

    @Test
    fun phoneLoginChecksItsFieldsAndTheAgreementBox() {
        agreed()
        val login = login()
        // The rule box is left unticked, so the click only toasts and starts no activity.
        login.findViewById<View>(R.id.ivphonelogin).performClick()
        assertEquals(login.getString(R.string.agree_agreement), ShadowToast.getTextOfLatestToast())
        assertNull(AppHost.nextStarted(login))

        // Built directly, because the login screen just refused to open it.
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // The checks run in order: with no number the code button asks for one, and with a number
        // but no code the login button asks for the code.
        phone.findViewById<View>(R.id.tvGetCode).performClick()
        assertEquals(phone.getString(R.string.phone_login_input_num), ShadowToast.getTextOfLatestToast())
        phone.findViewById<EditText>(R.id.etPhoneNum).setText("13900000402")
        phone.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(phone.getString(R.string.phone_login_input_code), ShadowToast.getTextOfLatestToast())
        // A wrong code is refused by the server and shown; the person stays signed out.
        phone.findViewById<EditText>(R.id.etCode).setText("000000")
        phone.findViewById<View>(R.id.tvLogin).performClick()
        AppHost.settle(1000)
        assertNull(AppHost.nextStarted(phone))
        assertFalse(UserController.hasLoggedIn())
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneKeyLoginSendsTheCarrierTokenToTheServer() {
        agreed()
        // With a token configured, the login screen is expected to hand off to the carrier auth
        // page as soon as it opens.
        QuickLogin.configuredToken = "carrier-token-13900000403"
        QuickLogin.configuredAccessCode = "access-13900000403"
        val login = login()
        val page = AppHost.follow(login, QuickLoginAuthActivity::class.java)!!
        AppHost.settle(300)
        // The login screen finishes itself once it has handed off to the one-key page.
        assertTrue(login.isFinishing)
        // The page's login button is found by its label, looked up in the whole decor view.
        val loginButton = page.window.decorView.findViewByText(
            page.getString(com.zaldanex.allclass.lib_thirdparty.R.string.onekey_login_selfphone_login))
        // Without the privacy box ticked the page refuses; ticked, the token goes to the server.
        loginButton.performClick()
        AppHost.settle(300)
        assertFalse(UserController.hasLoggedIn())
        // single() also asserts the page holds exactly one CheckBox, the privacy box.
        page.window.decorView.findViewsOf(CheckBox::class.java).single().isChecked = true
        loginButton.performClick()
        assertEquals(SexEditActivity::class.java.name, startedClass(page))
        assertTrue(UserController.hasLoggedIn())
        assertTrue(page.isFinishing)
    }

    @Test
    fun weChatConsentLogsInWithTheWeChatProfile() {
        agreed()
        // Makes WeChat appear installed; weChatLoginNeedsWeChatAndItsConsent leaves this out and
        // gets the not-installed toast instead.
        com.fenriria.jasmine.mychat.WeChatApp.install()
        val login = login()
        login.findViewById<CheckBox>(R.id.tv_rule).isChecked = true
        login.findViewById<View>(R.id.ivwechatlogin).performClick()
        // WeChat answers the consent with an auth code, handed to the app's entry activity.
        val resp = com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "13900000405"; errCode = 0 }
        com.fenriria.jasmine.mychat.WeChatApp.answer(resp)
        assertEquals(SexEditActivity::class.java.name, startedClass(login))
        assertTrue(UserController.hasLoggedIn())
        // The expected nickname ends with the auth code's last four characters, 0405.
        assertEquals("微信用户0405", UserController.authUserEntity.nickName)
    }

    @Test
    fun weChatLoginNeedsWeChatAndItsConsent() {
        agreed()
        // WeChat's API calls go to the same backend, but WeChatApp.install() is not called, so the
        // click meets the not-installed path.
        System.setProperty("mychat.wechat.api", AppHost.backend.baseUrl())
        val login = login()
        login.findViewById<CheckBox>(R.id.tv_rule).isChecked = true
        login.findViewById<View>(R.id.ivwechatlogin).performClick()
        assertEquals(login.getString(com.zaldanex.allclass.lib_thirdparty.R.string.error_login_wechat_nointall), ShadowToast.getTextOfLatestToast())
        // A refused consent signs no one in.
        val refused = com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { errCode = -4; errStr = "用户拒绝授权" }
        com.fenriria.jasmine.mychat.WeChatApp.answer(refused)
        AppHost.settle(500)
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast())
        assertNull(AppHost.nextStarted(login))
        assertFalse(UserController.hasLoggedIn())
    }

    @Test
    fun envSwitchStaysHiddenInTheProductionBuild() {
        agreed()
        val login = login()
        // performLongClick returning true means a long-click listener handled the press, yet no
        // dialog fragment is shown afterwards.
        assertTrue(login.findViewById<View>(R.id.tv_login_logo).performLongClick())
        AppHost.settle(300)
        assertNull(AppHost.showingDialogFragment(login))
    }
}
