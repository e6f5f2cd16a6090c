/*
 * Checks the main screen shell: tab switching and the message badge, grey mode across tabs,
 * opening chats from offline-push intents, the double-back exit, the IM login and the
 * system-message poll. Tabs are judged by which fragments in the support fragment manager are not
 * hidden. Incoming IM traffic is injected through IMServer.sendMessage. Started intents, toasts
 * and the task-moved-to-back flag are read through Robolectric shadows. Each test signs in its own
 * phone number through HomeJobs.openMain, between HomeJobs.clean and HomeJobs.close.
 */
package com.fenriria.jasmine.mychat.home

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.SignUp
import com.fenriria.jasmine.mychat.SplashActivity
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.home.IMFragment
import com.zaldanex.allclass.lib_im_ui.home.MineFragment
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Main tabs and badges, presence and background sync. */
@RunWith(RobolectricTestRunner::class)
class MainShellJobTest {

    @Before
    fun setUp() = HomeJobs.clean()

    @org.junit.After
    fun tearDown() = HomeJobs.close()

    private fun open(phone: String, sex: Int) = HomeJobs.openMain(phone, sex)

    /**
     * Returns the classes of all attached fragments that are not hidden. After a tab switch, the
     * previous tab's fragment must drop out of this list, as the first test asserts for
     * HomeFragment.
     */
    private fun shown(main: MainActivity): List<Class<*>> = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }

    @Test
    fun tabsSwitchScreensAndMessagesBadgeTheMsgTab() {
        val main = open("13910000001", 0)
        assertTrue(shown(main).contains(HomeFragment::class.java))
        main.findViewById<View>(R.id.tab_msg).performClick()
        AppHost.settle(500)
        assertTrue(shown(main).contains(IMFragment::class.java))
        assertFalse(shown(main).contains(HomeFragment::class.java))

        // A text message from another user id arrives through the IM server while the message tab
        // is open. One message must show as badge text "1".
        IMServer.sendMessage("1391000", UserController.authUserEntity.userId,
            V2TIMManager.getMessageManager().createTextMessage("你好"))
        AppHost.settle(1000)
        // Searching inside tab_msg ties the badge to the message tab rather than to any
        // tv_tab_badge on the screen.
        val badge = main.findViewById<View>(R.id.tab_msg).findViewById<TextView>(R.id.tv_tab_badge)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())

        main.findViewById<View>(R.id.tab_mine).performClick()
        AppHost.settle(500)
        assertTrue(shown(main).contains(MineFragment::class.java))
    }

    @Test
    fun greyModeStaysOnInTheMomentAndMineTabs() {
        val main = open("13910000006", 0)
        // bg_color is set to 1 after the screen is open, and the grey filter is then checked after
        // each tab click.
        UserController.authUserEntity.bg_color = 1
        // mLayerPaint is a private field of View, read by reflection. The grey filter is expected
        // as the decor view's layer-paint color filter.
        val layerPaint = View::class.java.getDeclaredField("mLayerPaint").apply { isAccessible = true }
        // A ColorMatrix with saturation 0 serves as the reference. Its 20 floats are compared as a
        // list against the filter's matrix.
        val grey = android.graphics.ColorMatrix().apply { setSaturation(0f) }.array.toList()
        for (tab in listOf(R.id.tab_moment, R.id.tab_mine)) {
            main.findViewById<View>(tab).performClick()
            AppHost.settle(500)
            // Both casts fail the test if the layer paint has no filter or a filter of another
            // kind.
            val filter = (layerPaint.get(main.window.decorView) as android.graphics.Paint).colorFilter as android.graphics.ColorMatrixColorFilter
            assertEquals(grey, android.graphics.ColorMatrix().also { filter.getColorMatrix(it) }.array.toList())
        }
    }

    @Test
    fun offlinePushOpensItsChatOnceAndALaterPushOpensItsOwn() {
        open("13910000007", 0)
        // Builds an intent whose "ext" JSON carries an entity with action 1, the sender id and a
        // nickname of "N" plus that id. For example, "10001" gives nickname "N10001".
        fun push(sender: String) = android.content.Intent().putExtra("ext", """{"entity":{"action":1,"sender":"$sender","nickname":"N$sender"}}""")
        val screen = Robolectric.buildActivity(MainActivity::class.java, push("10001")).setup()
        // generateSequence stops at the first null, so chats() drains every queued start. It keeps
        // only the userId parsed from the intentJsonParam of ChatActivity launches. Because
        // draining removes intents, each call sees only launches since the previous call.
        fun chats() = generateSequence { shadowOf(screen.get()).nextStartedActivity }
            .filter { it.component?.className == ChatActivity::class.java.name }
            .map { com.google.gson.JsonParser.parseString(it.getStringExtra("intentJsonParam")).asJsonObject["userId"].asString }.toList()
        try {
            assertEquals(listOf("10001"), chats())
            // Pausing and resuming with the same intent must not open the chat again. Only a new
            // intent carrying another sender opens a second chat, here for "10002".
            screen.pause().resume()
            assertEquals(emptyList<String>(), chats())
            screen.pause().newIntent(push("10002")).resume()
            assertEquals(listOf("10002"), chats())
        } finally {
            // runCatching keeps an error while tearing down the activity from replacing the
            // assertion's own result.
            runCatching { screen.pause().stop().destroy() }
        }
    }

    @Test
    fun backTwiceSendsTheAppToTheBackground() {
        val main = open("13910000003", 1)
        // The first back press shows the exit tip toast and leaves the task in front. A second
        // press, sent right after, moves the task to the back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.app_exit_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }

    @Test
    fun mainScreenLogsIntoImAndPollsTheSystemMessages() {
        // he has chatted with Rose, who opens her app again before he starts his
        val rose = SignUp.asUser("13910000005", 1)
        // Each call goes out as whoever SignUp.asUser signed in last. The order of sign-ins
        // therefore decides whose nickname becomes Rose and who adds whom as a friend.
        HomeJobs.ask("userinfo/newEditInfo?nickname=Rose")
        SignUp.asUser("13910000004", 0)
        HomeJobs.ask("message/addfriend?friend_uid=${rose.userId}")
        SignUp.asUser("13910000005", 1)
        val main = open("13910000004", 0)
        // Opening the main screen must log the IM SDK in as the app's signed-in user.
        assertEquals(UserController.authUserEntity.userId, V2TIMManager.getInstance().loginUser)
        // The 30 s system-message poll hands its flags on: the TV wall follows the server's "tv" (0),
        // and Rose coming online is shown once.
        AppHost.settle(1000)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertFalse(home.requireView().findViewById<View>(R.id.llTvWall).isShown)
        val online = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.FriendlinessUserOnlineTipDialog>(main)!!
        // The online tip names the friend by the nickname set at the start of the test.
        assertEquals("Rose", online.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
    }
}
