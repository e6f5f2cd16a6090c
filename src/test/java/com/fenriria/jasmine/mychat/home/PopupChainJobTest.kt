/*
 * Walks the chain of dialogs the main screen shows one after another after login. Men in these
 * tests first dismiss a YouthAlertDialog, while women start at the avatar tip. The chain continues
 * with the greeting offer and a text notice, then the new-user gift bag, privacy tip or new-user
 * tasks, and separately the upgrade dialog. Each step finds the dialog fragment on screen with
 * HomeJobs.shown, clicks one of its buttons and settles so the next dialog can appear. The order
 * of taps must match the order the app presents the dialogs, or shown returns null at the step
 * that broke. Outcomes are checked against the backend, toasts and the next started intent.
 */
package com.fenriria.jasmine.mychat.home

import android.view.View
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_im_ui.dialog.GreetAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.YouthAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The pop-up chain the main screen opens after login. */
@RunWith(RobolectricTestRunner::class)
class PopupChainJobTest {

    @Before
    fun setUp() = HomeJobs.clean()

    @org.junit.After
    fun tearDown() = HomeJobs.close()

    /** Taps [id] on the chain's dialog of type [T], then lets the next one come. */
    private inline fun <reified T : androidx.fragment.app.DialogFragment> tap(main: MainActivity, id: Int) {
        // A null result from shown fails the test here through !!, at the step whose dialog did
        // not appear.
        HomeJobs.shown<T>(main)!!.requireView().findViewById<View>(id).performClick()
        AppHost.settle(1500)
    }

    @Test
    fun newManIsAskedForAnAvatarThenOfferedABatchOfWomenToGreet() {
        val main = HomeJobs.openMain("13910000011", 0)
        // a man without youth mode is first told about it
        tap<YouthAlertDialog>(main, R.id.btnAgree)
        val tip = HomeJobs.shown<UploadHeadTipDialog>(main)
        // Submitting before any photo is uploaded only prompts for one.
        tip!!.requireView().findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(main.getString(R.string.edituser_upload_head), ShadowToast.getTextOfLatestToast())
        tip.requireView().findViewById<View>(R.id.ivClose).performClick()
        AppHost.settle(1500)
        val greet = HomeJobs.shown<GreetAlertDialog>(main)!!
        // The targetUserId values of greedNewList are the people offered for greeting. After
        // btnToGreet, message/getfriend must list every one of them. Both sides are compared as
        // strings, since the friend list is read with asString.
        val offered = greet.greetEntity!!.greedNewList!!.map { it.targetUserId }
        assertTrue(offered.isNotEmpty())
        greet.requireView().findViewById<View>(R.id.btnToGreet).performClick()
        AppHost.settle(1500)
        val chatted = HomeJobs.ask("message/getfriend")!!.asJsonArray.map { it.asString }
        assertTrue(chatted.containsAll(offered.map { it.toString() }))
    }

    @Test
    fun womanWhoClosesTheAvatarTipIsOfferedMenToGreet() {
        val main = HomeJobs.openMain("13910000012", 1)
        tap<UploadHeadTipDialog>(main, R.id.ivClose)
        val greet = HomeJobs.shown<GreetAlertDialog>(main)!!
        // Deselecting everyone leaves the dialog open with a prompt.
        val rows = greet.requireView().findViewById<android.widget.GridView>(R.id.rvGreetUserList)
        for (i in 0 until rows.childCount) rows.getChildAt(i).findViewById<View>(R.id.btnSelect).performClick()
        greet.requireView().findViewById<View>(R.id.btnToGreet).performClick()
        assertEquals(main.getString(R.string.greet_not_nobody), ShadowToast.getTextOfLatestToast())
        // The greet_not_nobody toast appears, and the dialog must still be showing afterwards.
        assertTrue(greet.dialog!!.isShowing)
    }

    @Test
    fun closingTheGreetingOfferShowsTheNoticeThenTheNewUserGift() {
        val main = HomeJobs.openMain("13910000013", 0)
        tap<YouthAlertDialog>(main, R.id.btnAgree)
        tap<UploadHeadTipDialog>(main, R.id.ivClose)
        // btnGreetClose closes the offer without greeting anyone, which moves the chain on to the
        // text notice.
        tap<GreetAlertDialog>(main, R.id.btnGreetClose)
        val notice = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog>(main)!!
        // The notice text is the test server's welcome message, read from the dialog's window.
        assertTrue(AppHost.texts(notice.dialog!!.window!!.decorView).contains("Welcome to the test server."))
        notice.requireView().findViewById<View>(R.id.ivClose).performClick()
        AppHost.settle(1500)
        // a new man is then offered the new-user gift bag, which leads to heartbeat matching
        val gift = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.NewUserGiftBagTipDialog>(main)!!
        gift.requireView().findViewById<View>(R.id.btnUse).performClick()
        AppHost.settle(500)
        // Using the gift bag must start HeartbeatMatchingActivity.
        assertEquals(com.zaldanex.allclass.lib_im_ui.home.HeartbeatMatchingActivity::class.java.name, AppHost.nextStarted(main)?.component?.className)
    }

    @Test
    fun womanWhoAgreesToThePrivacyNoticeIsOfferedTheNewUserTasks() {
        val main = HomeJobs.openMain("13910000017", 1)
        tap<UploadHeadTipDialog>(main, R.id.ivClose)
        tap<GreetAlertDialog>(main, R.id.btnGreetClose)
        tap<com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog>(main, R.id.ivClose)
        tap<com.zaldanex.allclass.lib_im_ui.dialog.NewUserPrivacyTipDialog>(main, R.id.btnAgree)
        // For a woman, agreeing to the privacy tip must be followed by a NewGiftReceiveDialog.
        assertTrue(HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.NewGiftReceiveDialog>(main) != null)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // 2048 generated bytes are first PUT to the backend's media path, so the upgrade URL
        // points at a file that can be downloaded.
        val apk = AppHost.backend.baseUrl() + "media/app/mychat-2.apk"
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(apk)
            .put(okhttp3.RequestBody.create(null, ByteArray(2048) { it.toByte() })).build()).execute().close()
        // old is a record with version_num 0 and is_upgrade 0. The finally block publishes it
        // again so later tests are not offered this upgrade.
        val old = com.google.gson.JsonParser.parseString("{\"version_num\":0,\"url\":\"\",\"content\":\"\",\"is_upgrade\":0,\"type\":0,\"app_down\":1}").asJsonObject
        // The published record has version_num 99999, is_upgrade 1 and the uploaded file's URL.
        // Opening the main screen must then show UpdateAlertDialog with its content "新版本".
        AppHost.backend.publishUpgrade(com.google.gson.JsonParser.parseString(
            "{\"version_num\":99999,\"url\":\"$apk\",\"content\":\"新版本\",\"is_upgrade\":1,\"type\":1,\"app_down\":1}").asJsonObject)
        try {
            // The shadow package manager is set to report that this app may request package
            // installs.
            org.robolectric.Shadows.shadowOf(com.zaldanex.allclass.lib_common.AppContext.context.packageManager).setCanRequestPackageInstalls(true)
            val main = HomeJobs.openMain("13910000014", 0)
            val update = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.UpdateAlertDialog>(main)!!
            assertTrue(AppHost.texts(update.dialog!!.window!!.decorView).contains("新版本"))
            update.requireView().findViewById<View>(R.id.btn_update).performClick()
            AppHost.settle(3000)
            // downloaded with progress, then handed to the package installer
            assertEquals("application/vnd.android.package-archive", AppHost.nextStarted(main)?.type)
        } finally {
            AppHost.backend.publishUpgrade(old)
        }
    }

    @Test
    fun avatarPickedFromTheTipBecomesTheProfilePhoto() {
        val main = HomeJobs.openMain("13910000015", 0)
        tap<YouthAlertDialog>(main, R.id.btnAgree)
        val tip = HomeJobs.shown<UploadHeadTipDialog>(main)!!
        tip.requireView().findViewById<View>(R.id.ivUpload).performClick()
        AppHost.settle(300)
        // The ivUpload tap opens a picker, and UserCenterJobs.albumPhoto supplies a photo to it
        // before the tip is submitted.
        com.fenriria.jasmine.mychat.usercenter.UserCenterJobs.albumPhoto(main)
        AppHost.settle(1000)
        tip.requireView().findViewById<View>(R.id.btnSubmit).performClick()
        AppHost.settle(1500)
        val uid = com.zaldanex.allclass.lib_common.UserController.userId
        // The stored avatar URL must contain "avatar/" followed by the user id and a dash. isAdded
        // being false means the tip closed itself after the upload.
        assertTrue(HomeJobs.ask("user/v2UserDetail?counterparty_id=$uid")!!.asJsonObject["avatar"].asString.contains("avatar/$uid-"))
        assertTrue(!tip.isAdded)
    }

    @Test
    fun laterStartOffersTheNewUserTasksWhoseButtonLeadsToTheTask() {
        com.fenriria.jasmine.mychat.SignUp.asUser("13910000016", 0)
        HomeJobs.ask("userinfo/guide") // the gift bag was handed out at an earlier start
        // The same phone is opened again after signing up, so this counts as a later start.
        val main = HomeJobs.openMain("13910000016", 0)
        tap<UploadHeadTipDialog>(main, R.id.ivClose)
        tap<GreetAlertDialog>(main, R.id.btnGreetClose)
        tap<com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog>(main, R.id.ivClose)
        // no gift bag is due, so the new-user tasks follow; the first one leads to the profile editor
        val tasks = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.NewGiftReceiveDialog>(main)!!
        val put = tasks.requireView().findViewById<android.widget.Button>(R.id.btnPut)
        // The first task's button reads "Avatar", and clicking it must start EditUserActivity.
        assertEquals("Avatar", put.text.toString())
        put.performClick()
        AppHost.settle(500)
        assertEquals(com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity::class.java.name, AppHost.nextStarted(main)?.component?.className)
        // a finished task's award is announced over IM ("title,award") and shown three seconds later
        val me = com.zaldanex.allclass.lib_common.UserController.authUserEntity
        // The award arrives as a custom IM message with type "type44" and text "Avatar,10 coins".
        // The part after the comma, "10 coins", is what tvAward must show.
        val award = "{\"type\":\"type44\",\"text\":\"Avatar,10 coins\"}".toByteArray()
        // The sender is the seeded user id that seedUid returns for "Lily".
        com.tencent.imsdk.v2.IMServer.sendMessage(com.fenriria.jasmine.mychat.seedUid(me, "Lily"), me.userId,
            com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createCustomMessage(award, ""))
        // The 3500 wait covers the three-second delay before NewGiftAwardDialog appears.
        AppHost.settle(3500)
        val shown = HomeJobs.shown<com.zaldanex.allclass.lib_im_ui.dialog.NewGiftAwardDialog>(main)!!
        assertEquals("10 coins", shown.requireView().findViewById<android.widget.TextView>(R.id.tvAward).text.toString())
    }
}
