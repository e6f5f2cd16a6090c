/*
 * Shows the settings screen and turns each row tap into a route request: an ActionEntity whose id
 * is an ActionType constant goes to the shared route parser in AppContext, which picks the
 * destination. The logout row asks for confirmation first. Only on confirm does it sign the user
 * out, route to the login action and close this screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R

/**
 *
 * class：设置
 *
 */
class SettingActivity : BaseActivity() {

    /**
     * Set in initBaseContent through ViewModelProvider, so the instance is tied to this activity's
     * ViewModel store; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_setting)
        showTitleBar(true)
        setTitle(getString(R.string.setting))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        findViewById<TextView>(R.id.tvLoginOut).setOnClickListener {
            // The dialog is shown through the fragment manager, tagged with its class name. The
            // cancel handler is empty, so declining leaves the user signed in and on this screen.
            CommonAlertDialog.Builder().setTitle(getString(R.string.tips))
                    .setContext(getString(R.string.sure_login_out))
                    .setCancel(getString(R.string.btn_cancel)) {}
                    .setConfirm(getString(R.string.btn_sure)) {
                        // Sign-out runs before routing to login. finish() comes last, so this
                        // screen leaves the back stack instead of staying reachable after logout.
                        UserController.loginOut()
                        val actionToLogin = ActionType.actionToLogin
                        val actionEntity = ActionEntity()
                        actionEntity.id = actionToLogin
                        // The !! throws NullPointerException on this tap if iRouteParser has not
                        // been assigned; every row below has the same precondition.
                        AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
                        finish()
                    }.create().show(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        // Each row below repeats one pattern: a fresh ActionEntity carrying only an id and no
        // param, passed with this activity as context. Adding a row needs a view id and an
        // ActionType constant.
        findViewById<IconTitleView>(R.id.settingAccountSafe).setOnClickListener {
            val actionAccountSafeActivity = ActionType.actionAccountSafeActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionAccountSafeActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
        findViewById<IconTitleView>(R.id.settingBlackList).setOnClickListener {
            val actionBlackListActivity = ActionType.actionBlackListActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionBlackListActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
        findViewById<IconTitleView>(R.id.settingCom).setOnClickListener {
            val actionCommonActivity = ActionType.actionCommonActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionCommonActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
        findViewById<IconTitleView>(R.id.settingFeedback).setOnClickListener {
            val actionFeedbackActivity = ActionType.actionFeedbackActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionFeedbackActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
        findViewById<IconTitleView>(R.id.settingPrivacy).setOnClickListener {
            val actionPrivacySettingActivity = ActionType.actionPrivacySettingActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionPrivacySettingActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
        findViewById<IconTitleView>(R.id.settingaboutUS).setOnClickListener {
            val actionAboutUsActivity = ActionType.actionAboutUsActivity
            val actionEntity = ActionEntity()
            actionEntity.id = actionAboutUsActivity
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
    }
}
