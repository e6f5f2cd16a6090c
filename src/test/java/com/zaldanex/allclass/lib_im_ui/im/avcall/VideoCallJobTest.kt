/*
 * Checks the video-call flows against AppHost's backend and the IM and TRTC fakes. Most tests make
 * a male account, seed the woman Lily with seedUid and credit diamonds. They then start a call
 * from the chat screen, a greeting or a continue-video offer, each time going through the price
 * tip's video button. Incoming events are injected through IMServer and TRTCServer. Results are
 * read from the next started activity, the call screen's texts, its VideoCallViewModel or the
 * backend's diamond balance. Camera and microphone permissions are granted up front so the flows
 * do not stop at a permission check.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.Manifest
import android.content.Intent
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.MainScreen
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.seedUid
import com.tencent.imsdk.v2.IMServer
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Placing a call from the chat screen, a call coming in over IM signaling, the offer to call again, video greetings, beauty. */
@RunWith(RobolectricTestRunner::class)
class VideoCallJobTest {

    @Before
    fun setUp() {
        MainScreen.start()
        // Grants both permissions on the shadow application, so permission checks in the call
        // flows see them as already granted.
        shadowOf(AppContext.context as android.app.Application)
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Opens the chat with Lily, taps the video button and confirms the price tip. The chat is
     * returned so the caller can see what it launched; with diamonds at 0 no credit is made.
     */
    private fun dialFromChat(phone: String, diamonds: Int): ChatActivity {
        val me = MainScreen.user(phone, 0)
        val lily = seedUid(me, "Lily")
        if (diamonds > 0) AppHost.backend.credit(me.userId, diamonds)
        val main = MainScreen.main()
        // The chat screen takes its peer as a JSON string under "intentJsonParam", holding Lily's
        // id and title.
        val intent = Intent(main, ChatActivity::class.java).putExtra("intentJsonParam", "{\"userId\":\"$lily\",\"title\":\"Lily\"}")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        AppHost.settle(1500)
        chat.findViewById<android.view.View>(R.id.chatUserVideo).performClick()
        AppHost.settle(1500)
        val tip = AppHost.showingDialogFragment(chat)!!
        tip.requireView().findViewById<android.view.View>(R.id.video_stn).performClick()
        AppHost.settle(1500)
        return chat
    }

    @Test
    fun withoutBalanceTheQuickTopUpOpensInsteadOfTheCall() {
        val chat = dialFromChat("13920000201", 0)
        // With no balance, confirming the tip opens the quick top-up instead of the call screen.
        assertEquals(RechargeFloatActivity::class.java.name, AppHost.nextStarted(chat)?.component?.className)
    }

    @Test
    fun withDiamondsTheCallScreenOpensAndRings() {
        val chat = dialFromChat("13920000202", 2000)
        val call = AppHost.follow(chat, VideoCallActivity::class.java)!!
        AppHost.settle(1000)
        // The call screen shows its ringing text while the call is unanswered.
        assertTrue(AppHost.texts(call.window.decorView).contains("正在等待对方接听…"))
    }

    @Test
    fun answeredCallIsBilledByTheBackend() {
        val chat = dialFromChat("13920000204", 2000)
        val call = AppHost.follow(chat, VideoCallActivity::class.java)!!
        AppHost.settle(1000)
        // ViewModelProvider on the activity returns the activity's own VideoCallViewModel, so the
        // invite id and room are the ones the call uses.
        val info = androidx.lifecycle.ViewModelProvider(call)[VideoCallViewModel::class.java].videoCallTotalInfo!!
        val lily = info.targetUser!!.userId
        // Lily accepts the invite over IM signaling, quoting the same room id.
        IMServer.accept(lily, info.inviteID, "{\"version\":4,\"call_type\":2,\"businessID\":\"av_call\",\"room_id\":${info.videoCallEntity!!.roomID},\"call_end\":-1}")
        AppHost.settle(1000)
        // Lily joining the room starts the call; the settle of 4000 covers the first billing tick.
        com.tencent.trtc.TRTCServer.enterRoom(info.videoCallEntity!!.roomID, lily)
        AppHost.settle(4000)
        // the first tick (at 2 s) pays 30 seconds at 60 diamonds a minute
        assertEquals(1970, AppHost.backend.diamonds(com.zaldanex.allclass.lib_common.UserController.userId))
    }

    @Test
    fun incomingInvitationShowsTheCallDialog() {
        val me = MainScreen.user("13920000203", 0)
        val lily = seedUid(me, "Lily")
        val main = MainScreen.main()
        // Lily invites this user over IM signaling with a call payload and a 30-second timeout.
        IMServer.invite(lily, me.userId, "{\"version\":1,\"call_type\":1,\"businessID\":\"av_call\",\"room_id\":4321,\"call_end\":-1}", 30)
        AppHost.settle(2000)
        val dialog = AppHost.showingDialogFragment(main) as com.zaldanex.allclass.lib_im_ui.dialog.VideoCallDialog
        val shown = AppHost.texts(dialog.dialog!!.window!!.decorView)
        // The dialog shows the caller's name and her per-minute price.
        assertTrue(shown.containsAll(listOf("Lily", "60钻石/分钟")))
        dialog.requireView().findViewById<android.view.View>(R.id.answering).performClick()
        AppHost.settle(500)
        assertEquals(VideoCallActivity::class.java.name, AppHost.nextStarted(main)?.component?.className)
    }

    @Test
    fun continueVideoMessageLeadsToACallAgain() {
        val me = MainScreen.user("13920000206", 0)
        val lily = seedUid(me, "Lily")
        AppHost.backend.credit(me.userId, 2000)
        val main = MainScreen.main()
        // A type51 custom message from Lily, carrying her id and nickname, is the offer to call
        // again.
        val offer = "{\"type\":\"type51\",\"id\":\"$lily\",\"nickname\":\"Lily\"}"
        IMServer.sendMessage(lily, me.userId, com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createCustomMessage(offer.toByteArray(), ""))
        AppHost.settle(1000)
        val page = AppHost.follow(main, com.zaldanex.allclass.lib_im_ui.usercenter.ContinueVideoActivity::class.java)!!
        page.findViewById<android.view.View>(R.id.alert_dialog_confirm).performClick()
        AppHost.settle(1500)
        AppHost.showingDialogFragment(page)!!.requireView().findViewById<android.view.View>(R.id.video_stn).performClick()
        AppHost.settle(1500)
        assertEquals(VideoCallActivity::class.java.name, AppHost.nextStarted(page)?.component?.className)
    }

    @Test
    fun recommendedVideoGreetingLeadsToACall() {
        val me = MainScreen.user("13920000207", 0)
        AppHost.backend.credit(me.userId, 2000)
        val main = MainScreen.main()
        // The greeting dialog is already on the main screen; single() also asserts there is
        // exactly one.
        val greet = main.supportFragmentManager.fragments.filterIsInstance<com.zaldanex.allclass.lib_im_ui.dialog.RecommandVideoGreetDialog>().single()
        greet.requireView().findViewById<android.view.View>(R.id.greetChat).performClick()
        AppHost.settle(1500)
        val tip = main.supportFragmentManager.fragments.filterIsInstance<com.zaldanex.allclass.lib_im_ui.dialog.CallVideoTipsDialog>().single()
        tip.requireView().findViewById<android.view.View>(R.id.video_stn).performClick()
        AppHost.settle(1500)
        assertEquals(VideoCallActivity::class.java.name, AppHost.nextStarted(main)?.component?.className)
        // The greeting dialog is gone once the call starts.
        assertTrue(!greet.isAdded)
    }

    @Test
    fun videoGreetingPageRingsAndAgreeingCallsTheSender() {
        val me = MainScreen.user("13920000208", 0)
        AppHost.backend.credit(me.userId, 2000)
        val main = MainScreen.main()
        // the backend's greeting opens after its greet_time (10 s)
        AppHost.settle(10000)
        val first = AppHost.follow(main, com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity::class.java)!!
        // The backend's own greeting comes from Lily.
        assertEquals(seedUid(me, "Lily"), first.videoGreetIntent!!.userId)
        // the page opened by its route for another woman (100 diamonds a minute): agreeing calls the woman it shows
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.route(main, com.zaldanex.allclass.lib_common.route.ActionType.actionVideoGreetActivity,
            com.zaldanex.allclass.lib_im_ui.bean.VideoGreetIntent().apply { userId = seedUid(me, "Zoe"); nickName = "Zoe"; videoUrl = AppHost.backend.baseUrl() + "media/seed/zoe.mp4" })
        val page = AppHost.follow(main, com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity::class.java)!!
        val sender = page.videoGreetIntent!!.userId
        page.findViewById<android.view.View>(R.id.videoGreetAgree).performClick()
        AppHost.settle(1500)
        // the page closes and the price tip for calling the sender comes up
        assertTrue(page.isFinishing)
        AppHost.showingDialogFragment(page)!!.requireView().findViewById<android.view.View>(R.id.video_stn).performClick()
        AppHost.settle(1500)
        val call = AppHost.follow(page, VideoCallActivity::class.java)!!
        AppHost.settle(500)
        // The call screen targets the greeting's sender, not Lily from the first greeting.
        assertEquals(sender, androidx.lifecycle.ViewModelProvider(call)[VideoCallViewModel::class.java].videoCallTotalInfo!!.targetUser!!.userId)
        // her price is on the call screen
        assertTrue(AppHost.texts(call.window.decorView).contains("视频通话 100钻石/分钟"))
    }

    @Test
    fun beautySettingOpensItsPanel() {
        MainScreen.user("13920000205", 1)
        val page = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.BeautySettingActivity::class.java).setup().get()
        AppHost.settle(500)
        page.findViewById<android.view.View>(R.id.videoChatBeauty).performClick()
        AppHost.settle(500)
        assertEquals(com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.BeautyManageDialog::class.java.name, AppHost.showingDialogFragment(page)?.javaClass?.name)
        // the white filter's cell, once chosen, is the one the panel marks
        val filters = com.tencent.beauty.config.BeautyConfig.getFilterConfigList()
        // indexOfFirst gives -1 if no filter has this title, and filters[white] would then throw.
        val white = filters.indexOfFirst { it.title == R.string.filter_title_bl }
        com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule.updateBeautyType(filters[white])
        // getLookupSticker returns the index of the chosen filter in the list it is given.
        assertEquals(white, com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule.getLookupSticker(filters))
    }
}
