/*
 * Shows the user's ingot profit balance and routes to withdrawal, earnings, diamond conversion and
 * restriction pages. initBaseContent builds the view model and subscribes to its profit and
 * withdraw-authorization results, and onResume asks it to fetch profit data, so the balance
 * refreshes each time the screen comes back. The lateinit view model must be assigned in
 * initBaseContent before the first onResume runs. The latest profit result is cached in
 * profitEntity, which the convert button reads to choose between an explanatory dialog and the
 * conversion page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity

class MyProfitActivity : BaseActivity(){

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Stays null until the first profit result arrives, and a null value sends the convert button
     * straight to the conversion page.
     */
    var profitEntity: IngotProfitEntity? = null

    override fun onResume() {
        super.onResume()
        userCenterViewModel.fetchProfitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppContext.iSkinHelper.myProfitLayout)
        showTitleBar(false)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // The observer is tied to this activity's lifecycle, so results delivered after it is
        // destroyed are not applied; if the result holder is null, no observer is attached.
        userCenterViewModel.ingotProfitResult?.observe(this@MyProfitActivity,{
            profitEntity = it
            findViewById<TextView>(R.id.tvDiamondNum).text = it.ingotBalance
            // The freeze row is visible only when some amount is restricted, for example
            // restrictCashAmount 0 leaves it hidden.
            findViewById<LinearLayout>(R.id.llFreeze).show(it.restrictCashAmount > 0)
            // The text is built as label, cashAmount, second label, restrictCashAmount, for
            // example cash 30 and restricted 10 give the two labels with 30 and 10 in order.
            findViewById<TextView>(R.id.tvFreeze).text = getString(R.string.my_profit_can_user_ingot) + it.cashAmount + getString(R.string.my_profit_freeze_ingot) + it.restrictCashAmount
        })
        // Navigation to the withdrawal page happens only after the view model reports the
        // authorization result, not on the button press itself.
        userCenterViewModel.authWithDrawResult?.observe(this@MyProfitActivity,{
            val entity = ActionEntity()
            entity.id = ActionType.actionWithDrawActivity
            AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
        })
        findViewById<TextView>(R.id.tvWithdraw)?.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionWithDrawDetailActivity
            AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
        }
        findViewById<TextView>(R.id.tvEarnings)?.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionDailyEarningsActivity
            AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
        }
        findViewById<Button>(R.id.btnWithdraw).setOnClickListener {
            userCenterViewModel.authWithDraw()
        }
        findViewById<Button>(R.id.btnConvertDiamond).setOnClickListener {
            // Conversion is blocked when the restricted amount exceeds the cash amount, or when
            // anything is restricted and the cash amount is below the minimum, for example
            // restricted 50 and cash 30 show the dialog, and restricted 10, cash 30 and minimum
            // 100 also show it, while restricted 0 with non-negative cash goes to conversion.
            if (profitEntity != null && (profitEntity!!.restrictCashAmount > profitEntity!!.cashAmount || (profitEntity!!.restrictCashAmount > 0 && profitEntity!!.cashAmount < profitEntity!!.minIngotNum))){
                //不能兑换钻石，弹对话框说明。
                val commonDialog = CommonAlertDialog.Builder()
                    .setTitle(getString(R.string.my_profit_tips))
                    .setContext(getString(R.string.my_profit_dlg_content))
                    .setCancel(getString(R.string.cancel)) {}
                    .setConfirm(getString(R.string.my_profit_check_reason)) {
                        val entity = ActionEntity()
                        entity.id = ActionType.actionTypeToWebActivity
                        // Setting isAccessible lets newInstance call the no-argument constructor
                        // even when it is not public.
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance()
                        // The param holds the same object, so the url assigned afterwards still
                        // reaches the route parser.
                        entity.param = webIntent
                        // The restriction page identifies the user through the web bridge's init
                        // data, so no token goes in the address.
                        webIntent.url = "https://www.appservice.example/content/restrict"
                        AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
                    }.create()
                commonDialog.show(this@MyProfitActivity.supportFragmentManager,CommonAlertDialog::class.java.name)
            } else {
                //可以兑换钻石
                val entity = ActionEntity()
                entity.id = ActionType.actionConvertDiamondActivity
                AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
            }
        }
        findViewById<Button>(R.id.btnFreezeDetail).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionTypeToWebActivity
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val webIntent = constructor.newInstance()
            entity.param = webIntent
            webIntent.url = "https://www.appservice.example/content/restrict"
            AppContext.iRouteParser!!.parserRouteAction(this@MyProfitActivity, entity)
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
    }
}
