/*
 * Checks the home screen's tiles for heartbeat matching, today's luck and voice cards by driving
 * the real screens under Robolectric. Each test opens the main screen for its own phone number,
 * using sex code 0 for a man and 1 for a woman. It clicks a tile on the single HomeFragment,
 * follows the activity that tile starts, and then checks the result against the backend data
 * returned by HomeJobs.ask. HomeJobs.clean runs before each test and HomeJobs.close after it.
 * AppHost.settle is called between steps with a span in milliseconds, so queued work and replies
 * can land before views or server data are read.
 */
package com.fenriria.jasmine.mychat.home

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatMatchingActivity
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatRecordActivity
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.ListeningCardActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.TodayLuckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Heartbeat matching, today's luck, voice cards: the home tiles. */
@RunWith(RobolectricTestRunner::class)
class HomeTilesJobTest {

    @Before
    fun setUp() = HomeJobs.clean()

    @org.junit.After
    fun tearDown() = HomeJobs.close()

    /**
     * Looks up the id inside the one HomeFragment attached to the main screen. single() fails the
     * test if there is no such fragment or more than one, and requireView throws if that fragment
     * has no view yet.
     */
    private fun tile(main: MainActivity, id: Int) =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView().findViewById<View>(id)

    @Test
    fun manMatchesWithAWaitingWomanAndFindsHerInTheHistory() {
        val main = HomeJobs.openMain("13910000031", 0)
        // Credits 600 to the signed-in user before matching. The next test adds no credit and
        // expects matching to give up.
        AppHost.backend.credit(com.zaldanex.allclass.lib_common.UserController.authUserEntity.userId, 600)
        // The camera, microphone and storage permissions are granted before the tile is clicked,
        // so the matching screen starts with them already held.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tile(main, R.id.flHeartBeat).performClick()
        val matching = AppHost.follow(main, HeartbeatMatchingActivity::class.java)!!
        AppHost.settle(1500)
        matching.findViewById<View>(R.id.llMatching).performClick()
        AppHost.settle(5000)
        // After the match, the backend's matching log must hold at least one entry. Its first
        // entry's nickname is what the history screen has to show below.
        val log = HomeJobs.ask("v2/matching/log")!!.asJsonObject.getAsJsonArray("log")
        assertTrue(log.size() > 0)
        matching.findViewById<View>(R.id.llHistory).performClick()
        val history = AppHost.follow(matching, HeartbeatRecordActivity::class.java)!!
        AppHost.settle(1500)
        // AppHost.texts is read from the whole window of the history screen. The assertion passes
        // if any text on it equals the logged nickname.
        assertTrue(AppHost.texts(history.window.decorView).contains(log[0].asJsonObject.get("nickname").asString))
    }

    @Test
    fun matchingWithoutTicketOrBalanceGivesUpAfterFiveTries() {
        val main = HomeJobs.openMain("13910000035", 0)
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This user gets no credit, so matching starts without a ticket or balance.
        tile(main, R.id.flHeartBeat).performClick()
        val matching = AppHost.follow(main, HeartbeatMatchingActivity::class.java)!!
        AppHost.settle(1000)
        matching.findViewById<View>(R.id.llMatching).performClick()
        // The 13000 wait covers all the tries before anything is checked.
        AppHost.settle(13000)
        // isShown is true only if btnBackMain and all its ancestors are visible. Together with the
        // empty log, this means matching ended without a match.
        assertTrue(matching.findViewById<View>(R.id.btnBackMain).isShown)
        assertEquals(0, HomeJobs.ask("v2/matching/log")!!.asJsonObject.getAsJsonArray("log").size())
    }

    @Test
    fun swipingACardRightFollowsThatPerson() {
        val main = HomeJobs.openMain("13910000032", 0)
        tile(main, R.id.flLuck).performClick()
        val luck = AppHost.follow(main, TodayLuckActivity::class.java)!!
        AppHost.settle(1500)
        // The first uid in userinfo/fateList is taken as the card on top, which the right button
        // acts on.
        val first = HomeJobs.ask("userinfo/fateList")!!.asJsonObject.getAsJsonArray("list")[0].asJsonObject.get("uid").asString
        luck.findViewById<View>(R.id.btnRight).performClick()
        AppHost.settle(2000)
        val follows = HomeJobs.ask("anchor/v2FollowList")
        // This is a substring check on the follow list's JSON text. The test passes if that uid
        // appears anywhere in the response.
        assertTrue(follows.toString().contains(first))
    }

    @Test
    fun womanWithoutRealNameIsSentToVerifyBeforeWaitingForCallsOrVoiceCards() {
        val main = HomeJobs.openMain("13910000033", 1)
        // Both tiles go through the same check. Each click must raise RealnameAuthDialog, and the
        // dialog is dismissed before the next tile is tried.
        for (id in listOf(R.id.flHeartBeat, R.id.flTopVoice)) {
            tile(main, id).performClick()
            AppHost.settle(500)
            val auth = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.RealnameAuthDialog>(main)
            assertTrue(auth != null)
            auth!!.dismissAllowingStateLoss()
            AppHost.settle(300)
        }
        // Robolectric's nextStartedActivity removes and returns the oldest started intent. null
        // here means neither tile launched any activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun manFindsNoVoiceCardsWhileNoWomanHasAVoiceIntro() {
        val main = HomeJobs.openMain("13910000034", 0)
        tile(main, R.id.flTopVoice).performClick()
        val cards = AppHost.follow(main, ListeningCardActivity::class.java)!!
        AppHost.settle(1500)
        // The empty-state layout and its message must both be on screen while no woman has a voice
        // intro.
        assertTrue(cards.findViewById<View>(R.id.card_nodata_layout).isShown)
        assertTrue(AppHost.texts(cards.window.decorView).contains("暂时没有新的声音名片"))
    }
}
