/*
 * Exercises the moments screens against AppHost's backend: the feed tab, liking, the video tab,
 * paid album media, publishing and the user's own list. Each test makes a fresh account with
 * MainScreen.user and often seeds posts or uploads for it through apiAs. It then opens the main
 * screen's moment tab or builds an activity directly. Results are checked both on screen, by
 * texts, counts or the next started activity, and on the backend through list endpoints read back
 * as JSON. The paging tests rely on the list loading more items when it is scrolled to its end.
 */
package com.zaldanex.allclass.lib_im_ui.home.moment

import android.widget.EditText
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.MainScreen
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.apiAs
import com.fenriria.jasmine.mychat.rowWith
import com.fenriria.jasmine.mychat.tapText
import com.zaldanex.allclass.lib_im_ui.usercenter.MyDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PublishDynamicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The moments feed, liking, the video tab, unlocking private media, publishing and my own moments. */
@RunWith(RobolectricTestRunner::class)
class MomentJobTest {

    @Before
    fun setUp() = MainScreen.start()

    @Test
    fun feedShowsWomensMomentsAndALikeIsStored() {
        val me = MainScreen.user("13920000001", 0)
        val main = MainScreen.main()
        MainScreen.tab(main, R.id.tab_moment)
        // The feed already holds this woman's seeded moment before the account has posted
        // anything.
        assertTrue(AppHost.texts(main.window.decorView).contains("Sunset at the beach"))
        // rowWith finds the row holding both this text and a like icon, so the click and count
        // below act on that moment only.
        val row = rowWith(main.window.decorView, "Sunset at the beach", R.id.moment_thumbsup_image)
        row.findViewById<android.view.View>(R.id.moment_thumbsup_image).performClick()
        AppHost.settle(1500)
        // This account has not liked it before, so one tap takes the shown count to 1.
        assertEquals("1", row.findViewById<TextView>(R.id.moment_thumbsup_num).text.toString())
        // The seeded moment is found by its content, and the backend marks it liked for this
        // account with is_like 1.
        val stored = apiAs(me, "content/gets2?page=1").getAsJsonArray("data").map { it.asJsonObject }
            .first { it["content"].asString == "Sunset at the beach" }
        assertEquals(1, stored["is_like"].asInt)
    }

    @Test
    fun publishButtonPostsATextMoment() {
        val me = MainScreen.user("13920000002", 0)
        val main = MainScreen.main()
        MainScreen.tab(main, R.id.tab_moment)
        main.findViewById<android.view.View>(R.id.tvPublish).performClick()
        AppHost.settle(500)
        val publish = AppHost.follow(main, PublishDynamicActivity::class.java)!!
        AppHost.settle(1000)
        publish.findViewById<EditText>(R.id.etContent).setText("周末去爬山")
        // The title bar's right-hand button is the send action.
        publish.getRightTextBtn().performClick()
        AppHost.settle(1500)
        val mine = apiAs(me, "content/get2?page=1&uid=${me.userId}").getAsJsonArray("data")
        // The account is new, so its only post is at index 0.
        assertEquals("周末去爬山", mine[0].asJsonObject["content"].asString)
    }

    @Test
    fun emptyMomentIsRefusedBeforeSending() {
        val me = MainScreen.user("13920000003", 0)
        // Opened directly with an empty text field, so sending must be refused locally.
        val publish = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        publish.getRightTextBtn().performClick()
        AppHost.settle(500)
        assertEquals(publish.getString(R.string.bulishdynamic_not_null), ShadowToast.getTextOfLatestToast())
        // Nothing reached the backend: the account's own list is still empty.
        assertEquals(0, apiAs(me, "content/get2?page=1&uid=${me.userId}").getAsJsonArray("data").size())
    }

    @Test
    fun myMomentsListsAndDeletes() {
        val me = MainScreen.user("13920000004", 0)
        // "old+post" is form-encoded, so the stored content is "old post" as the asserts below
        // expect; the url is empty, making it a text-only post.
        apiAs(me, "content/send2?content=old+post&url=&sex=0")
        val mine = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        AppHost.settle(1500)
        assertTrue(AppHost.texts(mine.window.decorView).contains("old post"))
        // The more button opens a dialog whose delete entry is tapped by its label.
        mine.findViewById<android.view.View>(R.id.ivMore).performClick()
        AppHost.settle(500)
        tapText(AppHost.showingDialogFragment(mine)!!.dialog!!.window!!.decorView, mine.getString(R.string.delete))
        AppHost.settle(1500)
        assertEquals(0, apiAs(me, "content/get2?page=1&uid=${me.userId}").getAsJsonArray("data").size())
        // The row also disappears from the screen, not only from the backend.
        assertTrue(!AppHost.texts(mine.window.decorView).contains("old post"))
    }

    @Test
    fun myMomentsLoadTheNextPageAtTheEndOfTheList() {
        val me = MainScreen.user("13920000011", 0)
        // Posts "post 0" to "post 20", 21 in all, one more than the 20 the first load shows.
        repeat(21) { apiAs(me, "content/send2?content=post+$it&url=&sex=0") }
        val mine = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        AppHost.settle(1500)
        val list = mine.findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView).view
        assertEquals(20, list.adapter!!.itemCount)
        list.scrollBy(0, 100000)
        AppHost.settle(1500)
        // Scrolling to the end loads the remaining post: 20 plus 1 gives 21.
        assertEquals(21, list.adapter!!.itemCount)
    }

    @Test
    fun menSeeTheVideoTabAndAVideoOpensThePager() {
        // a woman's video she made paid in her album asks to be unlocked first
        val her = MainScreen.user("13920000010", 1)
        // is_vip=1 marks the uploaded video as paid, and the moment posted with the same url makes
        // it show in the video tab.
        apiAs(her, "anchor/upload?videos=video/paid.mp4&is_vip=1")
        apiAs(her, "content/send2?content=&url=video/paid.mp4")
        val me = MainScreen.user("13920000005", 0)
        val main = MainScreen.main()
        MainScreen.tab(main, R.id.tab_moment)
        // Tab index 1 is the video tab.
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppHost.settle(2000)
        // like, then unlike, the first video: its count there and on the backend follow
        val cell = main.window.decorView.findViewById<android.view.View>(R.id.video_cover).parent as android.view.View
        // Both are lambdas so each call re-reads the current value on screen and on the backend.
        val shown = { cell.findViewById<TextView>(R.id.moment_thumbsup_num).text.toString().toInt() }
        val stored = { apiAs(me, "user/v2Newvideo?page=1").getAsJsonArray("data")[0].asJsonObject["like_num"].asInt }
        val n = shown()
        // The first tap likes and the second unlikes, so the count goes to n + 1 and back to n,
        // and screen and backend must agree each time.
        for (expected in listOf(n + 1, n)) {
            cell.findViewById<android.view.View>(R.id.moment_thumbsup_image).performClick()
            AppHost.settle(1000)
            assertEquals(listOf(expected, expected), listOf(shown(), stored()))
        }
        // Collects every video cover in layout order, so index 0 is the first video and index 1
        // the second.
        fun covers(v: android.view.View): List<android.view.View> = if (v.id == R.id.video_cover) listOf(v) else
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { covers(g.getChildAt(it)) } } ?: listOf()
        covers(main.window.decorView)[0].performClick()
        AppHost.settle(500)
        // The first cover is expected to be her paid video, which asks for unlocking instead of
        // opening.
        assertTrue(AppHost.showingDialogFragment(main) is com.zaldanex.allclass.lib_im_ui.dialog.UnlockPrivacyAlertDialog)
        covers(main.window.decorView)[1].performClick()
        AppHost.settle(500)
        // An unpaid video opens the video pager.
        assertEquals(com.zaldanex.allclass.lib_im_ui.usercenter.VideoPageActivity::class.java.name, AppHost.nextStarted(main)?.component?.className)
        apiAs(her, "userinfo/logout") // her account goes, so later feeds start with the seeded moments again
    }

    @Test
    fun privatePhotoUnlocksWithDiamondsOrSendsToTopUp() {
        val woman = MainScreen.user("13920000008", 1)
        // is_vip=1 makes the uploaded photo private, so it shows locked on her page.
        apiAs(woman, "anchor/upload?photos=album/private.png&is_vip=1")
        val man = MainScreen.user("13920000009", 0)
        val main = MainScreen.main()
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.route(main, com.zaldanex.allclass.lib_common.route.ActionType.actionUserPageActivity, mapOf("uid" to woman.userId))
        val page = AppHost.follow(main, com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity::class.java)!!
        AppHost.settle(1500)
        // Each attempt taps the lock and chooses to pay with diamonds in the dialog that opens.
        fun unlock() {
            page.window.decorView.findViewById<android.view.View>(R.id.ivLock).performClick()
            AppHost.settle(500)
            AppHost.showingDialogFragment(page)!!.requireView().findViewById<android.view.View>(R.id.btnDiamond).performClick()
            AppHost.settle(1500)
        }
        // the backend's video greeting may ring in between (10 s after the main screen opened); it is not what this asks
        fun opened() = generateSequence { org.robolectric.Shadows.shadowOf(page).nextStartedActivity }.map { it.component?.className }
            .firstOrNull { it != com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity::class.java.name }
        unlock()
        assertEquals(com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity::class.java.name, opened())
        // Clears what the first attempt started, so the second check sees only the new launch.
        org.robolectric.Shadows.shadowOf(page).clearNextStartedActivities()
        AppHost.backend.credit(man.userId, 100)
        unlock()
        // paid from the balance (20 diamonds), then the photo opens
        assertEquals(com.zaldanex.allclass.lib_common.image.ImgPreviewActivity::class.java.name, opened())
        // 100 credited minus the 20-diamond unlock leaves 80.
        assertEquals(80, AppHost.backend.diamonds(man.userId))
    }
}
