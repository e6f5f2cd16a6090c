/*
 * Checks the settings screens reached from the Mine tab. These are account safety (binding a
 * phone, binding WeChat, writing off), the privacy switch and harassment-guard row, the general
 * and about screens, feedback, and closing youth mode. Each test runs UserCenterJobs.start, signs
 * in a person, opens SettingActivity through settings() and steps into child screens with
 * UserCenterJobs.open. Verification codes are taken from AppHost.backend.issuedCode. Values the
 * server stored are read back through UserCenterJobs.api.
 */
package com.fenriria.jasmine.mychat.usercenter

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.fenriria.jasmine.mychat.SplashActivity
import org.robolectric.Robolectric
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.WeChatApp
import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.web.WebActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AboutUsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AccountSafeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BindingPhoneActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.CommonActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.FeedBackActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PrivacySettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WriteOffActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthSwitchOnOffActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Bind phone, write off, privacy, general, feedback, youth mode, about. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @Before
    fun setUp() = UserCenterJobs.start()

    private fun settings(): SettingActivity {
        return UserCenterJobs.fromMine(R.id.homepage_to_setting, SettingActivity::class.java)
    }

    /**
     * Reads a field straight under data in user/v3Particular as a string, such as "mobile".
     */
    private fun stored(user: com.zaldanex.allclass.lib_common.beans.AuthUserEntity, key: String) =
        UserCenterJobs.api(user, "user/v3Particular").getAsJsonObject("data").get(key).asString

    @Test
    fun bindingAnotherPhoneFromAccountSafety() {
        val me = UserCenterJobs.person(0)
        val settings = settings()
        settings.findViewById<View>(R.id.settingAccountSafe).performClick()
        val safe = UserCenterJobs.open(settings, AccountSafeActivity::class.java)
        safe.findViewById<View>(R.id.viewBindPhone).performClick()
        val bind = UserCenterJobs.open(safe, BindingPhoneActivity::class.java)
        bind.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming with no phone entered shows the enter-number toast before anything is sent.
        assertEquals(bind.getString(R.string.phone_login_input_num), ShadowToast.getTextOfLatestToast())
        bind.findViewById<EditText>(R.id.etPhone).setText("13930008801")
        bind.findViewById<View>(R.id.tvGetCode).performClick()
        // The test waits until the backend has issued a code for that number, then types that same
        // code.
        assertTrue(AppHost.waitUntil { AppHost.backend.issuedCode("13930008801") != null })
        bind.findViewById<EditText>(R.id.etCode).setText(AppHost.backend.issuedCode("13930008801"))
        bind.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppHost.waitUntil { bind.isFinishing })
        assertEquals("13930008801", stored(me, "mobile"))
    }

    @Test
    fun bindingWeChatNeedsWeChatOnThePhoneThenBindsItToThisAccount() {
        val me = UserCenterJobs.person(0)
        val settings = settings()
        settings.findViewById<View>(R.id.settingAccountSafe).performClick()
        val safe = UserCenterJobs.open(settings, AccountSafeActivity::class.java)
        safe.findViewById<View>(R.id.viewBindWechat).performClick()
        AppHost.settle(300)
        // Before WeChatApp.install, tapping the row only shows the not-installed toast.
        assertEquals(safe.getString(com.zaldanex.allclass.lib_thirdparty.R.string.error_login_wechat_nointall), ShadowToast.getTextOfLatestToast())
        // with WeChat installed, its consent binds it to the account signed in
        WeChatApp.install()
        safe.findViewById<View>(R.id.viewBindWechat).performClick()
        // The auth response carries errCode 0 and code "13930008803". The row then shows the code
        // with a "wx-" prefix: "wx-13930008803".
        WeChatApp.answer(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "13930008803"; errCode = 0 })
        // account-safety screens left open by earlier tests answer too, so this one's own row is awaited
        val wechatRow = safe.findViewById<com.zaldanex.allclass.lib_common.views.IconTitleView>(R.id.viewBindWechat).rightTextView
        assertTrue(AppHost.waitUntil { wechatRow.text.toString() == "wx-13930008803" })
        assertEquals(safe.getString(R.string.bindingphone_success), ShadowToast.getTextOfLatestToast())
        // Binding must leave the same account signed in.
        assertEquals(me.userId, UserController.userId)
    }

    @Test
    fun writingOffTheAccountClosesItAndOpensLogin() {
        val me = UserCenterJobs.person(0)
        val settings = settings()
        settings.findViewById<View>(R.id.settingAccountSafe).performClick()
        val safe = UserCenterJobs.open(settings, AccountSafeActivity::class.java)
        safe.findViewById<View>(R.id.viewWriteOff).performClick()
        val writeOff = UserCenterJobs.open(safe, WriteOffActivity::class.java)
        writeOff.findViewById<View>(R.id.btnWriteOff).performClick()
        AppHost.settle(300)
        // Writing off asks for confirmation first.
        AppHost.showingDialogFragment(writeOff)!!.dialog!!.findViewById<View>(R.id.alert_dialog_confirm).performClick()
        assertTrue(AppHost.waitUntil { writeOff.isFinishing })
        assertFalse(UserController.hasLoggedIn())
        assertEquals(LoginActivity::class.java.name, AppHost.nextStarted(writeOff)!!.component!!.className)
        // After write-off, the app has no logged-in user, LoginActivity is started, and the server
        // answers user/v3Particular for the old account with a non-zero errno.
        assertTrue(UserCenterJobs.api(me, "user/v3Particular").get("errno").asInt != 0)
    }

    @Test
    fun privacySwitchIsSentAtOnce() {
        val me = UserCenterJobs.person(1)
        val settings = settings()
        settings.findViewById<View>(R.id.settingPrivacy).performClick()
        val privacy = UserCenterJobs.open(settings, PrivacySettingActivity::class.java)
        val mystery = privacy.findViewById<Switch>(R.id.swPreventMystery)
        assertFalse(mystery.isChecked)
        // The switch is marked pressed before it is clicked. The server's mystery flag must then
        // go from 0 to 1.
        mystery.isPressed = true
        mystery.performClick()
        assertTrue(AppHost.waitUntil {
            UserCenterJobs.api(me, "userinfo/usersetup").getAsJsonObject("data").get("mystery").asInt == 1
        })
    }

    @Test
    fun harassmentGuardRowShowsForAManOnceHeHasPaid() {
        // Each call opens fresh settings and privacy screens, so the row's visibility reflects the
        // user's state at that moment.
        fun rowShown(): Boolean {
            val settings = settings()
            settings.findViewById<View>(R.id.settingPrivacy).performClick()
            val privacy = UserCenterJobs.open(settings, PrivacySettingActivity::class.java)
            return privacy.findViewById<View>(R.id.rlPreventHarass).visibility == View.VISIBLE
        }
        val me = com.fenriria.jasmine.mychat.SignUp.asUser("13930008804", 0)
        assertFalse(rowShown())
        // The row starts hidden for a man who has not paid. After 60 is credited and the same
        // phone signs in again, the row must be visible.
        AppHost.backend.credit(me.userId, 60)
        com.fenriria.jasmine.mychat.SignUp.asUser("13930008804")
        assertTrue(rowShown())
    }

    @Test
    fun generalSettingsAndAboutUsShowTheVersion() {
        UserCenterJobs.person(0)
        val settings = settings()
        settings.findViewById<View>(R.id.settingCom).performClick()
        val common = UserCenterJobs.open(settings, CommonActivity::class.java)
        assertTrue(AppHost.texts(common.window.decorView).isNotEmpty())
        settings.findViewById<View>(R.id.settingaboutUS).performClick()
        val about = UserCenterJobs.open(settings, AboutUsActivity::class.java)
        // The about screen must show a text starting with "V". The assertion message lists all its
        // texts if it does not.
        assertTrue(AppHost.texts(about.window.decorView).toString(), AppHost.texts(about.window.decorView).any { it.startsWith("V") })
    }

    @Test
    fun feedbackNeedsContentAndAPhoto() {
        UserCenterJobs.person(0)
        val settings = settings()
        settings.findViewById<View>(R.id.settingFeedback).performClick()
        val feedback = UserCenterJobs.open(settings, FeedBackActivity::class.java)
        assertEquals(feedback.getString(R.string.feedback_input_id), feedback.findViewById<EditText>(R.id.etUserId).hint.toString())
        feedback.findViewById<EditText>(R.id.etUserId).setText("1")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        // The checks run in order: an empty content gives the content toast, and then a missing
        // photo gives the photo toast.
        assertEquals(feedback.getString(R.string.feedback_input_content), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.etContent).setText("视频卡顿")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(feedback.getString(R.string.feedback_input_photo), ShadowToast.getTextOfLatestToast())
        UserCenterJobs.pickPhoto(feedback, 188)
        // Submitting waits until the upload-succeeded toast confirms the photo reached the server.
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == feedback.getString(R.string.upload_succeed) })
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(AppHost.waitUntil { feedback.isFinishing })
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun youthModeSetAtLoginIsClosedWithPhoneAndCode() {
        val me = UserCenterJobs.person(0)
        UserCenterJobs.api(me, "mobile/getvericode?type=bind&mobile=13930008802")
        // Youth protection is switched on at the server for this account, with a code issued to
        // 13930008802, before the app is started from SplashActivity.
        UserCenterJobs.api(me, "userinfo/protect?mobile=13930008802&vericode=${AppHost.backend.issuedCode("13930008802")}&status=1")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.settle(4000)
        // After the splash delay, the first started activity is opened as YouthActivity. Its
        // button must offer to close youth mode.
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(splash) != null })
        val youth = UserCenterJobs.open(splash, YouthActivity::class.java)
        assertEquals(youth.getString(R.string.youth_close_pattern), youth.findViewById<TextView>(R.id.btnSwitchOnOff).text.toString())
        youth.findViewById<View>(R.id.btnSwitchOnOff).performClick()
        val switch = UserCenterJobs.open(youth, YouthSwitchOnOffActivity::class.java)
        switch.findViewById<EditText>(R.id.etPhoneNum).setText("13930008802")
        switch.findViewById<View>(R.id.tvGetCode).performClick()
        AppHost.settle(500)
        switch.findViewById<EditText>(R.id.etCode).setText(AppHost.backend.issuedCode("13930008802"))
        // Closing needs the same phone and a newly issued code. Afterwards MainActivity starts,
        // the local youth status is 0 and the server's protect_status is "0".
        switch.findViewById<View>(R.id.tvSure).performClick()
        assertTrue(AppHost.waitUntil { switch.isFinishing })
        assertEquals(MainActivity::class.java.name, AppHost.nextStarted(switch)!!.component!!.className)
        assertEquals(0, UserController.getYouthSwitchStatus())
        assertEquals("0", UserCenterJobs.api(me, "user/v3Particular").getAsJsonObject("data").getAsJsonObject("userinfo").get("protect_status").asString)
    }
}
