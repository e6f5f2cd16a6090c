/*
 * Exercises the user-center screens end to end under Robolectric. Before each test,
 * UserCenterJobs.start() signs out. Each test then creates accounts with UserCenterJobs.person,
 * and the account created last is the one logged in. It seeds state through AppHost.backend or
 * direct api calls, then opens MainActivity and moves on by routing or taps. Asynchronous results
 * are awaited with AppHost.waitUntil polling or fixed AppHost.settle pauses, then checked on
 * views, toasts, dialog fragments and backend state.
 */
package com.fenriria.jasmine.mychat.usercenter

import android.view.View
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AttentionFansActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** My center, another user's page and following, log out. */
@RunWith(RobolectricTestRunner::class)
class UserCenterJobTest {

    /**
     * Runs before every test, so each one starts signed out. The phone counter in UserCenterJobs
     * keeps counting across tests, so accounts never collide.
     */
    @Before
    fun setUp() = UserCenterJobs.start()

    @Test
    fun mineTabShowsMyNameIdAndBalances() {
        val me = UserCenterJobs.person(0)
        // The credit is made before MainActivity is built, so the Mine tab's first load already
        // sees it and the coin view must read exactly 120.
        AppHost.backend.credit(me.userId, 120)
        val main = UserCenterJobs.main()
        UserCenterJobs.mineTab(main)
        val texts = AppHost.texts(main.window.decorView)
        assertTrue(texts.toString(), texts.contains("ID:${me.userId}"))
        assertEquals("120", main.findViewById<TextView>(R.id.user_coin).text.toString())
    }

    @Test
    fun followingAnotherUserFromTheirPageAndUnfollowingAgain() {
        // The other user is made first and person(0) last because each person() call logs its
        // account in; the reverse order would leave the test on its own page.
        val other = UserCenterJobs.person(1)
        UserCenterJobs.person(0)
        val main = UserCenterJobs.main()
        UserCenterJobs.route(main, ActionType.actionUserPageActivity, mapOf("uid" to other.userId))
        val page = UserCenterJobs.open(main, UserPageActivity::class.java)
        val follow = page.findViewById<TextView>(R.id.tvFollow)
        assertEquals(page.getString(R.string.userpage_follow), follow.text.toString())
        follow.performClick()
        // Following completes asynchronously, so the label is polled until it flips; the second
        // click must then flip it back to the follow text.
        assertTrue(AppHost.waitUntil { follow.text.toString() == page.getString(R.string.userpage_unfollow) })
        follow.performClick()
        assertTrue(AppHost.waitUntil { follow.text.toString() == page.getString(R.string.userpage_follow) })
    }

    @Test
    fun loggingOutFromSettingsEndsTheSessionAndOpensLogin() {
        UserCenterJobs.person(0)
        val settings = UserCenterJobs.fromMine(R.id.homepage_to_setting, SettingActivity::class.java)
        settings.findViewById<View>(R.id.tvLoginOut).performClick()
        // The pauses let the confirm dialog appear, and then let the logout and the Login launch
        // happen before the assertions read them.
        AppHost.settle(300)
        AppHost.showingDialogFragment(settings)!!.dialog!!.findViewById<View>(R.id.alert_dialog_confirm).performClick()
        AppHost.settle(300)
        assertFalse(UserController.hasLoggedIn())
        assertEquals(LoginActivity::class.java.name, AppHost.nextStarted(settings)!!.component!!.className)
    }

    /**
     * Routes through the app's route parser with a uid parameter, then takes the UserPageActivity
     * that the route launched from [main].
     */
    private fun userPage(main: android.app.Activity, other: com.zaldanex.allclass.lib_common.beans.AuthUserEntity): UserPageActivity {
        UserCenterJobs.route(main, ActionType.actionUserPageActivity, mapOf("uid" to other.userId))
        return UserCenterJobs.open(main, UserPageActivity::class.java)
    }

    @Test
    fun greetingAWomanFromHerPageTurnsTheButtonIntoPrivateLetter() {
        val her = UserCenterJobs.person(1)
        UserCenterJobs.person(0)
        val page = userPage(UserCenterJobs.main(), her)
        val accost = page.findViewById<View>(R.id.tvAccost)
        assertTrue(accost.isShown)
        // Greeting a woman (sex 1) succeeds: the greet button hides, the private-letter button
        // appears and the success toast is the latest one.
        accost.performClick()
        assertTrue(AppHost.waitUntil { page.findViewById<View>(R.id.tvPrivateLetter).isShown })
        assertFalse(accost.isShown)
        assertEquals(page.getString(R.string.userpage_accost_succ), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun manOverTheDailyGreetingLimitIsOfferedVip() {
        // Ten women are greeted through the API first, so the UI greeting of the eleventh goes
        // past the limit; the limit dialog shows and the greet button stays visible.
        val women = (1..11).map { UserCenterJobs.person(1) }
        val me = UserCenterJobs.person(0)
        women.take(10).forEach { UserCenterJobs.api(me, "message/accost?aid=${it.userId}") }
        val page = userPage(UserCenterJobs.main(), women.last())
        page.findViewById<View>(R.id.tvAccost).performClick()
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(page) != null })
        val dialog = AppHost.showingDialogFragment(page)!!.dialog!!
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains(page.getString(R.string.userpage_accost_limit)))
        assertTrue(page.findViewById<View>(R.id.tvAccost).isShown)
    }

    @Test
    fun followedUserIsListedUnderMyFollows() {
        val her = UserCenterJobs.person(1)
        val me = UserCenterJobs.person(0)
        // The nickname and the follow (status=0) are set through the API before MainActivity
        // exists, so the Mine tab counts one follow and the list shows the new nickname.
        UserCenterJobs.api(her, "user/v2EditInfo?tid=5&param_key=nickname&param_value=Mia")
        UserCenterJobs.api(me, "user/follow?aid=${her.userId}&status=0")
        val main = UserCenterJobs.main()
        UserCenterJobs.mineTab(main)
        assertEquals("1", main.findViewById<TextView>(R.id.user_followed).text.toString())
        main.findViewById<View>(R.id.user_followed).performClick()
        val list = UserCenterJobs.open(main, AttentionFansActivity::class.java)
        AppHost.settle(1000)
        assertTrue(AppHost.texts(list.window.decorView).toString(), AppHost.texts(list.window.decorView).contains("Mia"))
    }
}
