/*
 * Checks user-center flows: nickname and city editing, tags, the real-name face check, daily
 * sign-in, album photos, videos, the voice signature, greeting templates and real-person
 * certification. UserCenterJobs.start prepares each test. person(sex) signs in a new man (0) or
 * woman (1). fromMine, main, mineTab, route and open reach the screen under test. Each change made
 * through the UI is confirmed by reading the server's data through UserCenterJobs.api, mostly
 * inside AppHost.waitUntil so uploads and requests may finish later. Teardown sets
 * WbCloudFaceVerifySdk.verifySucceeds back to false after the real-name test sets it to true.
 */
package com.fenriria.jasmine.mychat.usercenter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.zaldanex.allclass.lib_common.UserController
import com.zhy.view.flowlayout.TagFlowLayout
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RealnameAuthDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.LabelActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RealNameAuthActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserAlbumActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserVideoActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.VoiceSignaturesActivity
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Edit profile, tags, real-name verification, real-person certification, daily sign-in, greeting templates. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {

    @Before
    fun setUp() = UserCenterJobs.start()

    @After
    fun tearDown() {
        WbCloudFaceVerifySdk.verifySucceeds = false
    }

    /**
     * Returns data.userinfo from user/v3Particular for the given user, as the server holds it
     * rather than as the screen shows it.
     */
    private fun userinfo(user: com.zaldanex.allclass.lib_common.beans.AuthUserEntity) =
        UserCenterJobs.api(user, "user/v3Particular").getAsJsonObject("data").getAsJsonObject("userinfo")

    @Test
    fun editingTheNicknameSavesItAndShowsIt() {
        val me = UserCenterJobs.person(0)
        val edit = UserCenterJobs.fromMine(R.id.ivUserEdit, EditUserActivity::class.java)
        edit.findViewById<View>(R.id.llNickname).performClick()
        AppHost.settle(300)
        // The nickname editor is a dialog fragment, and its dialog holds etContent and btnSave.
        val dialog = AppHost.showingDialogFragment(edit)!!.dialog!!
        dialog.findViewById<EditText>(R.id.etContent).setText("小明")
        dialog.findViewById<View>(R.id.btnSave).performClick()
        // waitUntil polls until the label shows the saved nickname. The server copy is checked
        // only after that.
        assertTrue(AppHost.waitUntil { edit.findViewById<TextView>(R.id.tvNickname).text.toString() == "小明" })
        assertEquals("小明", userinfo(me).get("nickname").asString)
        // the city picker lists the provinces; the person picks one, its second city, and confirms
        edit.findViewById<View>(R.id.tvCity).performClick()
        // The city picker is the latest AlertDialog. The first child of its custom view holds one
        // NumberPicker per column.
        val picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        val columns = picker.findViewById<android.view.ViewGroup>(android.R.id.custom).getChildAt(0) as android.view.ViewGroup
        (columns.getChildAt(0) as android.widget.NumberPicker).value = 1
        (columns.getChildAt(1) as android.widget.NumberPicker).value = 1
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitUntil { userinfo(me).get("city").asString == "深圳市" })
        assertEquals("广东省-深圳市-福田区", edit.findViewById<TextView>(R.id.tvCity).text.toString())
    }

    @Test
    fun womanPicksTwoTags() {
        val me = UserCenterJobs.person(1)
        val labels = UserCenterJobs.fromMine(R.id.user_my_tag, LabelActivity::class.java)
        val flow = labels.findViewById<TagFlowLayout>(R.id.tagFlowLayout)
        flow.getChildAt(0).performClick()
        flow.getChildAt(1).performClick()
        // rightTextBtn saves the two tags, after which the screen finishes.
        labels.rightTextBtn.performClick()
        assertTrue(AppHost.waitUntil { labels.isFinishing })
        // The regex strips brackets, quotes and spaces from the JSON of tag_name. For example,
        // ["Music","Travel"] becomes Music,Travel.
        assertEquals("Music,Travel", userinfo(me).get("tag_name").toString().replace("[\\[\\]\" ]".toRegex(), ""))
    }

    @Test
    fun realNameIsVerifiedThroughTheFaceCheck() {
        UserCenterJobs.person(1)
        WbCloudFaceVerifySdk.verifySucceeds = true
        val auth = UserCenterJobs.fromMine(R.id.homepage_my_auth, RealNameAuthActivity::class.java)
        auth.findViewById<EditText>(R.id.etPhone).setText("13930008803")
        auth.findViewById<EditText>(R.id.etName).setText("李华")
        auth.findViewById<View>(R.id.btnSubmit).performClick()
        // The first submit has no ID card number, so only the incomplete-info toast appears.
        assertEquals(auth.getString(R.string.auth_input_full_info), ShadowToast.getTextOfLatestToast())
        auth.findViewById<EditText>(R.id.etCard).setText("110101199001011234")
        // With the card number filled in, the submit goes through the face check, which succeeds
        // because verifySucceeds is true. The real-name status then reads 1.
        auth.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(AppHost.waitUntil { auth.isFinishing })
        assertEquals(1, UserController.getRealnameStatus())
    }

    @Test
    fun manSignsInOncePerDay() {
        val me = UserCenterJobs.person(0)
        val main = UserCenterJobs.main()
        UserCenterJobs.mineTab(main)
        main.findViewById<View>(R.id.user_my_sign).performClick()
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(main) is DaySignAlertDialog })
        AppHost.settle(500)
        // a new man has signed on no day yet, and each of the seven days says so
        assertEquals(7, AppHost.texts(AppHost.showingDialogFragment(main)!!.dialog!!.window!!.decorView).count { it == "未签到" })
        AppHost.showingDialogFragment(main)!!.dialog!!.findViewById<View>(R.id.btnSign).performClick()
        // After signing, sign/show must report is_layer 0. A second tap on the sign row then only
        // shows the already-signed toast.
        assertTrue(AppHost.waitUntil { UserCenterJobs.api(me, "sign/show").getAsJsonObject("data").get("is_layer").asInt == 0 })
        AppHost.settle(500)
        main.findViewById<View>(R.id.user_my_sign).performClick()
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.minefragment_alreay_sign) })
    }

    @Test
    fun manAddsAPhotoToHisAlbum() {
        val me = UserCenterJobs.person(0)
        val album = UserCenterJobs.fromMine(R.id.user_my_av, UserAlbumActivity::class.java)
        UserCenterJobs.pickPhoto(album, 188)
        assertTrue(AppHost.waitUntil {
            // Exactly one photo must reach the server. Its URL must contain "photo/" followed by
            // the user's id.
            UserCenterJobs.api(me, "anchor/video").getAsJsonObject("data").getAsJsonArray("photoData").size() == 1
        })
        assertTrue(UserCenterJobs.api(me, "anchor/video").getAsJsonObject("data").getAsJsonArray("photoData")[0]
            .asJsonObject.get("photoUrl").asString.contains("photo/${me.userId}"))
    }

    @Test
    fun womanWithoutRealNameIsAskedToVerifyBeforeTheAlbum() {
        UserCenterJobs.person(1)
        val main = UserCenterJobs.main()
        UserCenterJobs.mineTab(main)
        main.findViewById<View>(R.id.user_my_av).performClick()
        assertTrue(AppHost.waitUntil { AppHost.showingDialogFragment(main) is RealnameAuthDialog })
        // For a woman without real-name status, the album row raises RealnameAuthDialog and starts
        // no activity.
        assertEquals(null, AppHost.nextStarted(main))
    }

    @Test
    fun manAddsAVideoFromEditProfile() {
        val me = UserCenterJobs.person(0)
        val edit = UserCenterJobs.fromMine(R.id.ivUserEdit, EditUserActivity::class.java)
        edit.findViewById<View>(R.id.ivVideo).performClick()
        val videos = UserCenterJobs.open(edit, UserVideoActivity::class.java)
        UserCenterJobs.pickVideo(videos, 188)
        assertTrue(AppHost.waitUntil {
            // The video counts once it appears as the single entry of videoData.
            UserCenterJobs.api(me, "anchor/video").getAsJsonObject("data").getAsJsonArray("videoData").size() == 1
        })
    }

    @Test
    fun manRecordsAVoiceSignatureFromEditProfile() {
        val me = UserCenterJobs.person(0)
        val edit = UserCenterJobs.fromMine(R.id.ivUserEdit, EditUserActivity::class.java)
        edit.findViewById<View>(R.id.btnRecord).performClick()
        (com.zaldanex.allclass.lib_common.AppContext.context as com.fenriria.jasmine.mychat.app.ChatApplication).initThirdParty()
        val voice = UserCenterJobs.open(edit, VoiceSignaturesActivity::class.java)
        voice.findViewById<View>(R.id.flVoice).performClick()
        // Between the two flVoice taps, 32 bytes are written to AudioPlayer's path, creating its
        // parent folders first, so a recording file exists when recording ends.
        java.io.File(AudioPlayer.getInstance().path).apply { parentFile?.mkdirs() }.writeBytes(ByteArray(32))
        AppHost.settle(6000)
        voice.findViewById<View>(R.id.flVoice).performClick()
        voice.findViewById<View>(R.id.ivSave).performClick()
        AppHost.settle(300)
        // Saving asks for confirmation, and the confirm button has to be clicked before the screen
        // finishes.
        AppHost.showingDialogFragment(voice)!!.dialog!!.findViewById<View>(R.id.alert_dialog_confirm).performClick()
        assertTrue(AppHost.waitUntil { voice.isFinishing })
        // The voice screen's result intent is handed to the edit screen by hand, with request code
        // 1001 and RESULT_OK. The saved signature URL must then contain "voice/" followed by the
        // user id.
        UserCenterJobs.deliverResult(edit, 1001, android.app.Activity.RESULT_OK, shadowOf(voice).resultIntent)
        assertTrue(AppHost.waitUntil {
            UserCenterJobs.api(me, "user/v3Particular").getAsJsonObject("data").get("audio_signature").asString.contains("voice/${me.userId}")
        })
    }

    @Test
    fun womanAddsAGreetingTextTemplate() {
        val me = UserCenterJobs.person(1)
        // She is given real-name status first. Another test here shows an unverified woman being
        // stopped by RealnameAuthDialog on the album row.
        UserCenterJobs.realName(me)
        val main = UserCenterJobs.main()
        // The screen is reached by routing its ActionType from the main screen, not by tapping
        // through.
        UserCenterJobs.route(main, com.zaldanex.allclass.lib_common.route.ActionType.actionConfigGreetActivity)
        val page = UserCenterJobs.open(main, com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity::class.java)
        page.findViewById<View>(R.id.btnUpload).performClick()
        AppHost.settle(500)
        val input = AppHost.showingDialogFragment(page)!!
        input.requireView().findViewById<android.widget.EditText>(R.id.etContent).setText("晚上好呀")
        input.requireView().findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.settle(1500)
        // stored for review and listed on the text tab
        assertEquals("晚上好呀", UserCenterJobs.api(me, "message/getgreet?type=1").getAsJsonArray("data")[0].asJsonObject["content"].asString)
        assertTrue(AppHost.texts(page.window.decorView).contains("1.晚上好呀"))
    }

    @Test
    fun womanAppliesForRealPersonCertificationWithPhotoAndVideo() {
        val me = UserCenterJobs.person(1)
        val main = UserCenterJobs.main()
        UserCenterJobs.route(main, com.zaldanex.allclass.lib_common.route.ActionType.actionImmortalAuthActivity)
        val page = UserCenterJobs.open(main, com.zaldanex.allclass.lib_im_ui.usercenter.ImmortalAuthActivity::class.java)
        page.findViewById<View>(R.id.tvClickHead).performClick()
        AppHost.settle(300)
        UserCenterJobs.albumPhoto(page)
        page.findViewById<View>(R.id.tvClickVideo).performClick()
        UserCenterJobs.pickVideo(page, 188)
        AppHost.settle(1000)
        page.findViewById<View>(R.id.btnSubmit).performClick()
        AppHost.settle(1500)
        // both uploads went to storage and the application is under review
        val auth = UserCenterJobs.api(me, "anchor/getrealman").getAsJsonObject("data")
        // submit 1 means the application was filed. Both media URLs must name the user: "avatar/"
        // plus id for the photo, "video/" plus id for the video.
        assertEquals(1, auth["submit"].asInt)
        assertTrue(auth["avatar"].asString.contains("avatar/${me.userId}") && auth["video"].asString.contains("video/${me.userId}"))
        assertTrue(page.isFinishing)
    }
}
