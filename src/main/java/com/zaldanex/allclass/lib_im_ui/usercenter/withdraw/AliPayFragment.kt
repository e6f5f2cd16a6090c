/*
 * Runs a withdrawal screen. Each time it resumes it asks the fragment-scoped UserCenterViewModel
 * for cash rules with type "2", then caches the resulting CashParmEntity and renders it into the
 * account, balance, limit and rule views. Submit checks the amount and the account first, then
 * either withdraws at once when UserController.isMan() is true or first queries the sign status. A
 * zero status opens a bottom dialog, and the bus events UIAppWithDrawjumpEvent and
 * UIAppWithDrawGoEvent lead to Submit or to getDrawSign, whose URL opens a web page. onResume
 * relies on initData having already set the lateinit view model.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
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
import kotlinx.android.synthetic.main.fragment_withdraw_alipay.*

class AliPayFragment : BaseFragment() {
    // Set only in initData; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var userCenterViewModel: UserCenterViewModel
    // Latest rule and account data from cashParamResult, null until the first result arrives.
    // Submit and both sign calls read its fields with !!, so those paths expect a result to be
    // present.
    private var cashParmEntity: CashParmEntity? = null
    // Each entry removes one bus Disposable from the view model's compositeDisposable.
    private val busReleases = mutableListOf<() -> Unit>()

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_withdraw_alipay;
    }


    override fun onResume() {
        super.onResume()
        // Refetches on every resume rather than once, so the account and limits are reloaded
        // whenever the screen becomes visible again.
        userCenterViewModel.fetchCashRule("2")
    }

    override fun onDestroyView() {
        // Drops the bus handlers before the view goes away, because Submit reads etWithdrawNum
        // from the view.
        releaseBusSubscriptions()
        super.onDestroyView()
    }

    private fun releaseBusSubscriptions() {
        // Runs every removal and then empties the list, so a second call does nothing.
        busReleases.forEach { it() }
        busReleases.clear()
    }

    override fun initData() {
        super.initData()
        userCenterViewModel =
                ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                    UserCenterViewModel::class.java
                )
        userCenterViewModel.cashParamResult.observe(this, {
            cashParmEntity = it
            updateView(it)
        })
        userCenterViewModel.signstatsInfoEvent.observe(this, {
            // For example, sign_status 0 routes to the bottom dialog with skip_type 1, while any
            // other value such as 1 withdraws directly.
            if (it.sign_status == 0) {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionWithDrawBottmDialog
                // Param instance is created through its declared (possibly non-public) constructor
                val param = SignStatusEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()
                actionEntity.param = param
                // Fields are filled after the param is attached, which still works because the
                // router receives this same object.
                param.skip_btn = it.skip_btn
                param.skip_type = 1
                context?.let { routeContext ->
                    AppContext.iRouteParser!!.parserRouteAction(routeContext, actionEntity)
                }
            } else {
                Submit()
            }
        })
        // These subscriptions are held in the view model's disposable and removed again when this
        // fragment's view is destroyed. If compositeDisposable is null, neither event is subscribed.
        releaseBusSubscriptions()
        // The release just above this line keeps a repeated initData from stacking duplicate
        // handlers; the also block records how to remove this exact Disposable later.
        userCenterViewModel.compositeDisposable?.add(
            SimpleRxBus.observe(
                UIAppWithDrawjumpEvent::class
            ) {
                Submit()
            }.also { d -> busReleases.add { userCenterViewModel.compositeDisposable?.remove(d) } }
        )
        userCenterViewModel.compositeDisposable?.add(
            SimpleRxBus.observe(
                UIAppWithDrawGoEvent::class
            ) {
                // Sends the cached identity card, mobile and real name to request a signing URL.
                userCenterViewModel.getDrawSign(
                    cashParmEntity?.identityCard!!,
                    cashParmEntity?.mobile!!,
                    cashParmEntity?.realName!!
                )
            }.also { d -> busReleases.add { userCenterViewModel.compositeDisposable?.remove(d) } }
        )
        // Opens the URL returned by getDrawSign in the web route.
        userCenterViewModel.DrawSignInfoEvent.observe(this, {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeToWebActivity
            val param = WebIntent::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }.newInstance()
            actionEntity.param = param
            param.url = it.url
            context?.let { routeContext ->
                AppContext.iRouteParser!!.parserRouteAction(routeContext, actionEntity)
            }
        })
        userCenterViewModel.withDrawResult.observe(this, {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionWithdrawSuccessActivity
            val param = WithdrawSuccessIntentEntity::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }.newInstance()
            actionEntity.param = param
            param.type = "ali"
            // Falls back to an empty string when no rule data has been cached.
            param.cardNumber = this@AliPayFragment.cashParmEntity?.cardNumber ?: ""
            // The amount is read here, before the field is cleared below, so the success screen
            // shows what was submitted.
            param.money = etWithdrawNum.text.toString().trim()
            context?.let { routeContext ->
                AppContext.iRouteParser!!.parserRouteAction(routeContext, actionEntity)
            }
            etWithdrawNum.setText("")
        })


        llAccount.setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionWithdrawAccountActivity
            val param = CommonIntentEntity::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }.newInstance()
            actionEntity.param = param
            param.content = "ali"
            context?.let { routeContext ->
                AppContext.iRouteParser!!.parserRouteAction(routeContext, actionEntity)
            }
        }
        // For example, an empty field shows withdraw_input_info; a cardNumber of null, "" or "0"
        // shows withdraw_add_account; otherwise the sign path runs.
        btnSubmit?.setOnClickListener {
            val etNum = etWithdrawNum.text.toString().trim()
            if (etNum.isEmpty()) {
                ToastUtils.showToast(getString(R.string.withdraw_input_info))
            } else {
                // "0" counts as having no account, which matches updateView showing the
                // add-account prompt for it.
                if (cashParmEntity?.cardNumber.isNullOrEmpty() || cashParmEntity?.cardNumber == "0") {
                    ToastUtils.showToast(getString(R.string.withdraw_add_account))
                } else {
                    if (UserController.isMan()) {
                        Submit()
                    } else {
                        userCenterViewModel.getSignStatus(
                            cashParmEntity?.identityCard!!,
                            cashParmEntity?.realName!!
                        )
                    }
                }
            }
        }
        tvClass.setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeToWebActivity
            val param = WebIntent::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }.newInstance()
            actionEntity.param = param
            // This is null when no rule data has arrived yet.
            param.url = cashParmEntity?.ruleUrl
            context?.let { routeContext ->
                AppContext.iRouteParser!!.parserRouteAction(routeContext, actionEntity)
            }
        }
    }

    // A null entity leaves every view unchanged.
    private fun updateView(cashParmEntity: CashParmEntity?) {
        if (null != cashParmEntity) {
            tvAccount.text =
                if (cashParmEntity.cardNumber == "0") getString(R.string.withdraw_add_ali_account) else cashParmEntity.cardNumber
            tvBalance.text =
                getString(R.string.withdraw_ali_ingot_balance) + "${cashParmEntity.ingotBalance}"
            etWithdrawNum.hint =
                getString(R.string.withdraw_ali_max) + "${cashParmEntity.withdrawMax}${getString(R.string.withdraw_ali_ingot)}"
            tvMin.text =
                getString(R.string.withdraw_ali_min) + "${cashParmEntity.withdrawMin}${getString(R.string.withdraw_ali_ingot)}"
            // The daily limit text reuses withdrawMax, the same value shown as the maximum in the
            // hint.
            tvLimit.text =
                getString(R.string.withdraw_ali_everyday_left) + "${cashParmEntity.withdrawMax}${getString(
                    R.string.withdraw_ali_everyday_right
                )}"
            // tvRule is shown only when rule has text and is never hidden here, so once shown it
            // stays visible.
            if (!cashParmEntity.rule.isNullOrEmpty()) {
                tvRule.show(true)
                tvRule.text = getString(R.string.withdraw_detail) + ":" + "\n" + "${cashParmEntity.rule}"
            }

        }
    }

    // Withdraws the trimmed amount with the same fixed type "2" used by fetchCashRule and an empty
    // final argument. It needs cashParmEntity to be loaded and is also called from the sign-status
    // observer and the jump event.
    fun Submit() {
        userCenterViewModel.withDrawSubmit(
            etWithdrawNum.text.toString().trim(),
            cashParmEntity?.identityCard!!,
            cashParmEntity?.cardNumber!!,
            "2",
            cashParmEntity?.realName!!,
            ""
        )
    }
}
