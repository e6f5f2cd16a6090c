/*
 * Shows a withdrawal result read from a JSON intent extra: the amount with its unit text, the
 * account number and the withdrawal method. The Complete button closes the screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity

class WithdrawSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_withdraw_success)
        showTitleBar(true)
        setTitle(getString(R.string.withdraw_title))
        intent?.let {
            val valueIntentJson = it.getStringExtra("intentJsonParam")
            var valueIntentEntity: WithdrawSuccessIntentEntity? = null
            try {
                valueIntentEntity = Gson().fromJson(
                    valueIntentJson,
                    object : TypeToken<WithdrawSuccessIntentEntity>() {}.type
                )
            } catch (e: java.lang.Exception) {

            }
            // Called even when parsing failed, with a null entity, so the views are still filled
            // in.
            updateView(valueIntentEntity)
        }
        findViewById<Button>(R.id.btnComplete).setOnClickListener {
            finish()
        }
    }

    private fun updateView(intentEntity: WithdrawSuccessIntentEntity?) {
        // For example, a money value of 50 gives "50" followed by the withdraw_ali_ingot string.
        // With a null entity, the Any?.toString extension produces the text "null" in front of the
        // unit.
        findViewById<TextView>(R.id.tvNum).text =
                intentEntity?.money.toString() + getString(R.string.withdraw_ali_ingot)

        findViewById<TextView>(R.id.tvBankAccount).text = intentEntity?.cardNumber

        // Only the exact type "ali" shows the recharge_float_ali string; any other type, or a null
        // entity, shows the bank label.
        findViewById<TextView>(R.id.tvBank).text =
                if ("ali" == intentEntity?.type) getString(R.string.recharge_float_ali) else getString(R.string.withdraw_success_bank)
    }
}
