/*
 * Walks a new account from gender choice to the main screen against AppHost's backend, and checks
 * two ways a session can end. SignUp.asUser creates and signs in the account before each screen is
 * built directly with open(). chooseGender clicks a gender, expects the final-choice warning and
 * saves. One path then leads from the female avatar upload through the profile form to
 * MainActivity, with the stored gender, nickname and avatar path checked on UserController. The
 * two session tests either log the same number in over raw HTTP or kick the IM user offline. They
 * then expect a sign-out and LoginActivity with its notice.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.SignUp
import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Gender choice, female avatar, registration profile, forced sign-out notice. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {

    @Before
    fun setUp() {
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
        // Every test here runs past the splash, so the privacy flag is set up front rather than
        // per test.
        SPUtils.put(AppContext.context, "agreed_p_agreement", 1)
    }

    /**
     * Uses the intent-taking builder only when an intent is given, so callers can omit it. The
     * settle gives launch-time work a chance to run before the caller inspects the screen.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val a = (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()
        AppHost.settle(300)
        return a
    }

    /**
     * Returns null if nothing was started from `from` within the wait.
     */
    private fun startedClass(from: Activity): String? {
        AppHost.waitUntil { AppHost.nextStarted(from) != null }
        return AppHost.nextStarted(from)?.component?.className
    }

    /**
     * Both gender tests and the session-rejection test save through this, so each one also checks
     * the warning dialog appears before saving.
     */
    private fun chooseGender(sex: SexEditActivity, view: Int) {
        sex.findViewById<View>(view).performClick()
        AppHost.settle(300)
        // The warning that the choice is final.
        assertTrue(AppHost.showingDialogFragment(sex) != null)
        sex.findViewById<View>(R.id.btnSave).performClick()
    }

    @Test
    fun manChoosingHisGenderGoesToTheMainScreen() {
        val user = SignUp.asUser("13900000601")
        val sex = open(SexEditActivity::class.java)
        chooseGender(sex, R.id.ivMale)
        assertEquals(MainActivity::class.java.name, startedClass(sex))
        // The male choice is stored as gender 0, which matches the sex = 0 passed for a man
        // elsewhere.
        assertEquals(0, UserController.authUserEntity.gender)
        assertTrue(user.userId.isNotEmpty())
    }

    @Test
    fun womanUploadsAnAvatarAndCompletesHerProfile() {
        SignUp.asUser("13900000701")
        val sex = open(SexEditActivity::class.java)
        chooseGender(sex, R.id.ivFemale)
        assertEquals(FemaleUploadHeadActivity::class.java.name, startedClass(sex))
        val head = AppHost.follow(sex, FemaleUploadHeadActivity::class.java)!!
        AppHost.settle(500)
        // Next step stays disabled until an avatar has been uploaded.
        assertFalse(head.findViewById<View>(R.id.btnNextStep).isEnabled)

        // Pick a photo from the album, then play the crop screen writing its result.
        head.findViewById<View>(R.id.flHead).performClick()
        AppHost.settle(300)
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.albumPhoto(head)
        // Enabling the button is the sign that the cropped image was uploaded, so the test waits
        // for it rather than settling a fixed time.
        assertTrue(AppHost.waitUntil { head.findViewById<View>(R.id.btnNextStep).isEnabled })
        head.findViewById<View>(R.id.btnNextStep).performClick()
        assertEquals(RegInfoEditActivity::class.java.name, startedClass(head))

        val reg = AppHost.follow(head, RegInfoEditActivity::class.java)!!
        // The form arrives with a suggested nickname of at most six characters, the same limit the
        // length check in profileNicknameMustBeGivenAndShort enforces.
        assertTrue(AppHost.waitUntil { reg.findViewById<EditText>(R.id.etNickname).text.isNotEmpty() })
        assertTrue(reg.findViewById<EditText>(R.id.etNickname).text.length <= 6)
        reg.findViewById<EditText>(R.id.etNickname).setText("小雨")
        reg.findViewById<View>(R.id.btnSubmit).performClick()
        AppHost.settle(1000)
        assertEquals(MainActivity::class.java.name, startedClass(reg))
        assertEquals("小雨", UserController.authUserEntity.nickName)
        // The uploaded avatar's path includes "avatar/" followed by the user's id.
        assertTrue(UserController.authUserEntity.headImg!!.contains("avatar/" + UserController.userId))
    }

    @Test
    fun profileNicknameMustBeGivenAndShort() {
        SignUp.asUser("13900000801", sex = 1)
        val reg = open(RegInfoEditActivity::class.java)
        val nickname = reg.findViewById<EditText>(R.id.etNickname)
        // A nickname of only spaces counts as empty and gets the request-a-nickname toast.
        nickname.setText("  ")
        reg.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(reg.getString(R.string.reginfo_input_nickname_request), ShadowToast.getTextOfLatestToast())
        // Seven characters is one over the limit, so it gets the too-long toast and the form stays
        // open.
        nickname.setText("一二三四五六七")
        reg.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(reg.getString(R.string.seginfo_nickname_long), ShadowToast.getTextOfLatestToast())
        AppHost.settle(300)
        assertNull(AppHost.nextStarted(reg))
    }

    @Test
    fun rejectedSessionSignsOutAndShowsTheNoticeOnLogin() {
        SignUp.asUser("13900000901")
        // After this the app's own session is superseded, so its next request to the backend is
        // rejected.
        signInElsewhere("13900000901")
        val sex = open(SexEditActivity::class.java)
        // Saving the gender is that next request; instead of moving on, the app signs out and
        // opens the login screen.
        chooseGender(sex, R.id.ivMale)
        assertEquals(LoginActivity::class.java.name, startedClass(sex))
        assertFalse(UserController.hasLoggedIn())
        val login = AppHost.follow(sex, LoginActivity::class.java)!!
        AppHost.settle(300)
        val notice = AppHost.texts(AppHost.showingDialogFragment(login)!!.dialog!!.window!!.decorView)
        assertTrue(notice.toString(), notice.contains(login.getString(R.string.login_illegal_notice)))
        // The notice carries both the app's fixed text and the server's own message.
        assertTrue(notice.toString(), notice.any { it.contains("login expired") })
    }

    @Test
    fun signingInOnAnotherPhoneEndsTheImSessionAndShowsLogin() {
        // What accepting the privacy terms starts: the IM module among the third-party services.
        (AppContext.context as com.fenriria.jasmine.mychat.app.ChatApplication).initThirdParty()
        val user = SignUp.asUser("13900000902", sex = 0)
        val main = open(MainActivity::class.java)
        // Waits until the IM SDK reports this user as logged in; kicking offline before that would
        // test nothing.
        assertTrue(AppHost.waitUntil { com.tencent.imsdk.v2.V2TIMManager.getInstance().loginUser == user.userId })
        // Simulates the same account logging into IM elsewhere, which should trigger the
        // repeat-login toast, the sign-out and the login screen.
        com.tencent.imsdk.v2.IMServer.kickOffline(user.userId)
        AppHost.settle(300)
        assertEquals(main.getString(R.string.repeat_login_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(UserController.hasLoggedIn())
        assertEquals(LoginActivity::class.java.name, startedClass(main))
    }

    /** The same person signs in on another phone: the server ends this app's session. */
    private fun signInElsewhere(phone: String) {
        // A fresh OkHttpClient shares nothing with the app's client, so the backend sees a second,
        // separate login for the same number.
        val client = okhttp3.OkHttpClient()
        // Responses are closed unread. OkHttp's execute throws on a network failure, which would
        // fail the calling test.
        fun get(path: String) = client.newCall(okhttp3.Request.Builder().url(AppHost.backend.baseUrl() + path).build()).execute().close()
        get("mobile/getvericode?type=login&mobile=$phone")
        get("v2/login/umobile?mobile=$phone&vericode=" + AppHost.backend.issuedCode(phone))
    }
}
