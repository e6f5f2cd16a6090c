/*
 * A screen that checks a phone number with a verification code and then toggles youth mode.
 * Tapping tvGetCode asks the account view model for a code. The httpResult then either starts a
 * 60-second countdown on that button or re-enables input and shows the server message. Tapping
 * tvSure sends the phone number, the code and the inverse of the stored switch state.
 * youthSwitchSuccessResult then either routes to the main screen or restarts the app. mDisposable
 * is shared by the countdown and the click guard.
 */
package com.zaldanex.allclass.lib_im_ui.youth

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.fastshape.MyEditText
import com.github.fastshape.MyTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class YouthSwitchOnOffActivity : BaseActivity() {

    /**
     * Holds the running countdown. While it is not disposed, the tvGetCode click does nothing.
     */
    var mDisposable: Disposable? = null

    /**
     * This is the countdown length in seconds. intervalRange emits 0 through 59, so the label runs
     * from 60 s down to 1 s.
     */
    private val mMaxTime: Long = 60

    var accountViewModel: AccountViewModel? = null

    var status = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_youth_switch_on_off)
        showTitleBar(true)
        setTitle(getString(R.string.youth_switch_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())
                .get(AccountViewModel::class.java)

        intent?.getStringExtra("intentJsonParam")?.run {
            try {
                val entity: TeenagerInrentEntity? = Gson().fromJson(this, object : TypeToken<TeenagerInrentEntity>(){}.type)
                entity?.apply {
                    this@YouthSwitchOnOffActivity.status = entity.status
                }
            } catch (e: Exception) {

            }
        }

        accountViewModel?.run {
            // httpResult carries the code-request response, and a null value is ignored.
            httpResult?.observe(this@YouthSwitchOnOffActivity, Observer {
                it?.run {
                    if (ret_code == 0) {
                        // Any earlier countdown is disposed before a new one starts, so two timers
                        // never write the label at the same time.
                        mDisposable?.run {
                            if (!isDisposed) {
                                dispose()
                            }
                        }
                        // doFinally runs when the last tick has been emitted or when the
                        // subscription is disposed. It restores the phone field, the button's
                        // state, its colour and its label.
                        mDisposable = Flowable.intervalRange(0, mMaxTime, 0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onBackpressureLatest()
                                .doFinally {
                                    findViewById<MyEditText>(R.id.etPhoneNum)?.isEnabled = true
                                    findViewById<MyTextView>(R.id.tvGetCode)?.apply {
                                        isEnabled = true
                                        setTextColor(ContextCompat.getColor(AppContext.context, R.color.phone_login_FF9000))
                                        text = context.getString(R.string.phone_login_get_code)
                                    }
                                }
                                .subscribe {
                                    findViewById<MyTextView>(R.id.tvGetCode)?.apply {
                                        setTextColor(ContextCompat.getColor(AppContext.context, R.color.phone_login_AAAAAA))
                                        // For example, tick 15 shows "45 s".
                                        text = context.getString(R.string.phone_login_remain) + "  ${mMaxTime - it.toInt()} s"
                                    }
                                }

                    }else {
                        // On failure the button and phone field are re-enabled and the server message is shown.
                        findViewById<MyEditText>(R.id.etPhoneNum)?.isEnabled = true
                        findViewById<MyTextView>(R.id.tvGetCode)?.apply {
                            isEnabled = true
                        }
                        ToastUtils.showToast(ret_msg)
                    }
                }

            })
        }
        accountViewModel?.youthSwitchSuccessResult?.observe(this, Observer { integer ->
            if (integer == 0) {
                val action = ActionType.actionTypeMain
                val entity = ActionEntity()
                entity.id = action
                AppContext.iRouteParser!!.parserRouteAction(this@YouthSwitchOnOffActivity, entity)
                this@YouthSwitchOnOffActivity.finish()
            } else {
                ToastUtils.showToast(getString(R.string.restart_app))
                // Any other value waits three seconds and then, on the main thread, starts the
                // app's launch intent in a cleared task before exiting the process. If no launch
                // intent is found, nothing happens.
                Observable.just(1)
                        .delay(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (Build.VERSION.SDK_INT >= 3) {
                                val intent = packageManager.getLaunchIntentForPackage(packageName)
                                if (intent != null) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                    //这个是杀死原来的进程
                                    Runtime.getRuntime().exit(0)
                                }
                            }
                        }
            }
        })

        findViewById<MyTextView>(R.id.tvGetCode).setOnClickListener{
            // No new request while the countdown is running.
            if (mDisposable?.isDisposed == false) return@setOnClickListener
            var result = false
            // A request is made only for a non-empty trimmed number. result records this, so a
            // blank field gets the prompt instead.
            findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim().takeIf { it.isNotEmpty() }?.let {
                // The phone field is locked while a code request or its countdown is running, so
                // the number cannot change in that time.
                findViewById<MyEditText>(R.id.etPhoneNum)?.isEnabled = false
                // The response arrives through the httpResult observer above, which decides
                // whether the countdown starts.
                accountViewModel?.fetchVerifyCodeData(it, "bind")
                result = true
            }
            if (!result) {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
            }
        }

        findViewById<MyTextView>(R.id.tvSure).setOnClickListener{
            // The phone number is checked first and the code second. The switch is requested only
            // when both are non-empty.
            if (findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
            } else if (findViewById<MyEditText>(R.id.etCode).text.toString().trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.phone_login_input_code))
            } else {
                // The target state is the inverse of the stored switch: a stored 0 sends 1, and
                // anything else sends 0.
                accountViewModel?.youthSwitchOnOff(
                        findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim(),
                        findViewById<MyEditText>(R.id.etCode).text.toString().trim(),
                        if (UserController.getYouthSwitchStatus() == 0){1}else{0})
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown when the screen is destroyed, so ticks stop arriving after
        // that.
        mDisposable?.dispose()
    }

}
