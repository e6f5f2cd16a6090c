/*
 * Builds a privacy settings screen. onCreate sets the layout and title, and initBaseContent gets
 * the view model, shows or hides the harassment-prevention rows, requests the current statuses,
 * and observes the view model's results to set switch states or show a success toast. Each switch
 * listener sends a change to the view model only when the switch is pressed, so the observers
 * setting isChecked never trigger a save.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

class PrivacySettingActivity : BaseActivity() {
    /**
     * Assigned in initBaseContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_privacy_setting_layout)
        showTitleBar(true)
        setTitle(getString(R.string.privacy_setting))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
            UserCenterViewModel::class.java
        )
        // Both this row and its label are visible only when isMan and getIsPayingUser are both
        // true; if either is false they are hidden.
        findViewById<RelativeLayout>(R.id.rlPreventHarass).show(
            UserController.isMan() && UserController.getIsPayingUser()
        )
        findViewById<TextView>(R.id.tvPreventHarass).show(
            UserController.isMan() && UserController.getIsPayingUser()
        )
        // The fetches start before the observers below are attached, so the observers must be able
        // to pick up a result that arrives or is stored before they register.
        userCenterViewModel.fetchSettingStatus()
        // When isMan is false, no harassment status is fetched, and swPreventHarass keeps its
        // layout default.
        if (UserController.isMan()) {
            userCenterViewModel.fetchPreventHarass()
        }
        // Because of the safe call, a null result object means no observer is attached and these
        // switches keep their layout defaults.
        userCenterViewModel.settingStatusResult?.observe(this, Observer {
            // A flag checks its switch only when it equals exactly 1; 0 or any other value leaves
            // it unchecked.
            findViewById<Switch>(R.id.swClassHide).isChecked = it.levelBtn == 1
            findViewById<Switch>(R.id.swPreventMystery).isChecked = it.mysteryBtn == 1
            findViewById<Switch>(R.id.swLocation).isChecked = it.locationBtn == 1
            // This second row needs a third condition from the fetched status, msgPreventBtn == 1.
            // A paying user for whom isMan is true but msgPreventBtn is 0 still has it hidden.
            findViewById<RelativeLayout>(R.id.rlPreventHarassTX).show(UserController.isMan() && UserController.getIsPayingUser() && it.msgPreventBtn == 1)
            findViewById<TextView>(R.id.tvPreventHarassTX).show(UserController.isMan() && UserController.getIsPayingUser() && it.msgPreventBtn == 1)
            findViewById<Switch>(R.id.swPreventHarassTX).isChecked = it.msgPreventStatus == 1
        })
        userCenterViewModel.preventharassResult?.observe(this, Observer {
            findViewById<Switch>(R.id.swPreventHarass).isChecked = it.preventHarassStatus == 1
        })
        // The three success observers show the same toast. No success observer is registered here
        // for the mystery or location switches.
        userCenterViewModel.setClassHideSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(
                getString(R.string.setting_success)
            )
        })
        userCenterViewModel.setPreventHarassSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(
                getString(R.string.setting_success)
            )
        })
        userCenterViewModel.setTXPreventHarassSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(
                getString(R.string.setting_success)
            )
        })

        // Only react to user-initiated toggles, not programmatic setChecked calls
        findViewById<Switch>(R.id.swClassHide).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // Unlike the other switches, this call takes no argument, so the new checked state is
            // not passed on.
            userCenterViewModel.setUserClassHide()
        }
        findViewById<Switch>(R.id.swPreventHarass).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // The checked state is sent as the string "1" or "0", matching the 1/0 flags read back
            // in the status observer.
            userCenterViewModel.setPreventStatus(if (isChecked) "1" else "0")

        }
        findViewById<Switch>(R.id.swPreventMystery).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            userCenterViewModel.setPreventMyStery(if (isChecked) "1" else "0")
        }
        findViewById<Switch>(R.id.swLocation).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            userCenterViewModel.setLocationUpdate(if (isChecked) "1" else "0")
        }
        findViewById<Switch>(R.id.swPreventHarassTX).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            userCenterViewModel.setTXPreventStatus(if (isChecked) "1" else "0")

        }
    }
}
