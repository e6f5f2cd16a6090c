/*
 * Drives a phone-number login screen: one button asks the AccountViewModel for a verification
 * code, and another sends the phone number and code for login. Two LiveData observers react to the
 * results. A successful code request starts a one-second countdown that keeps the code button
 * disabled and shows the seconds left until it ends. A failed request re-enables the button at
 * once and toasts the server message. A login result routes to a youth screen, a gender editor or
 * the main screen, and mDisposable holds the countdown so a new request replaces it and onDestroy
 * stops it.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.github.fastshape.MyEditText
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PhoneLoginActivity : BaseActivity() {

    override fun immersiveIntoStatusBar(): Boolean {
        return false
    }

    override fun isShowTitleBar(): Boolean {
        return false
    }

    /**
     * Nullable and set in initBaseContent; every later call goes through ?. so it is skipped if
     * the model was never created.
     */
    var accountViewModel: AccountViewModel? = null

    /**
     * Length of the resend countdown in seconds, and also the base from which the remaining-time
     * label is computed.
     */
    val mMaxTime = 60L
    /**
     * Current countdown subscription; null until the first successful code request.
     */
    var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(AppContext.iSkinHelper.phoneLoginLayout)
        showTitleBar(true)
        setBackgroundResource(AppContext.iSkinHelper.phoneLoginBackground)
    }

    /**
     * Going back sends the user to the login route and closes this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppContext.iRouteParser!!.parserRouteAction(
            this, ActionEntity().apply {
                id = ActionType.actionToLogin
            }
        )
        finish()
    }

    /**
     * Wires the view model observers and click listeners, so the layout set in onCreate must
     * contain tvGetCode, tvLogin, etPhoneNum and etCode.
     */
    override fun initBaseContent() {
        super.initBaseContent()
        accountViewModel =
            ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)

        accountViewModel?.httpResult?.observe(
            this,
            observer@{ result ->
                result ?: return@observer
                // A ret_code of 0 counts as success; any other code is shown to the user as an
                // error.
                if (result.ret_code == 0) {
                    // Cancels a countdown still running from an earlier request so two timers
                    // never write to the same label.
                    mDisposable?.takeIf { !it.isDisposed }
                        ?.dispose()
                    // Countdown before another verification code may be requested
                    mDisposable = Flowable.intervalRange(
                        0L, mMaxTime, 0L, 1L, TimeUnit.SECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureLatest()
                        .doFinally {
                            // Runs when the range completes or when the subscription is disposed,
                            // restoring the button's enabled state, colour and label.
                            val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
                            tvGetCode?.run {
                                isEnabled = true
                                setTextColor(
                                    ContextCompat.getColor(
                                        AppContext.context,
                                        R.color.phone_login_FF9000
                                    )
                                )
                                text = context.getString(R.string.phone_login_get_code)
                            }
                        }
                        .subscribe {
                            val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
                            tvGetCode?.run {
                                setTextColor(
                                    ContextCompat.getColor(
                                        AppContext.context,
                                        R.color.phone_login_AAAAAA
                                    )
                                )
                                // intervalRange emits 0 through 59, so with mMaxTime 60 the label
                                // reads 60 s at the first tick and 1 s at the last.
                                text = context.getString(R.string.phone_login_remain) + "  " +
                                        (mMaxTime - it) + " s"
                            }
                        }
                } else {
                    // The button was disabled on click; it is re-enabled so the user can retry.
                    val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
                    tvGetCode?.run {
                        isEnabled = true
                    }
                    ToastUtils.showToast(result.ret_msg)
                }
            }
        )

        accountViewModel?.loginResult?.observe(
            this,
            observer@{ entity ->
                entity ?: return@observer
                // A youthSwitchStatus of 1 opens the youth screen, and this branch does not call
                // finish, so the login screen stays open.
                if (entity.youthSwitchStatus == 1) {
                    AppContext.iRouteParser!!.parserRouteAction(
                        this, ActionEntity().apply {
                            id = ActionType.actionYouthActivity
                        }
                    )
                } else {
                    // Users whose gender UserController reports as unknown are sent to the gender
                    // editor instead of the main screen.
                    val actionId = if (UserController.isSexUnknown(entity.gender)) {
                        ActionType.actionSexEdit
                    } else {
                        ActionType.actionTypeMain
                    }
                    AppContext.iRouteParser!!.parserRouteAction(
                        this, ActionEntity().apply {
                            id = actionId
                        }
                    )
                    finish()
                }
            }
        )

        val tvGetCode: MyTextView = findViewById(R.id.tvGetCode)
        tvGetCode.setOnClickListener {
            val phoneNum = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim()
            if (phoneNum.isNotEmpty()) {
                // Only the failure branch of httpResult or the countdown's doFinally re-enables
                // this button, which blocks repeat requests while one is pending.
                tvGetCode.isEnabled = false
                getVerifyCode(phoneNum)
            } else {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
            }
        }
        val tvLogin: MyTextView = findViewById(R.id.tvLogin)
        tvLogin.setOnClickListener {
            val phoneNum = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim()
            // Both fields are checked after trimming, and phoneLoginRequest reads them again from
            // the views.
            if (phoneNum.isEmpty()) {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
                return@setOnClickListener
            }
            val code = findViewById<MyEditText>(R.id.etCode).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showToast(getString(R.string.phone_login_input_code))
                return@setOnClickListener
            }
            phoneLoginRequest()
        }
    }

    private fun getVerifyCode(number: String) {
        accountViewModel?.fetchVerifyCodeData(number)
    }

    private fun phoneLoginRequest() {
        accountViewModel?.fetchPhoneLoginData(
            phoneNum = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim(),
            code = findViewById<MyEditText>(R.id.etCode).text.toString().trim()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown here ends its ticks once the activity is destroyed.
        mDisposable?.dispose()
    }
}
