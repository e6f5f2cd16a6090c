/*
 * Checks the Msg tab's header entries and the recommended-men page against AppHost's backend. Each
 * test prepares data through apiAs calls made as a given account, then opens MainScreen's main
 * activity and switches to the Msg tab. It reaches a page either by tapping a header entry through
 * header() or by a route action, then reads the page's texts or list. Backend state is compared
 * with what the page shows: the visitor's nickname, a read counter, billed call records, the next
 * page of records and greeted pairs. MainScreen.user with a phone and gender picks the account
 * that later calls act as.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.MainScreen
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.apiAs
import com.fenriria.jasmine.mychat.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import com.zaldanex.allclass.lib_common.AppContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Msg tab's header entries (notices, who viewed me, call records); today's recommended men. */
@RunWith(RobolectricTestRunner::class)
class MsgHeaderJobTest {

    @Before
    fun setUp() = MainScreen.start()

    @Test
    fun visitorsPageListsWhoOpenedMyPage() {
        // The visitor sets her nickname first, so the page can later show "Rose".
        val her = MainScreen.user("13920000301", 1)
        apiAs(her, "userinfo/newEditInfo?nickname=Rose")
        val me = MainScreen.user("13920000302", 0)
        // Acting as Rose again by the same phone and gender; her detail request on my page is what
        // records the visit.
        val rose = MainScreen.user("13920000301", 1)
        apiAs(rose, "user/v2UserDetail?counterparty_id=${me.userId}")
        // Called once more for my account, so the main screen below opens as me.
        MainScreen.user("13920000302", 0)
        val main = MainScreen.main()
        MainScreen.tab(main, R.id.tab_msg)
        tapText(main.window.decorView, "谁看过我")
        val page = AppHost.follow(main, WhoSeeActivity::class.java)!!
        AppHost.settle(1500)
        assertTrue(AppHost.texts(page.window.decorView).contains("Rose"))
    }

    /**
     * Every header test opens the main screen fresh and uses the Msg tab's header view with the
     * given id, then waits for the page to load.
     */
    private fun <T : android.app.Activity> header(entry: Int, type: Class<T>): T {
        val main = MainScreen.main()
        MainScreen.tab(main, R.id.tab_msg)
        main.findViewById<android.view.View>(entry).performClick()
        val page = AppHost.follow(main, type)!!
        AppHost.settle(1500)
        return page
    }

    @Test
    fun systemNoticesAreListedThenMarkedRead() {
        val me = MainScreen.user("13920000303", 0)
        val page = header(R.id.conversation_sys_notice, SysNoticeActivity::class.java)
        // sign-up left a welcome notice; showing it marks it read on the backend
        assertTrue(AppHost.texts(page.window.decorView).contains("Welcome! Complete your profile to meet more people."))
        assertEquals(0, apiAs(me, "message/v2USystemMsg").getAsJsonObject("data")["read_num"].asInt)
    }

    @Test
    fun callRecordsListThePaidCall() {
        val me = MainScreen.user("13920000304", 0)
        // seedUid returns the id of the seeded woman named Lily, as seen by this account.
        val lily = com.fenriria.jasmine.mychat.seedUid(me, "Lily")
        AppHost.backend.credit(me.userId, 2000)
        // A call first needs a room from chattime; videoCost with that room then bills it and
        // leaves a record. The 2000 credit lets the charge go through.
        val room = apiAs(me, "charge/chattime?aid=$lily").getAsJsonObject("data")["roomid"].asString
        apiAs(me, "charge/videoCost?aid=$lily&room_id=$room&mark=0")
        val page = header(R.id.conversation_my_contact, CallRecordsActivity::class.java)
        val shown = AppHost.texts(page.window.decorView)
        // The record text must start with the video label followed by " 30 ". Printing `shown` on
        // failure shows everything that was on screen.
        assertTrue(shown.toString(), shown.contains("Lily") && shown.any { it.startsWith(page.getString(R.string.callrecords_video) + " 30 ") })
    }

    @Test
    fun callRecordsLoadTheNextPageAtTheEndOfTheList() {
        val me = MainScreen.user("13920000306", 0)
        val lily = com.fenriria.jasmine.mychat.seedUid(me, "Lily")
        AppHost.backend.credit(me.userId, 50000)
        // Twenty-one billed calls give more records than the first page holds, so scrolling to the
        // end must fetch one more.
        repeat(21) {
            val room = apiAs(me, "charge/chattime?aid=$lily").getAsJsonObject("data")["roomid"].asString
            apiAs(me, "charge/videoCost?aid=$lily&room_id=$room&mark=0")
        }
        val list = header(R.id.conversation_my_contact, CallRecordsActivity::class.java)
            .findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView).view
        val firstPage = list.adapter!!.itemCount
        // Scrolling far past the end reaches the bottom of the list whatever its height, which is
        // what triggers the next-page load.
        list.scrollBy(0, 100000)
        AppHost.settle(1500)
        // The count is compared with whatever the first page held, so the test does not depend on
        // the page size.
        assertEquals(firstPage + 1, list.adapter!!.itemCount)
    }

    @Test
    fun womanGreetsTodaysRecommendedMenWithATemplate() {
        val woman = MainScreen.user("13920000305", 1)
        // Marks the woman as verified first, and the greet call saves the template the dialog
        // later offers.
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.realName(woman)
        apiAs(woman, "message/greet?type=1&second=0&content=晚上好")
        val main = MainScreen.main()
        // Opens the recommended-men page through the app's route parser, as a route action would,
        // rather than from a view on the main screen.
        AppContext.iRouteParser!!.parserRouteAction(main, com.zaldanex.allclass.lib_common.route.bean.ActionEntity().apply { id = com.zaldanex.allclass.lib_common.route.ActionType.actionLuckRecommendActivity })
        val page = AppHost.follow(main, LuckRecommendActivity::class.java)!!
        AppHost.settle(1500)
        // a first try, sent with no greeting picked, asks for one; the next tap goes on with the same men
        page.findViewById<android.view.View>(R.id.btn_accost).performClick()
        AppHost.settle(1500)
        AppHost.showingDialogFragment(page)!!.requireView().findViewById<android.view.View>(R.id.btnSend).performClick()
        AppHost.settle(500)
        assertEquals(page.getString(R.string.luck_recommend_select_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        page.findViewById<android.view.View>(R.id.btn_accost).performClick()
        AppHost.settle(1500)
        // the men of the row not yet greeted, as the page collected them for sending
        @Suppress("UNCHECKED_CAST")
        val listed = (LuckRecommendActivity::class.java.getDeclaredField("unAccostUserIdList").apply { isAccessible = true }.get(page) as List<String>).toList()
        assertTrue(listed.isNotEmpty())
        val dialog = AppHost.showingDialogFragment(page)!!
        tapText(dialog.requireView(), "晚上好")
        dialog.requireView().findViewById<android.view.View>(R.id.btnSend).performClick()
        AppHost.settle(1500)
        // every man listed was greeted: the backend records the pairs
        assertTrue(apiAs(woman, "message/getfriend").getAsJsonArray("data").map { it.asString }.containsAll(listed))
        assertEquals(page.getString(R.string.luck_recommend_send_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
