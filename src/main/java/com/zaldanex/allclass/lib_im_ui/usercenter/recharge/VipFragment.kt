/*
 * Shows the VIP purchase screen: a horizontally scrolling list of recent purchases, a three-column
 * grid of VIP packages and a vertical list of payment methods. All three are filled from one
 * pay-type result, which the view model fetches with "2" whenever the fragment becomes visible or
 * a balance-update event arrives on the bus. Tapping a package or a method stores its id in the
 * selection fields. The recharge button then shows a paying overlay and asks the view model for an
 * order with those two ids, and the order result is dispatched by its jump type. initData looks up
 * views and attaches listeners, so it must run once the view exists.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType
import com.zaldanex.allclass.lib_im_ui.bean.VipItem
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import org.json.JSONException
import org.json.JSONObject

class VipFragment : BaseFragment() {

    /**
     * Assigned in initData through the view model's own factory; being lateinit, it must not be
     * read before initData has run.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * -1 means no method picked yet; set by the pay-type adapter callback and sent unchanged to
     * payOrder and wechatAppletsPay.
     */
    private var selectPayType = -1
    /**
     * -1 means no package picked yet; set by the VIP adapter callback along with the button text.
     */
    private var selectItemPid = -1
    /**
     * Read only in the bus handler, which routes the bind-phone dialog when this equals 0.
     */
    private var isBindPhone = -1

    /**
     * The adapters are created on first access in initView, one instance per fragment, and
     * refilled by the result observer.
     */
    private val autoPollAdapter: RechargeAutoPollAdapter by lazy { RechargeAutoPollAdapter() }
    private val rechargePayVipAdapter: RechargePayVipAdapter by lazy { RechargePayVipAdapter() }
    private val rechargePayTypeAdapter: RechargePayTypeAdapter by lazy { RechargePayTypeAdapter() }
    /**
     * Overwritten from the pay-type list by the entry whose payType is 101; keeps 2 when no such
     * entry arrives.
     */
    private var iWechatPayType = 2
    /**
     * Holds the closure that removes the bus subscription; set in initData.
     */
    private var balanceRelease: (() -> Unit)? = null

    override fun provideLayoutResId(): Int {
        // The layout comes from the current skin helper rather than a fixed resource.
        return AppContext.iSkinHelper.rechargeVipLayout
    }

    override fun fragmentVisible() {
        super.fragmentVisible()
        // Refetching on every show keeps packages and methods current after returning from a
        // payment app.
        userCenterViewModel?.fetchRechargePayTypeData("2")
    }

    override fun onDestroyView() {
        // The closure is nulled after running so the removal happens only once per subscription.
        balanceRelease?.invoke()
        balanceRelease = null
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()
        // Scoped to this fragment, so the provider returns the same instance while the fragment
        // lives.
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Lists get their adapters before any observer below can deliver data into them.
        initView()
        // The bus subscription is held by the view model's disposable set and removed from it when
        // this fragment's view is destroyed.
        userCenterViewModel?.compositeDisposable?.add(
            SimpleRxBus.observe(UIupdateBanlanceEvent::class) {
                // A balance change refreshes the same pay-type data as becoming visible does.
                userCenterViewModel?.fetchRechargePayTypeData("2")
                if (isBindPhone == 0) {
                    context?.let { context ->
                        val actionEntity = ActionEntity().apply {
                            id = ActionType.actionBindPhoneDialog
                        }
                        AppContext.iRouteParser!!.parserRouteAction(context, actionEntity)
                    }
                }
            }.also { d -> balanceRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })

        // One result fans out to the notice, the pay-method list, the package grid and the
        // purchase ticker, in that order.
        userCenterViewModel?.getRechargePayTypeResult?.observe(this, Observer { rechargePay ->
            ((rechargePay.notice)?.takeIf { it.length > 0 })?.let { notice ->
                view?.findViewById<View>(R.id.tvNotice)?.show(true)
                // The notice is shown only for non-empty text; nothing here hides it again if a
                // later result has none.
                view?.findViewById<TextView>(R.id.tvNotice)!!.text = notice
            }
            // Wrapping the list in PageHead lets it share the paging-aware refresh path used for
            // the package grid.
            val typeDataResult = PageHead<RechargePayType>()
            typeDataResult.list = rechargePay.payTypes
            onPayDataListSuccess(typeDataResult)
            if (rechargePay.payTypes != null) {
                for (type in rechargePay.payTypes!!) {
                    // Every entry is scanned, so the last match wins: two entries with payType 101
                    // and types 3 and 5 leave iWechatPayType at 5.
                    if (101 == type.payType) {
                        iWechatPayType = type.type
                    }
                }
            }
            val vipDataResult = PageHead<VipItem>()
            vipDataResult.list = rechargePay.payVipItemList
            onVipDataListSuccess(vipDataResult)
            val buyRecordResult = PageHead<String>()
            buyRecordResult.list = rechargePay.buyRecordList
            autoPollAdapter.updateList(buyRecordResult)
            // Auto-scrolling starts only after the ticker has its new list.
            view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)!!.start()
        })
        userCenterViewModel?.getAliPayOrderResult?.observe(this, Observer { payOrderData ->
            view?.findViewById<View>(R.id.paying_layout)?.show(false)
            when (payOrderData.jumpType) {
                // Alipay app opened through its URL scheme
                1 -> try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + payOrderData.jumpUrl))
                    // The external app starts in a new, cleared task instead of stacking on this
                    // one.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    // startActivity throws when no installed app handles the scheme, and the user
                    // is told that this payment route is unavailable.
                    ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                    view?.findViewById<View>(R.id.paying_layout)?.show(false)
                }
                // Alipay SDK
                2 ->
                    PassportSDK.pay()
                        .alipayPay(activity, payOrderData.jumpUrl)
                // WeChat app pay, order parameters come as JSON
                4 -> try {
                    val order = WechatPayOrder()
                    // The payload must hold every key read below; partnerid and timestamp must be
                    // numeric because getInt is used before turning them into strings.
                    val jsonObject = JSONObject(payOrderData.jumpUrl)
                    order.appid = jsonObject.getString("appid")
                    order.partnerid = jsonObject.getInt("partnerid").toString()
                    order.prepayid = jsonObject.getString("prepayid")
                    order.packageValue = jsonObject.getString("package")
                    order.noncestr = jsonObject.getString("noncestr")
                    order.timestamp = jsonObject.getInt("timestamp").toString()
                    order.sign = jsonObject.getString("sign")
                    PassportSDK.pay().wechatPay(activity, order)

                } catch (e: JSONException) {
                    // A missing or malformed key ends here with only a stack trace; the overlay
                    // was already hidden above.
                    e.printStackTrace()
                }
                // WeChat mini program pay
                3 -> {
                    // 更新微信小程序拉起参数配置
                    AppController.updateAppInitDataConfig(AppController.appInitDataConfig.apply {
                        // The three mini-program fields are written into the current config
                        // object, and that object is passed back before the pay call runs.
                        wechatAppletsAppid = payOrderData.WXAppletsAppId
                        wechatAppletsGhId = payOrderData.WXAppletsGhId
                        wechatAppletsPayPath = payOrderData.WXAppletsPayPath
                    })
                    PassportSDK.pay().wechatAppletsPay(
                        activity,
                        selectItemPid,
                        selectPayType
                    )
                }
                else -> {
                    // Any other jump type, for example 0 or 5, is treated as a failed order.
                    ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
                    view?.findViewById<View>(R.id.paying_layout)?.show(false)
                }
            }
        })
        view?.findViewById<Button>(R.id.btnVipRecharge)!!.setOnClickListener {
            // The overlay stays up until the order observer hides it.
            view?.findViewById<View>(R.id.paying_layout)?.show(true)
            // The current selections are sent as they are, including -1 when nothing was tapped.
            userCenterViewModel?.payOrder(selectItemPid, selectPayType)
        }
        view?.findViewById<TextView>(R.id.tvService)!!.setOnClickListener {
            context?.let { mContext ->
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionTypeToWebActivity
                    // The WebIntent is made through its no-argument constructor with access
                    // forced, so this works even if that constructor is not public.
                    param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                        // The current user id travels as the uid query parameter.
                        url = "https://www.chat-service.example/main/kfchat?uid=${UserController.userId}"
                        showTitle = false
                        // The page opens without a title bar and is tagged "vip".
                        page = "vip"
                    }
                }
                AppContext.iRouteParser!!.parserRouteAction(mContext, actionEntity)
            }
        }
        view?.findViewById<TextView>(R.id.tvVipPrivacy)!!.setOnClickListener {
            context?.let { context ->
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionTypeToWebActivity
                    param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                        // Only the url is set, so the other WebIntent fields keep their defaults.
                        url = "https://www.vip-service.example/main/member"
                    }
                }
                AppContext.iRouteParser!!.parserRouteAction(context, actionEntity)
            }
        }
    }

    private fun initView() {
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = autoPollAdapter
        }
        view?.findViewById<PullRecyclerView>(R.id.rvVip)?.run {
            layoutManager = GridLayoutManager(context, 3)
            // Three columns with 10dp spacing; the span count given to the decoration matches the
            // grid's 3.
            addItemDecoration(GridSpacingItemDecoration(3, DeviceUtils.dp2px(context, 10F), false))
            // With no item animator, list replacements redraw without change animations.
            itemAnimator = null
            adapter = rechargePayVipAdapter
            // Both pull directions start enabled; each data callback then resets pull-up from the
            // page's noHasMore.
            setCanPullDown(true)
            setCanPullUp(true)
        }
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = rechargePayTypeAdapter
            setCanPullDown(true)
            setCanPullUp(true)
        }
        rechargePayVipAdapter.setAdapterClickListener(object : RechargePayVipAdapter.AdapterClickListener {

            override fun setBtnAmount(amount: String, itemPid: Int) {
                selectItemPid = itemPid
                // The label joins the open text, the amount and the unit, for example open text +
                // "30" + unit.
                view?.findViewById<Button>(R.id.btnVipRecharge)!!.text = "${getString(R.string.recharge_diamond_open)}${amount}${getString(R.string.recharge_diamond_unit)}"
            }
        })
        rechargePayTypeAdapter.setAdapterClickListener(object : RechargePayTypeAdapter.AdapterClickListener {
            override fun selectPayType(payType: Int) {
                selectPayType = payType
            }
        })
    }

    private fun onVipDataListSuccess(pageData: PageHead<VipItem>) {
        view?.findViewById<PullRecyclerView>(R.id.rvVip)?.run {
            // Ends any running refresh indicator and allows pull-up only when more pages exist.
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }
        rechargePayVipAdapter.updateList(pageData)
        // The empty check runs after the update so the empty state matches the new list.
        view?.findViewById<PullRecyclerView>(R.id.rvVip)?.emptyCheck(null)
    }


    private fun onPayDataListSuccess(pageData: PageHead<RechargePayType>) {
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.run {
            // Same steps as for the package grid, applied to the pay-method list.
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }
        rechargePayTypeAdapter.updateList(pageData)
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.emptyCheck(null)
    }
}
