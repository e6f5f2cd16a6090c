/*
 * Lets the user enter and save a withdrawal account made up of a name and an account number. A
 * JSON intent extra picks bank mode or the default mode; this sets accountType and the labels on
 * screen. The view model drives the rest: cashParamResult fills in the fields, and
 * saveAccountResult shows a toast and closes the screen. The observers are registered, and
 * accountType is settled, before fetchCashRule is called, so the fetch uses the chosen type and
 * its result has a listener waiting for it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class WithdrawAccountActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    // Account type sent with the requests; switched to "1" for bank accounts
    private var accountType = "2"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_withdraw_account)
        showTitleBar(true)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        val contentIntentJson = intent?.getStringExtra("intentJsonParam")
        var commonIntentEntity: CommonIntentEntity? = null
        try {
            // If the extra is missing or cannot be parsed, commonIntentEntity stays null and the
            // screen stays in the default, non-bank mode.
            commonIntentEntity = Gson().fromJson(contentIntentJson, object : TypeToken<CommonIntentEntity>() {}.type)
        } catch (e: Exception) {
        }
        // Only the exact content "bank" switches the mode; any other value, including null, keeps
        // accountType "2" and the default title.
        if ("bank" == commonIntentEntity?.content) {
            accountType = "1"
            setTitle(getString(R.string.withdraw_account_title_bank))
            findViewById<TextView>(R.id.tvInputType).text = getString(R.string.withdraw_account_bank)
            findViewById<TextView>(R.id.tvInputTypeDesc).text = getString(R.string.withdraw_account_desc_bank)
            findViewById<TextView>(R.id.tvName).text = getString(R.string.withdraw_account_bank_name)
            findViewById<TextView>(R.id.tvAccount).text = getString(R.string.withdraw_account_bank_cardno)
            findViewById<EditText>(R.id.etAccount).hint = getString(R.string.withdraw_account_bank_hint)
        } else {
            setTitle(getString(R.string.withdraw_account_title))
        }
        userCenterViewModel.cashParamResult.observe(this) {
            findViewById<EditText>(R.id.etName).setText(it.realName)
            // A card number of "0" is not copied into the field, so the field keeps its hint
            // instead of showing "0".
            if ("0" != it.cardNumber) {
                findViewById<EditText>(R.id.etAccount).setText(it.cardNumber)
            }
        }
        userCenterViewModel.saveAccountResult.observe(this) {
            ToastUtils.showToast(getString(R.string.label_savesuccess))
            finish()
        }

        // Both trimmed fields must be non-empty. The early return skips the warning toast below,
        // and only the account type and account number are passed to saveAccount.
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString().trim()
            if (name.isNotEmpty()) {
                val account = findViewById<EditText>(R.id.etAccount).text.toString().trim()
                if (account.isNotEmpty()) {
                    userCenterViewModel.saveAccount(accountType, account)
                    return@setOnClickListener
                }
            }

            // Shown when either the name or the account is blank after trimming, for example when
            // it contains only spaces.
            ToastUtils.showToast(getString(R.string.greettext_input_hint))
        }
        // Called last, so the request uses the accountType chosen above and its result is seen by
        // the observer registered earlier.
        userCenterViewModel.fetchCashRule(accountType)


    }
}
