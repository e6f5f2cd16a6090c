/*
 * Runs the bank-card withdrawal screen. It reloads cash rules through UserCenterViewModel on every
 * resume, fills the form from them, and submits withdrawals. The submit button checks the amount
 * and card, then submits directly when UserController.isMan() is true; otherwise it asks for a
 * sign status, which either opens a bottom dialog or submits. Bus events from that dialog either
 * submit or request a signing URL, which opens in a web screen. cashParmEntity is set only by the
 * cashParamResult observer, and most handlers force-unwrap its fields, so they rely on rules
 * having arrived first.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class BankCardFragment: BaseFragment() {

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Null until the first cashParamResult emission; Submit, the sign-status request and the bus
     * handler throw a NullPointerException if it or a field they read is still null.
     */
    private var cashParmEntity: CashParmEntity? = null

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means returning from the account screen opened by llAccount
        // refreshes the card number shown.
        userCenterViewModel.fetchCashRule("1")
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_withdraw_bankcard
    }

    override fun initData() {
        super.initData()

        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)

        // The entity is stored before the views update, so later click and bus handlers read the
        // same data that is on screen.
        userCenterViewModel.cashParamResult.observe(this, Observer {
            cashParmEntity = it
            updateView(it)
        })

        userCenterViewModel.signstatsInfoEvent.observe(this, Observer {
            // A sign_status of 0 opens the bottom dialog with the server's skip_btn and a
            // skip_type of 2; any other value submits the withdrawal at once.
            if (it.sign_status == 0) {
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionWithDrawBottmDialog
                    param = SignStatusEntity().apply {
                        skip_btn = it.skip_btn
                        skip_type = 2
                    }
                }
                // context is null once the fragment is detached, and then the route is skipped.
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                }
            } else {
                Submit()
            }
        })

        // These subscriptions are held in the view model's disposable set and are removed from it
        // when this fragment's view is destroyed.
        val bankJumpSubscription = SimpleRxBus.observe(UIAppBankjumpEvent::class) {
            Submit()
        }
        userCenterViewModel.compositeDisposable?.add(bankJumpSubscription)
        val bankGoSubscription = SimpleRxBus.observe(UIAppBankGoEvent::class) {
            // Needs identityCard, mobile and realName to be loaded, or the force-unwrap throws
            // inside the bus callback.
            userCenterViewModel.getDrawSign(cashParmEntity?.identityCard!!,cashParmEntity?.mobile!!,cashParmEntity?.realName!!)
        }
        userCenterViewModel.compositeDisposable?.add(bankGoSubscription)
        // CompositeDisposable.remove also disposes the removed item, so this ends both bus
        // subscriptions with the view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                userCenterViewModel.compositeDisposable?.remove(bankJumpSubscription)
                userCenterViewModel.compositeDisposable?.remove(bankGoSubscription)
            }
        })

        // The signing URL from the server opens in the in-app web screen.
        userCenterViewModel.DrawSignInfoEvent.observe(this, Observer {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    url = it.url
                }
            }
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
        })

        userCenterViewModel.withDrawResult.observe(this, Observer {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionWithdrawSuccessActivity
                param = WithdrawSuccessIntentEntity().apply {
                    type = "bank"
                    cardNumber = cashParmEntity?.cardNumber!!
                    // The amount is read from the field when the result arrives, not when it was
                    // submitted; the field is cleared just after, so a second success shows an
                    // empty amount.
                    money = requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
                }
            }
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
            requireView().findViewById<EditText>(R.id.etWithdrawNum).setText("")
        })


        requireView().findViewById<LinearLayout>(R.id.llAccount).setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionWithdrawAccountActivity
                param = CommonIntentEntity().apply {
                    content = "bank"
                }
            }
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
        }

        requireView().findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            val money = requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()


            // Input of only spaces trims to "" and is rejected here.
            if (money.isEmpty()) {
                ToastUtils.showToast(getString(R.string.withdraw_input_info))
                return@setOnClickListener
            }

            // A null, empty or "0" card number all mean no bank account is bound, which matches
            // the "0" check in updateView.
            if (cashParmEntity?.cardNumber.isNullOrEmpty()
                || cashParmEntity?.cardNumber.equals("0")) {
                ToastUtils.showToast(getString(R.string.withdraw_add_account))
                return@setOnClickListener
            }

            // Users for whom isMan() is true skip the sign-status check.
            if (UserController.isMan()) {
                Submit()
            } else {
                userCenterViewModel.getSignStatus(cashParmEntity?.identityCard!!,cashParmEntity?.realName!!)
            }

        }

        requireView().findViewById<TextView>(R.id.tvClass).setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    // If rules have not loaded, ruleUrl is null and a null URL is passed on.
                    url = cashParmEntity?.ruleUrl
                }
            }
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
    }

    private fun updateView(cashParmEntity: CashParmEntity) {
        if (cashParmEntity != null) {
            // A card number of "0" shows the add-bank-account prompt instead of the number.
            requireView().findViewById<TextView>(R.id.tvAccount).text = if (cashParmEntity?.cardNumber.equals("0")) {
                getString(R.string.withdraw_add_bank_account)
            } else {
                cashParmEntity?.cardNumber
            }

            requireView().findViewById<TextView>(R.id.tvBalance).text = getString(R.string.withdraw_ali_ingot_balance) +
                    cashParmEntity?.ingotBalance


            requireView().findViewById<EditText>(R.id.etWithdrawNum).hint = getString(R.string.withdraw_ali_max) + cashParmEntity?.withdrawMax + getString(R.string.withdraw_ali_ingot)


            requireView().findViewById<TextView>(R.id.tvMin).text = getString(R.string.withdraw_ali_min) + cashParmEntity?.withdrawMin + getString(R.string.withdraw_ali_ingot)
            // The daily limit text reuses withdrawMax, the same value shown in the amount hint.
            requireView().findViewById<TextView>(R.id.tvLimit).text = getString(R.string.withdraw_ali_everyday_left) + cashParmEntity?.withdrawMax + getString(R.string.withdraw_ali_everyday_right)

            // The rule text is shown only when it is non-empty; otherwise tvRule keeps the
            // visibility set in the layout.
            cashParmEntity?.rule?.takeIf { it.isNotEmpty() }?.let {
                requireView().findViewById<View>(R.id.tvRule).show(true)
                requireView().findViewById<TextView>(R.id.tvRule).text = getString(R.string.withdraw_detail) + ":\n" + it
            }
        }
    }

    /**
     * Checks neither the amount nor the card itself, so the sign-status and bus paths submit
     * whatever the field holds, even "". Any null identity card, card number or real name throws
     * before the request starts.
     */
    fun Submit(){
        userCenterViewModel.withDrawSubmit(
            requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim(),
            cashParmEntity?.identityCard!!,
            cashParmEntity?.cardNumber!!,
            "1",
            cashParmEntity?.realName!!,
            ""
        )
    }
}
