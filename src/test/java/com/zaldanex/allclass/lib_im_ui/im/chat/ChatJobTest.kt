/*
 * Robolectric tests that drive the chat features through the app's own screens: each test creates
 * its own account with a distinct phone number, gets a peer uid from seedUid, and injects that
 * peer's messages through IMServer.sendMessage. Screens are opened by intent, by menu taps or by
 * following the activity another screen starts. After each action, AppHost.settle pauses so
 * asynchronous loading and replies can land. Only then are views, toasts, started activities or
 * backend answers from apiAs checked. MainScreen.user takes 0 for the accounts the tests treat as
 * men and 1 for women.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Intent
import android.widget.EditText
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.MainScreen
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.apiAs
import com.fenriria.jasmine.mychat.seedUid
import com.fenriria.jasmine.mychat.seedUser
import com.fenriria.jasmine.mychat.rowWith
import com.fenriria.jasmine.mychat.tapText
import com.tencent.imsdk.v2.IMServer
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.zaldanex.allclass.lib_im_ui.dialog.RealnameAuthDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity

/** Conversations, the chat screen, its buttons, quick replies and menu, the incoming-message float. */
@RunWith(RobolectricTestRunner::class)
class ChatJobTest {

    /**
     * MainScreen.start runs before every test, ahead of the user creation and screens each test
     * builds.
     */
    @Before
    fun setUp() = MainScreen.start()

    /**
     * Builds the message with the IM SDK's message manager so that IMServer.sendMessage can
     * deliver it to the signed-in user as if the peer had sent it.
     */
    private fun text(s: String) = V2TIMManager.getMessageManager().createTextMessage(s)

    /**
     * Passes the peer as a JSON string under the intentJsonParam extra, holding userId and title.
     * Robolectric's setup() takes the activity through create, start and resume, and the 1500 ms
     * settle gives its loading time to finish.
     */
    private fun openChat(me: AuthUserEntity, peer: String, title: String): ChatActivity {
        val main = MainScreen.main()
        val intent = Intent(main, ChatActivity::class.java).putExtra("intentJsonParam", "{\"userId\":\"$peer\",\"title\":\"$title\"}")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        AppHost.settle(1500)
        return chat
    }

    /**
     * The option is a string resource id, not a position. The title bar's right icon opens the
     * menu as a dialog fragment, and the entry whose text matches that string is tapped in the
     * dialog's window.
     */
    private fun menu(chat: ChatActivity, option: Int) {
        chat.findViewById<android.view.View>(R.id.titleRightIcon).performClick()
        AppHost.settle(500)
        tapText(AppHost.showingDialogFragment(chat)!!.dialog!!.window!!.decorView, chat.getString(option))
    }

    @Test
    fun replyFromSomeoneIChattedWithIsListedWithItsUnreadCount() {
        val me = MainScreen.user("13920000101", 0)
        val lily = seedUid(me, "Lily")
        // Marks Lily as someone this user has chatted with. The last test skips this call, and her
        // message is folded among strangers there instead of getting its own row.
        apiAs(me, "message/addfriend?friend_uid=$lily")
        val main = MainScreen.main()
        IMServer.sendMessage(lily, me.userId, text("在吗"))
        AppHost.settle(1000)
        MainScreen.tab(main, R.id.tab_msg)
        // rowWith finds the conversation row holding both the message text and an unread badge;
        // one incoming message gives a badge of "1".
        val row = rowWith(main.window.decorView, "在吗", R.id.conversationUnread)
        println(AppHost.texts(row))
        assertEquals("1", row.findViewById<android.widget.TextView>(R.id.conversationUnread).text.toString())
    }

    @Test
    fun sentTextGoesToThePeerAndRecordsTheChat() {
        val me = MainScreen.user("13920000102", 0)
        val lily = seedUid(me, "Lily")
        // The incoming message is sent before the chat opens, so it is already counted in before,
        // and sending must add exactly one row.
        IMServer.sendMessage(lily, me.userId, text("在吗"))
        val chat = openChat(me, lily, "Lily")
        val list = chat.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.chatListLayout).adapter!!
        val before = list.itemCount
        chat.findViewById<EditText>(R.id.multi_input_edit).setText("你好")
        AppHost.settle(300)
        chat.findViewById<android.view.View>(R.id.multi_input_send).performClick()
        AppHost.settle(1500)
        assertEquals(before + 1, list.itemCount)
        // both sides' messages show on the screen, the newest at the bottom
        assertEquals(listOf("在吗", "你好"), AppHost.texts(chat.findViewById(R.id.chatListLayout)).filter { it == "在吗" || it == "你好" })
        // the chat's first message shows its time above it
        assertTrue(rowWith(chat.findViewById(R.id.chatListLayout), "在吗", R.id.chatTime).findViewById<android.view.View>(R.id.chatTime).isShown)
        // the first message that went through records the pair as having chatted
        assertEquals(lily.toLong(), apiAs(me, "message/getfriend").getAsJsonArray("data")[0].asLong)
    }

    @Test
    fun remarkFromTheChatMenuIsStored() {
        val me = MainScreen.user("13920000103", 0)
        val lily = seedUid(me, "Lily")
        val chat = openChat(me, lily, "Lily")
        menu(chat, R.string.chat_action_settingalia)
        val dialog = AppHost.showingDialogFragment(chat)!!
        dialog.requireView().findViewById<EditText>(R.id.etContent).setText("小丽")
        dialog.requireView().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        // the backend now names her by the remark wherever it lists her for me
        AppHost.waitUntil { runCatching { seedUser(me, "Lily", shownAs = "小丽") }.isSuccess }
        assertEquals(lily, seedUser(me, "Lily", shownAs = "小丽")["uid"].asString)
        // and the chat's title shows it
        assertEquals("小丽", chat.findViewById<android.widget.TextView>(R.id.titleBarTitle).text.toString())
    }

    @Test
    fun blockFromTheChatMenuStopsHerMessages() {
        val me = MainScreen.user("13920000104", 0)
        val lily = seedUid(me, "Lily")
        val chat = openChat(me, lily, "Lily")
        menu(chat, R.string.chat_action_black)
        // sendMessage returns a result code instead of throwing. Right after the menu tap, with no
        // settle in between, a message from Lily is refused with ERR_IN_PEER_BLACKLIST.
        assertEquals(IMServer.ERR_IN_PEER_BLACKLIST, IMServer.sendMessage(lily, me.userId, text("在吗")))
    }

    @Test
    fun imageButtonNeedsVipForMenAndRealNameForWomen() {
        // The account made with 0 has no VIP, so the image button only shows the chat_only_vip
        // toast.
        val man = MainScreen.user("13920000105", 0)
        val chat = openChat(man, seedUid(man, "Lily"), "Lily")
        chat.findViewById<android.view.View>(R.id.chatUserSendImage).performClick()
        AppHost.settle(300)
        assertEquals(chat.getString(R.string.chat_only_vip), ShadowToast.getTextOfLatestToast())

        // This account is made with 1 and is not real-name verified, so the same button opens
        // RealnameAuthDialog instead; the dialog is compared by class name.
        val woman = MainScreen.user("13920000106", 1)
        val her = openChat(woman, man.userId, "Tom")
        her.findViewById<android.view.View>(R.id.chatUserSendImage).performClick()
        AppHost.settle(500)
        assertEquals(RealnameAuthDialog::class.java.name, AppHost.showingDialogFragment(her)?.javaClass?.name)
    }

    /**
     * Opens the gift dialog, picks its first gift and presses the bottom button to send it. The
     * 2000 ms wait covers the payment and any screen it starts.
     */
    private fun sendFirstGift(chat: ChatActivity) {
        chat.findViewById<android.view.View>(R.id.chatUserSendGift).performClick()
        AppHost.settle(1500)
        val dialog = AppHost.showingDialogFragment(chat)!!.requireView()
        val cells = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvGiftlistView)
        // getChildAt(0) needs the gift grid to have laid out at least one cell during the 1500 ms
        // wait above, or it returns null.
        cells.getChildAt(0).performClick()
        AppHost.settle(300)
        dialog.findViewById<android.view.View>(R.id.giftContainerBottomOperator).performClick()
        AppHost.settle(2000)
    }

    @Test
    fun giftIsPaidFromTheBalanceOrSendsToTopUp() {
        // A new account with no credit cannot pay, so sending starts RechargeFloatActivity, read
        // back with nextStarted.
        val poor = MainScreen.user("13920000107", 0)
        val chat = openChat(poor, seedUid(poor, "Lily"), "Lily")
        sendFirstGift(chat)
        assertEquals(RechargeFloatActivity::class.java.name, AppHost.nextStarted(chat)?.component?.className)

        val rich = MainScreen.user("13920000108", 0)
        // Credits 1000 diamonds. Success is judged only by the balance falling below 1000,
        // whatever the first gift costs.
        AppHost.backend.credit(rich.userId, 1000)
        val chat2 = openChat(rich, seedUid(rich, "Lily"), "Lily")
        sendFirstGift(chat2)
        assertTrue(AppHost.backend.diamonds(rich.userId) < 1000)
    }

    @Test
    fun reportFromTheChatMenuNeedsAReasonThenIsSent() {
        val me = MainScreen.user("13920000109", 0)
        val chat = openChat(me, seedUid(me, "Lily"), "Lily")
        menu(chat, R.string.chat_action_report)
        val report = AppHost.follow(chat, com.zaldanex.allclass.lib_im_ui.usercenter.ReportActivity::class.java)!!
        AppHost.settle(500)
        // The first press has no reason ticked and must give the report_select_type toast. Only
        // after the harass checkbox and a text are set does the second press give report_success.
        report.findViewById<android.view.View>(R.id.btnReport).performClick()
        AppHost.settle(300)
        assertEquals(report.getString(R.string.report_select_type), ShadowToast.getTextOfLatestToast())
        // The reason is found by its label text, so the checkbox ticked is the one in the row
        // showing report_harass.
        val harass = com.fenriria.jasmine.mychat.rowWith(report.window.decorView, report.getString(R.string.report_harass), R.id.checkbox)
        harass.findViewById<android.widget.CheckBox>(R.id.checkbox).performClick()
        report.findViewById<EditText>(R.id.etContent).setText("骚扰")
        report.findViewById<android.view.View>(R.id.btnReport).performClick()
        AppHost.settle(1500)
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun womanSendsASavedGreetingAsQuickReply() {
        val man = MainScreen.user("13920000110", 0)
        val woman = MainScreen.user("13920000111", 1)
        // Unlike the woman in the image-button test, this one is real-name verified before the
        // greet call saves 晚上好 as one of her greetings.
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.realName(woman)
        apiAs(woman, "message/greet?type=1&second=0&content=晚上好")
        val chat = openChat(woman, man.userId, "Tom")
        chat.findViewById<android.view.View>(R.id.chatUserFastReply).performClick()
        AppHost.settle(1500)
        val dialog = AppHost.showingDialogFragment(chat)!!
        // The quick-reply dialog lists saved greetings by text; tapping one selects it before
        // btnSend.
        tapText(dialog.requireView(), "晚上好")
        dialog.requireView().findViewById<android.view.View>(R.id.btnSend).performClick()
        AppHost.settle(1500)
        // the backend greets him with it, which records the pair as having chatted
        assertTrue(apiAs(woman, "message/getfriend").getAsJsonArray("data").map { it.asString }.contains(man.userId))
    }

    @Test
    fun incomingMessageFloatsOverOtherScreensAndOpensTheChat() {
        val me = MainScreen.user("13920000112", 0)
        val lily = seedUid(me, "Lily")
        // her IM profile, as her own app sets it when she logs in
        IMServer.setUserProfile(lily, "Lily", AppHost.backend.baseUrl() + "media/lily.png")
        val main = MainScreen.main()
        // Lily's message arrives while the main screen is showing, and within 500 ms its text
        // appears in the float view R.id.msg_content.
        IMServer.sendMessage(lily, me.userId, text("晚上好"))
        AppHost.settle(500)
        val float = main.findViewById<android.view.View>(R.id.msg_content)
        assertEquals("晚上好", (float as android.widget.TextView).text.toString())
        tapText(main.window.decorView, "晚上好")
        // Tapping the float starts ChatActivity, and its simpleChatEntity must name the sender,
        // Lily.
        val chat = AppHost.follow(main, ChatActivity::class.java)!!
        assertEquals(lily, chat.simpleChatEntity!!.userId)
    }

    @Test
    fun messagesFromStrangersFoldIntoOneRowThatListsThem() {
        val me = MainScreen.user("13920000113", 0)
        // Unlike the first test, there is no addfriend call here, so Lily counts as a stranger and
        // her conversation folds into one row.
        val lily = seedUid(me, "Lily")
        val main = MainScreen.main()
        IMServer.sendMessage(lily, me.userId, text("你好呀"))
        AppHost.settle(1000)
        MainScreen.tab(main, R.id.tab_msg)
        // The fold row is found by the title ConversationConfig gives it, and tapping it starts
        // StrangerActivity, which must show her message.
        val fold = com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig.instance.stangerUserName
        tapText(main.window.decorView, fold)
        val strangers = AppHost.follow(main, com.zaldanex.allclass.lib_im_ui.im.StrangerActivity::class.java)!!
        AppHost.settle(1000)
        assertTrue(AppHost.texts(strangers.window.decorView).contains("你好呀"))
    }
}
