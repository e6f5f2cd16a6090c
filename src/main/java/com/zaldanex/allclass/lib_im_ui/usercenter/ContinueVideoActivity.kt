/*
 * Shows a prompt to start a video call with a target user passed in as JSON, with that user's
 * avatar shown blurred and plain next to the signed-in user's avatar. initBaseContent creates the
 * view model, parses the intent, loads the images and wires the two buttons. Both buttons call
 * setContinueVideo first when the rule box is checked. Cancel then closes the screen, and confirm
 * starts the call but leaves the screen open. A bus subscription to UICloseConvertView closes the
 * screen, and onDestroy removes that subscription from the view model's set.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UICloseConvertView
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ContinueUserEntity
import kotlinx.android.synthetic.main.layout_continue_video_actvity.*

class ContinueVideoActivity : BaseActivity() {
    // These three fields are filled only from the intent JSON. They stay null when the extra is
    // missing or fails to parse.
    var targetUserId: String? = null
    var targetUserAvatar: String? = null
    var targetUserName: String? = null

    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun isShowNewIMMsg(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_continue_video_actvity)

    }

    lateinit var userCenterViewModel: UserCenterViewModel
    private var closeRelease: (() -> Unit)? = null

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // A missing or malformed intentJsonParam gives null instead of a crash, so the target
        // fields keep their null values.
        intent?.let{
            val entity: ContinueUserEntity? = it.getStringExtra("intentJsonParam")?.let { json ->
                try {
                    Gson().fromJson<ContinueUserEntity>(json, object : TypeToken<ContinueUserEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            entity?.let { param ->
                targetUserId = param.targetUserId
                targetUserName = param.targetUserName
                targetUserAvatar = param.targetUserAvatar
            }
        }


        // The same target avatar is loaded twice: blurred with radius 15 into the large view and
        // unblurred into the small one.
        ImageLoader.displayImage(calledUserPhotobig, targetUserAvatar, ImageOptions.Builder().blurRadius(15).build())
        ImageLoader.displayImage(targetuser_photo, targetUserAvatar)
        ImageLoader.displayImage(user_photo, UserController.getAuthUserEntity().headImg)
        alert_dialog_cancel.setOnClickListener {
            // The rule box is read when the button is clicked, not when the screen opens.
            if(tv_rule.isChecked){
                userCenterViewModel.setContinueVideo()
            }
            finish()
        }
        alert_dialog_confirm.setOnClickListener {
            if(tv_rule.isChecked){
                userCenterViewModel.setContinueVideo()
            }

            // Confirm does not call finish. The screen stays until UICloseConvertView arrives or
            // the user leaves.
            IMCoreModule.getInstance().videoCall(UserEntity().apply {
                userId = this@ContinueVideoActivity.targetUserId.toString()
                nickName = targetUserName.toString()
                headImg = targetUserAvatar.toString()
            })
        }
        // If compositeDisposable is null, the safe call skips its whole argument. No subscription
        // is made and closeRelease stays null.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe(UICloseConvertView::class) {
            finish()
        }.also { d -> closeRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })
    }

    override fun onDestroy() {
        // Removes only this screen's subscription from the view model's set. The reference is then
        // cleared, so the removal runs once.
        closeRelease?.invoke()
        closeRelease = null
        super.onDestroy()
    }
}
