/*
 * Shows the account security screen: the bound phone number (masked), the bound WeChat account,
 * and entries for binding a phone, binding WeChat and closing the account. initBaseContent creates
 * two view models and subscribes to PassportActionResult events on SimpleRxBus. A WeChat auth
 * result is passed to weChatLogin, and the view model's loginResult then updates the WeChat row.
 * The removal of that subscription is kept in passportRelease and run in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import kotlinx.android.synthetic.main.content_account_safe.*

class AccountSafeActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    lateinit var accountViewModel: AccountViewModel
    // Removes the RxBus subscription from the view model's composite disposable; it is set in
    // initBaseContent and cleared after its single call in onDestroy.
    private var passportRelease: (() -> Unit)? = null

    override fun onCreate(savedInstanteState: Bundle?) {
        super.onCreate(savedInstanteState)
        setContentView(R.layout.content_account_safe)
        showTitleBar(true)
        title = getString(R.string.account_safe_title)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this,UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())[AccountViewModel::class.java]
        // Only events with action 2 are handled. With code 0 on channel 5, the auth info goes to
        // weChatLogin. With any other code, a non-empty errorMsg is shown as a toast. All other
        // events are ignored.
        accountViewModel.compositeDisposable?.add(SimpleRxBus.observe(PassportActionResult::class) {
            if (it.action == 2) {
                if (it.code == 0) {
                    // channel 5 carries the WeChat auth info
                    if (it.channel == 5) {
                        it.wxAuthInfo?.run {
                            accountViewModel.weChatLogin(it.wxAuthInfo!!)
                        }
                    }
                } else if (!it.errorMsg.isNullOrEmpty()){
                    ToastUtils.showToast(it.errorMsg)
                }
            }
        }.also { d -> passportRelease = { accountViewModel.compositeDisposable?.remove(d) } })

        // Runs when weChatLogin publishes a user. A null user leaves the WeChat row empty.
        accountViewModel.loginResult?.observe(this,Observer<LoginUserEntity?>{
            ToastUtils.showToast(getString(R.string.bindingphone_success))
            viewBindWechat.rightTextView.text = it?.wechatAccount
        })


        val phone = UserController.phone
        viewBindPhone.rightTextView.show(true)
        // mask the middle four digits of an 11-digit phone number
        viewBindPhone.rightTextView.text = if (phone.isNullOrEmpty() || (phone?.length ?: 0) != 11) getString(R.string.account_safe_not_bind) else "${phone.substring(0,3)}****${phone.substring(7,phone.length)}"
        viewBindWechat.rightTextView.show(true)
        viewBindWechat.rightTextView.text = if (UserController.wechatAccount.isNullOrEmpty()) getString(R.string.account_safe_not_bind) else UserController.wechatAccount
        viewBindPhone.setOnClickListener {
            // AppContext.iRouteParser must be set by the time of the tap, or the !! throws.
            AppContext.iRouteParser!!.run { this.parserRouteAction(this@AccountSafeActivity, ActionEntity().apply { this.id = ActionType.actionBindingPhoneActivity }) }
        }

        viewBindWechat.setOnClickListener {
            // The result comes back later as a PassportActionResult and is handled by the
            // subscription above.
            PassportSDK.login().wechatLogin(this)
        }


        viewWriteOff.setOnClickListener {
            AppContext.iRouteParser!!.run { this.parserRouteAction(this@AccountSafeActivity, ActionEntity().apply { this.id = ActionType.actionWriteOffAccountActivity }) }
        }
    }

    override fun onDestroy() {
        passportRelease?.invoke()
        passportRelease = null
        super.onDestroy()
    }
}
