/*
 * Shows a single-button screen that asks the view model to write off the account after the user
 * confirms in a dialog. When the view model posts a write-off success, the user is logged out, the
 * login route action is issued and this screen closes. userCenterViewModel is assigned in
 * initBaseContent before the observer and the click handler use it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R

class WriteOffActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_write_off)
        showTitleBar(true)
        setTitle(getString(R.string.writeoff_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Every value posted to writeOffSuccessResult triggers logout, the login route and finish,
        // and the value itself is never read.
        userCenterViewModel?.writeOffSuccessResult?.observe(this, {
            UserController.loginOut()
            AppContext.iRouteParser!!.parserRouteAction(
                this,
                ActionEntity().apply {
                    id = ActionType.actionToLogin
                }
            )
            // finish runs after the login route is issued, so this screen leaves the back stack
            // once the account is gone.
            finish()
        })
        findViewById<Button>(R.id.btnWriteOff).setOnClickListener {
            CommonAlertDialog.Builder()
                .setContext(getString(R.string.writeoff_detainment))
                .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                    // The write-off request is sent only from the confirm button, and cancel just
                    // returns true to the dialog.
                    userCenterViewModel?.writeOffAccount()
                }
                .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                    true
                }
                .create()
                .show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
    }
}
