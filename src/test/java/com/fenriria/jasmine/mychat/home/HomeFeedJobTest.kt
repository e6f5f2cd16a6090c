/*
 * Checks the home tab of the main screen for a person who signed up and came through the splash:
 * the hot list opening a user page, search, the ranking screen, the daily gold box, and the banner
 * with the activity entrance. HomeJobs resets state before each test and destroys the opened main
 * screens after it, so listeners from one test do not act in the next. Lookups walk view trees and
 * rely on AppHost.settle to let requests finish.
 */
package com.fenriria.jasmine.mychat.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.home.HomeRankActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SearchActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home feed, search, rankings, gold box. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedJobTest {

    @Before
    fun setUp() = HomeJobs.clean()

    @org.junit.After
    fun tearDown() = HomeJobs.close()

    /**
     * single() fails if the main screen holds no home fragment or more than one.
     */
    private fun home(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    private fun all(root: View, id: Int): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // Hidden views are skipped, and because isShown also checks ancestors, so are their
            // descendants, even though the walk still visits them.
            if (v.id == id && v.isShown) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    @Test
    fun manSeesWomenInTheHotListAndOpensOnesPage() {
        // Sex 0 signs up a man, so the hot list shows women.
        val main = HomeJobs.openMain("13910000021", 0)
        val home = home(main)
        val photos = all(home.requireView(), R.id.user_photo)
        assertTrue(photos.isNotEmpty())
        photos.first().performClick()
        val page = AppHost.follow(main, UserPageActivity::class.java)!!
        val id = page.findViewById<android.widget.TextView>(R.id.tvUserId)
        // The ID arrives by request, so the label holds more than the "ID:" prefix only once it
        // has been filled.
        assertTrue(AppHost.waitUntil { id.text.length > "ID:".length })
    }

    @Test
    fun searchByNicknameListsTheMatchingWoman() {
        val main = HomeJobs.openMain("13910000022", 0)
        home(main).requireView().findViewById<View>(R.id.iv_title_search_ic).performClick()
        // typed at once, within the field's first second
        val screen = org.robolectric.Robolectric.buildActivity(SearchActivity::class.java, org.robolectric.Shadows.shadowOf(main).nextStartedActivity).create()
        screen.get().findViewById<EditText>(R.id.etSearchData).setText("Lily")
        val search = screen.start().postCreate(null).resume().visible().get()
        AppHost.settle(2500)
        assertTrue(AppHost.texts(search.findViewById(R.id.pullRecyclerView)).contains("Lily"))
    }

    @Test
    fun rankIconOpensTheMensRanking() {
        val main = HomeJobs.openMain("13910000023", 0)
        val icon = home(main).requireView().findViewById<View>(R.id.iv_title_rank_ic)
        assertTrue(icon.isShown)
        icon.performClick()
        val rank = AppHost.follow(main, HomeRankActivity::class.java)!!
        AppHost.settle(2000)
        assertTrue(AppHost.texts(rank.window.decorView).isNotEmpty())
    }

    @Test
    fun goldBoxIsClaimedOnceAndDisappears() {
        val main = HomeJobs.openMain("13910000024", 0)
        val box = home(main).requireView().findViewById<View>(R.id.ivGoldBox)
        assertTrue(box.isShown)
        box.performClick()
        AppHost.settle(500)
        // single() asserts that the tap added exactly one sign dialog fragment.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<DaySignSuccessAlertDialog>().single()
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        AppHost.settle(2500)
        assertTrue(!box.isShown)
        // Reading the backend directly confirms that the claim was stored, not only that the box
        // was hidden.
        assertEquals(1, HomeJobs.ask("activity/signgoldcheck")!!.asJsonObject.get("check").asInt)
    }

    @Test
    fun homeShowsTheLoopBannerAndTheActivityEntrance() {
        val main = HomeJobs.openMain("13910000025", 1)
        val view = home(main).requireView()
        assertTrue(view.findViewById<View>(R.id.loopbanner_block).isShown)
        assertEquals(2, view.findViewById<ViewGroup>(R.id.LoopBannerDots).childCount)
        assertTrue(view.findViewById<View>(R.id.viewActivityEntrance).isShown)
        // the Msg tab lists the activity centre with the current activity
        main.findViewById<View>(R.id.tab_msg).performClick()
        AppHost.settle(1000)
        assertTrue(AppHost.texts(main.window.decorView).containsAll(listOf("活动中心", "Weekly event")))
    }
}
