/*
 * Lets the user bind a phone number to the account. Tapping the get-code view requests a code of
 * type "bind". A reply with ret_code 0 starts a 60-second countdown that disables that view and
 * shows the seconds left. Confirm sends the phone number and the trimmed code to the view model,
 * and a bind result sets an OK result carrying "awardReceive" and closes the screen. Every exit
 * sets that extra to the current award flag, which stays 0 until a bind result arrives with
 * isReveive 1. A non-empty "phone" extra in the launching intent shows that number read-only and
 * hides the code and confirm controls.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.content_binding_phone.*
import java.util.concurrent.TimeUnit

/**
 * Des: 绑定手机界面
 **/
class BindingPhoneActivity : BaseActivity() {

    /**
     * Assigned in initBaseContent, and the click listeners read it, so nothing may touch it before
     * that method has run.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Holds the running countdown, so a new code request can cancel the old one and onDestroy can
     * stop it.
     */
    var mDisposable: Disposable? = null  //接收验证码倒计时
    /**
     * Number of ticks for intervalRange. Ticks 0 to 59 are emitted, so the label counts from 60
     * down to 1.
     */
    private val mMaxTime: Long = 60L  //验证码倒计时

    /**
     * Always 0 or 1, and returned as "awardReceive" on every way out of the screen.
     */
    private var mBindPhoneAwardReceive = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_binding_phone)
        showTitleBar(true)
        setTitle(getString(R.string.bindingphone_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this, UserCenterViewModel.ViewModeFactory()
        )
            .get(UserCenterViewModel::class.java)
        //数据观察
        userCenterViewModel.run {
            //获取验证码
            getPhoneCodeSuccessResult.observe(this@BindingPhoneActivity, Observer {
                it?.let {
                    if (it.ret_code == 0) {
                        // Disposes the previous countdown only while it is still live, so repeated
                        // successful requests never leave two timers writing the same label.
                        mDisposable?.run {
                            if (isDisposed) null else this
                        }?.dispose()
                        // Arguments are start 0, count mMaxTime, initial delay 0 and period 1
                        // second, so the first tick arrives at once.
                        mDisposable = Flowable.intervalRange(
                            0,
                            mMaxTime,
                            0,
                            1,
                            TimeUnit.SECONDS
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .onBackpressureLatest()
                            .doFinally {
                                // doFinally runs after the last tick or on dispose, and restores
                                // the enabled view and its original text and colour.
                                tvGetCode?.apply {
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
                            .subscribe { aLong ->
                                val count = mMaxTime - aLong!!.toInt()
                                // The count is mMaxTime minus the tick index. Tick 0 shows "60 s"
                                // and tick 59 shows "1 s", and the view stays disabled until
                                // doFinally.
                                tvGetCode?.apply {
                                    isEnabled = false
                                    setTextColor(
                                        ContextCompat.getColor(
                                            AppContext.context,
                                            R.color.phone_login_AAAAAA
                                        )
                                    )
                                    text = context.getString(R.string.phone_login_remain).plus("  ")
                                        .plus("$count").plus(" s")
                                }
                            }
                    } else {
                        // On failure no timer starts; the view is re-enabled and the server's
                        // ret_msg is shown.
                        tvGetCode?.apply {
                            isEnabled = true
                        }
                        ToastUtils.showToast(it.ret_msg)
                    }
                }
            })

            //绑定手机
            bindingPhoneSuccessResult.observe(this@BindingPhoneActivity, Observer {
                // Any isReveive value other than 1 is stored as 0.
                it.let { editUserUpdateEntity ->
                    mBindPhoneAwardReceive =
                        if (editUserUpdateEntity.isReveive == 1) 1 else 0  //是否有首次绑定手机奖励 1：领取
                    ToastUtils.showToast(getString(R.string.bindingphone_success))
                    setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", mBindPhoneAwardReceive))
                    finish()
                }
            })
        }

        tvGetCode.setOnClickListener {
            // Empty or whitespace-only input becomes null, so it gets a toast instead of a
            // request.
            val phone = etPhone.text?.toString()?.trim()?.ifEmpty { null }
            if (phone != null) {
                userCenterViewModel.fetchVerifyCodeData(phone, "bind")
            } else {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
            }
        }

        btnConfirm.setOnClickListener {
            etPhone.text?.toString()?.run {
                val phoneNum = trim()
                when {
                    phoneNum.isEmpty() -> {
                        ToastUtils.showToast(getString(R.string.phone_login_input_num))
                    }
                    // The phone number is checked first and the code second. The request is sent
                    // only when both are non-blank after trimming.
                    etCode.text?.toString()?.trim()?.isEmpty() == true -> {
                        ToastUtils.showToast(getString(R.string.phone_login_input_code))
                    }
                    else -> {
                        val phone: String = etPhone.text.toString().trim()
                        val code = etCode.text.toString()
                        userCenterViewModel.requestBindingPhone(phone, code.trim())
                    }
                }
            }
        }

        // An empty extra is treated the same as a missing one.
        val defaultPhoneNum = intent.getStringExtra("phone")?.ifEmpty { null }
        if (defaultPhoneNum != null) {
            etPhone?.apply {
                setText(defaultPhoneNum)
            }
            // With a preset number only the locked phone field is left, so neither a code request
            // nor a bind can be started from here.
            tvGetCode?.show(false)
            etCode?.show(false)
            btnConfirm?.show(false)
            viewLineCode?.show(false)
            etPhone?.isEnabled = false
        }
    }

    override fun onBackBtnClick() {
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", mBindPhoneAwardReceive))
        super.onBackBtnClick()
    }

    /**
     * Sets the result and finishes directly instead of calling super.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", mBindPhoneAwardReceive))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update views of a destroyed activity.
        mDisposable?.dispose()
    }
}
