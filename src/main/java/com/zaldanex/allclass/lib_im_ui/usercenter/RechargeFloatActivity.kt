/*
 * A floating recharge screen with a transparent backdrop, from which the user picks a diamond item
 * and a pay method and then starts a payment. UserCenterViewModel does the fetching: its pay-type
 * result fills the item grid and the preselected method, and its order result is dispatched by
 * jumpType to an Alipay URI, the PassportSDK Alipay, WeChat applet or WeChat app payment, or an
 * error toast. The adapter callback and the two pay buttons write selectItemPid and selectPayType,
 * which the recharge button sends to payOrder. The view model must be assigned before initView
 * runs, because initView already requests pay types. Every close path goes through finish, which
 * posts UIEventCloseRechargeFloat.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCloseRechargeFloat
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.RechargePayDiamondAdapter
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import kotlinx.android.synthetic.main.content_recharge_float.*
import org.json.JSONException
import org.json.JSONObject

class RechargeFloatActivity : BaseActivity() {

    /**
     * Overwritten with isPhoneBind on each pay-type result; a value of 0 makes a later balance
     * update open the bind-phone dialog.
     */
    private var isBindPhone = -1
    /**
     * Set only by the adapter callback, so it stays -1 until an item is picked, and payOrder or
     * wechatAppletsPay then receive -1.
     */
    private var selectItemPid = -1
    /**
     * Set by a recommended pay type from the result, or by tapping tvWechat (101) or tvAli (102);
     * it stays -1 if none of these happens.
     */
    private var selectPayType = -1
    /**
     * Replaced by the type field of whichever pay type has payType 101.
     */
    private var iWechatPayType = 2

    private val rechargePayDiamondAdapter: RechargePayDiamondAdapter by lazy { RechargePayDiamondAdapter() }
    /**
     * Assigned in initBaseContent; onDestroy runs it once and then clears it.
     */
    private var releaseBalanceSubscription: (() -> Unit)? = null
    /**
     * Reading this before initBaseContent assigns it throws UninitializedPropertyAccessException,
     * so the safe-call uses below do not guard against that case.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_recharge_float)
        mRootView.setBackgroundResource(R.color.transparent)
        // Taps that land on the root and not on a child view close the screen.
        mRootView.setOnClickListener {
            finish()
        }
        showTitleBar(false)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Called after the view model exists, since initView reads it.
        initView()
        // Held in the view model's disposable set and removed from it when this activity is
        // destroyed. A balance
        // update refetches pay types, and while isBindPhone is still -1 (no result yet) the
        // bind-phone dialog is never opened.
        val balanceSubscription = SimpleRxBus.observe(UIupdateBanlanceEvent::class) {
            userCenterViewModel?.fetchRechargePayTypeData("1")
            if (isBindPhone == 0) {
                AppContext.iRouteParser!!.parserRouteAction(
                    this@RechargeFloatActivity,
                    ActionEntity().apply {
                        id = ActionType.actionBindPhoneDialog
                    })
            }
        }
        userCenterViewModel?.compositeDisposable?.add(balanceSubscription)
        releaseBalanceSubscription = {
            userCenterViewModel?.compositeDisposable?.remove(balanceSubscription)
        }
        // When several entries have recommend == 1, each one overwrites the selection, so the last
        // of them wins. Example: entries 102 (recommended) then 101 (recommended) end with
        // selectPayType 101 and tvWechat highlighted.
        userCenterViewModel?.getRechargePayTypeResult?.observe(this) {
            it.payTypes?.let {
                it.forEach {
                    if (it.recommend == 1) {
                        selectPayType = it.payType
                        tvAli.setBackgroundResource(
                            if (it.payType == 101)
                                R.drawable.bg_recharge_pay_type_uncheck
                            else
                                R.drawable.bg_recharge_pay_type
                        )
                        tvWechat.setBackgroundResource(
                            if (it.payType == 101)
                                R.drawable.bg_recharge_pay_type
                            else
                                R.drawable.bg_recharge_pay_type_uncheck
                        )
                    }
                    if (101 == it.payType) {
                        iWechatPayType = it.type
                    }
                }
            }
            isBindPhone = it.isPhoneBind
            onDiamondDataListSuccess(
                pageData = PageHead<RechargeItem>().apply {
                    // Shows at most four items. With six items, subList(0, 4) keeps indices 0 to
                    // 3; with three items the list is passed unchanged.
                    list = it.payItemList?.let { items -> if (items.size > 4) items.subList(0, 4) else items }
                },
                itemSelected = it.itemSelected
            )
        }
        userCenterViewModel?.getAliPayOrderResult?.observe(this) { payOrderParamsEntity ->
            paying_layout.show(false)
            when (payOrderParamsEntity.jumpType) {
                1 -> {
                    try {
                        // jumpUrl is inserted into the query as it is, without encoding.
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=${payOrderParamsEntity.jumpUrl}")
                        ).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        paying_layout.show(false)
                        ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                    }
                }
                2 -> PassportSDK.pay().alipayPay(this, payOrderParamsEntity.jumpUrl)
                3 -> {
                    // The applet ids from the order are written into the shared init config before
                    // the SDK call, and the current item pid and pay type are passed along.
                    val appInitDataConfig = AppController.appInitDataConfig.apply {
                        wechatAppletsAppid = payOrderParamsEntity.WXAppletsAppId
                        wechatAppletsGhId = payOrderParamsEntity.WXAppletsGhId
                        wechatAppletsPayPath = payOrderParamsEntity.WXAppletsPayPath
                    }
                    AppController.updateAppInitDataConfig(appInitDataConfig)
                    PassportSDK.pay()
                        .wechatAppletsPay(this, selectItemPid, selectPayType)
                }
                4 -> {
                    try {
                        val wechatPayOrder = WechatPayOrder()
                        // Builds the order from the JSON in jumpUrl. partnerid and timestamp are
                        // read as ints and then turned into strings. A missing key or a wrong type
                        // throws JSONException, and in that case only the stack trace is printed
                        // and no payment starts.
                        val jsonObject = JSONObject(payOrderParamsEntity.jumpUrl)
                        wechatPayOrder.appid = jsonObject.getString("appid")
                        wechatPayOrder.partnerid = jsonObject.getInt("partnerid").toString()
                        wechatPayOrder.prepayid = jsonObject.getString("prepayid")
                        wechatPayOrder.packageValue = jsonObject.getString("package")
                        wechatPayOrder.noncestr = jsonObject.getString("noncestr")
                        wechatPayOrder.timestamp = jsonObject.getInt("timestamp").toString()
                        wechatPayOrder.sign = jsonObject.getString("sign")
                        PassportSDK.pay().wechatPay(
                            this,
                            wechatPayOrder
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    // Any jumpType outside 1 to 4 gets a generic pay-error toast.
                    paying_layout.show(false)
                    ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
                }
            }
        }

        tvAli.setOnClickListener {
            // Clicking changes only the selection and the highlight; nothing is fetched or paid
            // until btnRecharge is tapped.
            selectPayType = 102
            tvAli.setBackgroundResource(R.drawable.bg_recharge_pay_type)
            tvWechat.setBackgroundResource(R.drawable.bg_recharge_pay_type_uncheck)
        }

        tvWechat.setOnClickListener {
            selectPayType = 101
            tvAli.setBackgroundResource(R.drawable.bg_recharge_pay_type_uncheck)
            tvWechat.setBackgroundResource(R.drawable.bg_recharge_pay_type)
        }

        btnRecharge.setOnClickListener {
            // The overlay stays shown until the order result arrives.
            paying_layout.show(true)
            userCenterViewModel?.payOrder(selectItemPid, selectPayType)
        }

        ivClose.setOnClickListener {
            finish()
        }

        // Routes to the full recharge activity with a tab entity whose id is 1023, then closes
        // this screen.
        tvPayMore.setOnClickListener {
            // The tab entity is created through its declared no-arg constructor, which may not be public
            val homeTabEntity = HomeTabEntity::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }
                .newInstance()
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionRechargeActivity
                param = homeTabEntity
            }
            homeTabEntity.id = 1023
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
            finish()
        }
    }

    override fun onDestroy() {
        // The subscription is removed from the view model's set before super.onDestroy, and the
        // reference is cleared so the removal cannot run twice.
        releaseBalanceSubscription?.invoke()
        releaseBalanceSubscription = null
        super.onDestroy()
    }

    override fun finish() {
        // overridePendingTransition must come after super.finish for the fade to apply to this
        // exit. The close, outside-tap and pay-more paths all pass through here.
        super.finish()
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        SimpleRxBus.post(UIEventCloseRechargeFloat())
    }

    private fun initView() {
        // The extra is expected to be a JSON string literal. Example: "\"Top up\"" yields Top up.
        // Malformed JSON gives null, and the layout's own title is kept.
        val jsonParam: String? = intent.getStringExtra("intentJsonParam")
        val titleMsg = jsonParam?.let {
            try {
                val type = object : TypeToken<String>() {}.type
                Gson().fromJson<String>(it, type)
            } catch (e: Exception) {
                null
            }
        }
        if (titleMsg != null) {
            tvTitle.text = titleMsg
        }

        recyclerView?.apply {
            // Two columns with 10dp spacing; the item animator is removed so item updates redraw
            // without animation.
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridSpacingItemDecoration(2, DeviceUtils.dp2px(context, 10f), false))
            itemAnimator = null
            adapter = rechargePayDiamondAdapter
            canPullDown = true
            canPullUp = true
        }
        rechargePayDiamondAdapter.setAdapterClickListener(object : RechargePayDiamondAdapter.AdapterClickListener{
            // The button text is built as the immediate-recharge label, then the amount, then the
            // unit label, for the item the user tapped.
            override fun setBtnAmount(amount: String, itemPid: Int) {
                selectItemPid = itemPid
                btnRecharge.text =
                    getString(R.string.recharge_diamond_immediately_recharge) + amount + getString(R.string.recharge_diamond_unit)
            }
        })
        // Initial pay-type request with "1"; its result arrives through the observer registered in
        // initBaseContent.
        userCenterViewModel?.fetchRechargePayTypeData("1")
    }

    /**
     * Ends any refresh in progress, allows pull-up only while the page reports more data, passes
     * itemSelected on to the adapter and then runs the empty-state check.
     */
    private fun onDiamondDataListSuccess(pageData: PageHead<RechargeItem>, itemSelected: Int) {
        recyclerView?.apply {
            refreshComplete()
            canPullUp = !pageData.noHasMore()
        }
        rechargePayDiamondAdapter.updateList(pageData, itemSelected)
        recyclerView?.emptyCheck(null)
    }
}
