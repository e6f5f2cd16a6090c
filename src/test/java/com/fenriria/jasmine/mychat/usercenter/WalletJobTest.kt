/*
 * Tests the wallet flows: recharge and VIP orders, the diamond bill, and a woman's earnings, with
 * their conversion to diamonds, daily list paging and withdrawal. Balances are set up through
 * AppHost.backend.credit and UserCenterJobs.earn. Each earn gift gives the woman half the man's
 * diamonds as ingots, and the expected counts follow from that arithmetic. Pay orders are created
 * by the UI, but diamonds or VIP appear only after the test calls completePayOrder on the backend.
 * Each payment test therefore checks state both before and after completion.
 */
package com.fenriria.jasmine.mychat.usercenter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_im_ui.usercenter.ConvertDiamondActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DailyEarningsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DiamondBillActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyProfitActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawDetailActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawAccountActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawSuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Recharge, bills, earnings and conversion. */
@RunWith(RobolectricTestRunner::class)
class WalletJobTest {

    @Before
    fun setUp() = UserCenterJobs.start()

    @Test
    fun rechargeCreatesAnUnpaidOrderThatCreditsDiamondsOnlyOncePaid() {
        val me = UserCenterJobs.person(0)
        val recharge = UserCenterJobs.fromMine(R.id.user_to_recharge, RechargeActivity::class.java)
        AppHost.settle(1000)
        // Tapping recharge with the default choices creates a pay order on the backend; the wait
        // polls until one exists for this user.
        recharge.findViewById<View>(R.id.btnRecharge).performClick()
        assertTrue(AppHost.waitUntil { AppHost.backend.payOrders(me.userId).isNotEmpty() })
        AppHost.settle(500)
        // WeChat Pay, the recommended way, hands the order to WeChat, which this phone does not have
        assertEquals(recharge.getString(com.zaldanex.allclass.lib_thirdparty.R.string.error_login_wechat_nointall), ShadowToast.getTextOfLatestToast())
        // The order is still unpaid, so the balance is 0. completePayOrder on the single order
        // returns true and the balance becomes 60.
        assertEquals(0, AppHost.backend.diamonds(me.userId))
        assertTrue(AppHost.backend.completePayOrder(AppHost.backend.payOrders(me.userId).single()))
        assertEquals(60, AppHost.backend.diamonds(me.userId))
    }

    @Test
    fun diamondBillListsTheTopUp() {
        val me = UserCenterJobs.person(0)
        // 120 is credited before the bill screen opens; any row text containing that amount
        // passes.
        AppHost.backend.credit(me.userId, 120)
        val bill = UserCenterJobs.fromMine(R.id.rl_diamond, DiamondBillActivity::class.java)
        val texts = AppHost.texts(bill.window.decorView)
        assertTrue(texts.toString(), texts.any { it.contains("120") })
    }

    @Test
    fun earningsAreShownAndConvertedToDiamonds() {
        val man = UserCenterJobs.person(0)
        val me = UserCenterJobs.person(1)
        // earn credits the man 4 × 10 = 40 diamonds and sends her 4 roses, with half reaching her
        // as ingots: 40 / 2 = 20, which tvDiamondNum must show.
        UserCenterJobs.earn(me, man, 4) // 20 ingots
        val profit = UserCenterJobs.fromMine(R.id.femaleEarningsLayout, MyProfitActivity::class.java)
        assertEquals("20", profit.findViewById<TextView>(R.id.tvDiamondNum).text.toString())
        profit.findViewById<View>(R.id.btnConvertDiamond).performClick()
        val convert = UserCenterJobs.open(profit, ConvertDiamondActivity::class.java)
        // Converting 5 is refused with a toast mentioning 10 and nothing is deducted, which is why
        // the later 15 still comes out of the full 20.
        convert.findViewById<EditText>(R.id.etIngot).setText("5")
        convert.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("10"))
        convert.findViewById<EditText>(R.id.etIngot).setText("15")
        convert.findViewById<View>(R.id.btnSubmit).performClick()
        AppHost.settle(300)
        // Converting 15 goes through the confirm dialog. The screen then finishes with 20 − 15 = 5
        // ingots left and 15 diamonds, one diamond per ingot here.
        AppHost.showingDialogFragment(convert)!!.dialog!!.findViewById<View>(R.id.alert_dialog_confirm).performClick()
        assertTrue(AppHost.waitUntil { convert.isFinishing })
        assertEquals(15, AppHost.backend.diamonds(me.userId))
        assertEquals(5, AppHost.backend.ingots(me.userId))
        // the freeze detail page learns who asks from the web bridge, not from its address
        profit.findViewById<View>(R.id.btnFreezeDetail).performClick()
        assertFalse(AppHost.nextStarted(profit)!!.getStringExtra("intentJsonParam")!!.contains(me.userJWT))
    }

    @Test
    fun dailyEarningsLoadTheNextPageAtTheEndOfTheList() {
        val man = UserCenterJobs.person(0)
        val me = UserCenterJobs.person(1)
        // Twenty-one one-rose gifts make 21 earnings rows. The first load shows 20, and only the
        // scroll to the end fetches the 21st.
        repeat(21) { UserCenterJobs.earn(me, man, 1) }
        val profit = UserCenterJobs.fromMine(R.id.femaleEarningsLayout, MyProfitActivity::class.java)
        profit.findViewById<View>(R.id.tvEarnings).performClick()
        val daily = UserCenterJobs.open(profit, DailyEarningsActivity::class.java)
        // today's earnings, picked in the date picker
        daily.rightTextBtn.performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(1000)
        // .view is the RecyclerView inside PullRecyclerView, and its adapter count is the number
        // of rows loaded so far.
        val list = daily.findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView).view
        assertEquals(20, list.adapter!!.itemCount)
        // Scrolling far past the content reaches the end of the list, which starts the next-page
        // load that the settle waits for.
        list.scrollBy(0, 100000)
        AppHost.settle(1500)
        assertEquals(21, list.adapter!!.itemCount)
    }

    @Test
    fun withdrawingEarningsToANewAlipayAccountAndSeeingItInTheHistory() {
        val man = UserCenterJobs.person(0)
        val me = UserCenterJobs.person(1)
        // Real-name verification is done first. earn with 30 roses gives her 300 / 2 = 150 ingots
        // to withdraw from.
        UserCenterJobs.realName(me)
        UserCenterJobs.earn(me, man, 30) // 150 ingots
        val profit = UserCenterJobs.fromMine(R.id.femaleEarningsLayout, MyProfitActivity::class.java)
        profit.findViewById<View>(R.id.btnWithdraw).performClick()
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(profit) != null })
        // openCtl keeps the ActivityController, so the withdraw page can be paused and resumed
        // after an account is added.
        val withdraw = UserCenterJobs.openCtl(profit, WithDrawActivity::class.java)
        val page = withdraw.get()
        page.findViewById<EditText>(R.id.etWithdrawNum).setText("120")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        // With no account on file, submitting only toasts the add-account prompt and launches
        // nothing.
        assertEquals(page.getString(R.string.withdraw_add_account), ShadowToast.getTextOfLatestToast())
        page.findViewById<View>(R.id.llAccount).performClick()
        val account = UserCenterJobs.open(page, WithdrawAccountActivity::class.java)
        account.findViewById<EditText>(R.id.etAccount).setText("alice@pay.example")
        account.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(AppHost.waitUntil { account.isFinishing })
        // The pause and resume cycle makes the page pick up the account saved on the account
        // screen; the second submit succeeds only with that account.
        withdraw.pause().resume()
        AppHost.settle(1000)
        page.findViewById<EditText>(R.id.etWithdrawNum).setText("120")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(page) != null })
        assertEquals(WithdrawSuccessActivity::class.java.name, AppHost.nextStarted(page)!!.component!!.className)
        // 150 − 120 = 30 ingots remain. The history must list the row as -120 together with the
        // withdrawdetail_check text.
        assertEquals(30, AppHost.backend.ingots(me.userId))
        profit.findViewById<View>(R.id.tvWithdraw).performClick()
        val history = UserCenterJobs.open(profit, WithDrawDetailActivity::class.java)
        val rows = AppHost.texts(history.window.decorView)
        assertTrue(rows.toString(), rows.containsAll(listOf(history.getString(R.string.withdrawdetail_check), "-120")))
    }

    @Test
    fun vipOrderMakesTheManVipOncePaid() {
        val me = UserCenterJobs.person(0)
        val recharge = UserCenterJobs.fromMine(R.id.user_vip_get, RechargeActivity::class.java)
        AppHost.settle(1000)
        // The recharge screen opened from the VIP entry holds exactly one VipFragment; its button
        // shows the price label asserted next.
        val vip = recharge.supportFragmentManager.fragments.filterIsInstance<com.zaldanex.allclass.lib_im_ui.usercenter.recharge.VipFragment>().single().requireView()
        assertEquals("立即开通 30元", vip.findViewById<TextView>(R.id.btnVipRecharge).text.toString())
        // With this payment option chosen, the pay button hands the order to that app's URI
        // scheme, with the order number as the qrcode value.
        UserCenterJobs.clickText(vip, "Alipay")
        recharge.findViewById<View>(R.id.btnVipRecharge).performClick()
        assertTrue(AppHost.waitUntil { AppHost.backend.payOrders(me.userId).isNotEmpty() })
        // Alipay's scheme is opened with the order
        assertTrue(AppHost.waitUntil { AppHost.nextStarted(recharge)?.dataString?.endsWith("qrcode=" + AppHost.backend.payOrders(me.userId).single()) == true })
        // v3Particular reports vip 0 while the order is unpaid and 1 once the backend completes
        // it.
        assertEquals(0, UserCenterJobs.api(me, "user/v3Particular").getAsJsonObject("data").get("vip").asInt)
        AppHost.backend.completePayOrder(AppHost.backend.payOrders(me.userId).single())
        assertEquals(1, UserCenterJobs.api(me, "user/v3Particular").getAsJsonObject("data").get("vip").asInt)
    }
}
