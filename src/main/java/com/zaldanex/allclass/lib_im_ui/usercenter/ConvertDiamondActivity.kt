/*
 * Lets the user turn an ingot balance into diamonds. initBaseContent observes the balance data and
 * the exchange result, wires the submit button, then requests the balance. The minimum from that
 * balance gates the input, a confirm dialog starts the exchange, and success shows a toast and
 * finishes the activity.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.Gravity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.content_convert_diamond.*

class ConvertDiamondActivity : BaseActivity() {
    // Minimum used by the submit check; stays 0 until the first balance response arrives, so
    // before that any non-negative whole number passes.
    private var minExchangeNum = 0

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_convert_diamond)
        showTitleBar(true)
        setTitle(getString(R.string.myprofit_covert_diamond))
    }


    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
                this,
                UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        // Each balance response refreshes the shown balances, the ratio text and the minimum;
        // nothing is observed if the view model exposes no such data.
        userCenterViewModel.ingotProfitResult?.observe(this, Observer { entity ->
            minExchangeNum = entity.minIngotNum
            tvIngot.text = entity.ingotBalance
            tvDiamond.text = entity.diamondBalance
            tvIngotDiamond.text = entity.convertRatio
            tvIngotDiamondDesc.text = entity.convertContent
        })

        userCenterViewModel.exchangeDiamondSuccess?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.convert_diamond_success))
            finish()
        })

        // Input is checked in order: blank, not a whole number, below the minimum. For example,
        // with a minimum of 100, "abc" gets the input hint and "50" gets the message quoting 100.
        // Only "100" or more opens the confirm dialog.
        btnSubmit.setOnClickListener {
            if (etIngot.text.toString().trim().isNullOrEmpty()) {
                ToastUtils.showToast(getString(R.string.convert_diamond_input_hint))
            } else if (etIngot.text.toString().trim().toIntOrNull() == null) {
                ToastUtils.showToast(getString(R.string.convert_diamond_input_hint))
            } else if (etIngot.text.toString().trim().toInt() < minExchangeNum) {
                ToastUtils.showToast(getString(R.string.convert_diamond_left) + minExchangeNum + getString(R.string.convert_diamond_right))
            } else {
                CommonAlertDialog.Builder()
                        .setTitle(getString(R.string.tips))
                        .setContext(getString(R.string.convert_diamond_will_convert) + etIngot.text + getString(R.string.convert_diamond_will_diamond) + getString(R.string.convert_diamond_desc))
                        .setContextGravity(Gravity.CENTER)
                        .setCancel(getString(R.string.convert_diamond_unconvert)) {
                        }
                        .setConfirm(getString(R.string.convert_diamond_convert)) {
                            // The exchange starts only on confirm, with the trimmed text; cancel
                            // does nothing.
                            userCenterViewModel.exchangeDimond(etIngot.text.toString().trim())
                        }
                        .create()
                        .show(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }
        // Called after both observers are registered.
        userCenterViewModel.fetchProfitData()
    }
}
