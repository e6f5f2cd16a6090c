/*
 * Lets the user choose a gender, saves it through AccountViewModel and routes onward based on the
 * saved result. Tapping either image stores 1 or 0 in gender, dims the other image and shows an
 * alert dialog. The save button sends the stored value, and the sexResult observer routes to the
 * main screen for 0 or to the female avatar upload for 1. Any other result shows an error toast
 * and keeps the screen open. The right title button routes to login.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R

class SexEditActivity : BaseActivity() {
    /**
     * Starts at 0, the same value the male image sets, so saving without tapping an image sends 0.
     */
    var gender = 0
    lateinit var accountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_sexedit)
        showTitleBar(true)
        setTitle(AppContext.getISkinHelper().sexEditTitle)
        setRightBtnText(getString(R.string.sexedit_switch_account))
        findViewById<ImageView>(R.id.ivLogo)
            .setImageResource(AppContext.getISkinHelper().appLogo)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // Owned by this activity, so the same view model instance survives configuration changes.
        accountViewModel =
            ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(
                AccountViewModel::class.java
            )
        accountViewModel.sexResult.observe(this) {
            if (it != null) {
                // Routes on the gender the server returned, not on the local gender field; a null
                // sexListBean falls to the else branch.
                when (it.sexListBean?.gender) {
                    0 -> {
                        AppContext.getIRouteParser()!!.parserRouteAction(this, ActionEntity().apply {
                            id = ActionType.actionTypeMain
                        })
                    }
                    1 -> {
                        AppContext.getIRouteParser()!!.parserRouteAction(this, ActionEntity().apply {
                            id = ActionType.actionFemaleUploadHeadActivity
                        })
                    }
                    else -> {
                        ToastUtils.showToast(R.string.login_error)
                        // Returns before finish() so the screen stays open for another save
                        // attempt.
                        return@observe
                    }
                }
                finish()
            }
        }
        // Built once and reused; each tap calls create() to show a fresh dialog.
        val builder = CommonAlertDialog.Builder()
            .setContext(getString(R.string.sex_edit_select_cannot))
            .setConfirm(AppContext.getContext().getString(R.string.btn_sure)) { true }
        // Female starts dimmed at alpha 0x4a while male stays fully opaque, matching the default
        // gender of 0.
        findViewById<ImageView>(R.id.ivFemale).setImageAlpha(0x4a)
        findViewById<ImageView>(R.id.ivFemale).setOnClickListener {
            gender = 1
            findViewById<ImageView>(R.id.ivMale).setImageAlpha(0x4a)
            findViewById<ImageView>(R.id.ivFemale).setImageAlpha(0xff)
            builder.create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        findViewById<ImageView>(R.id.ivMale).setOnClickListener {
            gender = 0
            findViewById<ImageView>(R.id.ivMale).setImageAlpha(0xff)
            findViewById<ImageView>(R.id.ivFemale).setImageAlpha(0x4a)
            builder.create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            accountViewModel.saveSexRequest(gender)
        }
        rightTextBtn.setOnClickListener {
            AppContext.getIRouteParser()!!.parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionToLogin
            })
        }
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return false
    }
}
