/*
 * Shows a diamond recharge screen backed by UserCenterViewModel. Each time the fragment becomes
 * visible it requests recharge data, and the result observer fills in the balance, notice,
 * exchange row, pay-type list, amount grid and purchase ticker. The two adapters report the user's
 * picks through listeners into selectItemPid and selectPayType, and the recharge button sends both
 * ids to payOrder. The pay-order result is dispatched on jumpType to an Alipay deep link, the
 * Alipay SDK, a WeChat mini program or the WeChat app SDK. A balance-update bus event refetches
 * the data and can open the bind-phone dialog.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import org.json.JSONException
import org.json.JSONObject

class DiamondFragment : BaseFragment() {
    /**
     * The layout comes from the skin helper, and the lookups below that use !! expect every id
     * they name to exist in that layout.
     */
    override fun provideLayoutResId() = AppContext.iSkinHelper.rechargeDiamondLayout

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * This stays -1 until the pay-type adapter's listener fires, and payOrder receives it as it
     * is.
     */
    private var selectPayType = -1//选中的支付方式
    /**
     * This stays -1 until the diamond adapter's listener fires.
     */
    private var selectItemPid = -1//选中的充值项目id
    /**
     * This is copied from each recharge result. Only the value 0 opens the bind-phone dialog, so
     * the starting value -1 never does.
     */
    private var isBindPhone = -1
    /**
     * This holds the `type` of the pay-type entry whose payType is 101 in the latest result, and
     * starts at 2.
     */
    private var iWechatPayType = 2 // 微信支付的类型
    /**
     * This is set in initData to a lambda that removes the bus subscription from the view model's
     * composite disposable.
     */
    private var balanceRelease: (() -> Unit)? = null

    override fun fragmentVisible() {
        super.fragmentVisible()
        // The data is refetched on every visibility, and the answer arrives through the
        // getRechargePayTypeResult observer in initData.
        userCenterViewModel.fetchRechargePayTypeData("1")//请求充值数据
    }

    /**
     * Each adapter is created lazily on first use in initView and then kept for the fragment's
     * lifetime, so a recreated view gets the same instance.
     */
    private val autoPollAdapter: RechargeAutoPollAdapter by lazy {
        RechargeAutoPollAdapter()
    }

    private val rechargePayDiamondAdapter: RechargePayDiamondAdapter by lazy {
        RechargePayDiamondAdapter()
    }
    private val rechargePayTypeAdapter: RechargePayTypeAdapter by lazy {
        RechargePayTypeAdapter()
    }

    override fun onDestroyView() {
        // The release lambda is run once and then cleared, so the view model, which is scoped to
        // the fragment, does not keep a subscription for a destroyed view.
        balanceRelease?.invoke()
        balanceRelease = null
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()
        // The provider is scoped to this fragment, so the view model and its compositeDisposable
        // survive view recreation.
        userCenterViewModel = ViewModelProvider(
            this, UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        initView()
        // If compositeDisposable is null, the observe call is never evaluated, so no balance
        // subscription exists; otherwise it is removed when this fragment's view is destroyed.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe(UIupdateBanlanceEvent::class){
            //刷新下充值数据
            userCenterViewModel.fetchRechargePayTypeData("1")//请求充值数据
            // isBindPhone comes from the last recharge result that was received before the event.
            if (isBindPhone == 0){
                //绑定手机号
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionBindPhoneDialog
                }
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }.also { d -> balanceRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })
        // Every new result rewrites the screen from scratch: labels first, then the pay types, the
        // amount grid and the ticker.
        userCenterViewModel.getRechargePayTypeResult?.observe(this, Observer<RechargePayEntity> {
            view?.findViewById<TextView>(R.id.tvDiamond)!!.text = it.diamondBalance.toString()
            // The notice is shown and filled only when it is non-null and non-empty. Otherwise it
            // is left as the layout or an earlier result set it.
            it.notice?.takeIf { it.isNotEmpty() }?.let {
                view?.findViewById<TextView>(R.id.tvNotice).show(true)
                view?.findViewById<TextView>(R.id.tvNotice)!!.text = it
            }
            // The exchange row is visible only when show_exchange equals 1.
            view?.findViewById<LinearLayout>(R.id.exchange_layout).show(it.show_exchange == 1)
            view?.findViewById<TextView>(R.id.exchange_tv)!!.text = "可用积分余额：${it.user_integrals}"
            // The list is wrapped in a PageHead because the list helpers and adapters take paged
            // data.
            onPayDataListSuccess(PageHead<RechargePayType>().apply {
                list = it.payTypes
            })
            //初始化选中的微信支付方式
            it.payTypes?.forEach { type ->
                if (type.payType == 101) {
                    // If several entries have payType 101, the last one wins.
                    iWechatPayType = type.type
                }
            }
            this.isBindPhone = it.isPhoneBind
            // itemSelected is handed to the adapter together with the items.
            onDiamondDataListSuccess(PageHead<RechargeItem>().apply {
                list = it.payItemList
            }, it.itemSelected)
            autoPollAdapter.updateList(PageHead<String>().apply {
                list = it.buyRecordList
            })
            // The ticker starts only after its list has been replaced.
            view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)!!.start()
        })
        userCenterViewModel.getAliPayOrderResult?.observe(this, Observer<PayOrderParamsEntity> { payOrderParamsEntity ->
            view?.findViewById<View>(R.id.paying_layout).show(false)
            // For jumpType 1, jumpUrl is appended as the qrcode parameter of an alipays: URI and
            // opened with ACTION_VIEW. If startActivity throws, for example because nothing
            // handles the scheme, a toast is shown instead.
            when (payOrderParamsEntity.jumpType) {
                1 -> try {
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + payOrderParamsEntity.jumpUrl
                            )
                        )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                    view?.findViewById<View>(R.id.paying_layout).show(false)
                }
                // For jumpType 2, jumpUrl is passed straight to the Alipay SDK.
                2 -> PassportSDK.pay().alipayPay(
                    activity,
                    payOrderParamsEntity.jumpUrl
                )
                3 -> {

                    // The mini-program app id, gh id and pay path are stored in the app config
                    // before the call, and the call receives the selected item and pay-type ids
                    // rather than jumpUrl.
                    AppController.updateAppInitDataConfig(AppController.appInitDataConfig.apply {
                        wechatAppletsAppid = payOrderParamsEntity.WXAppletsAppId
                        wechatAppletsGhId  = payOrderParamsEntity.WXAppletsGhId
                        wechatAppletsPayPath = payOrderParamsEntity.WXAppletsPayPath
                    })
                    PassportSDK.pay().wechatAppletsPay(activity, selectItemPid, selectPayType)
                }
                4 -> {
                    try {
                        val wechatPayOrder = WechatPayOrder()
                        // For jumpType 4, jumpUrl must be a JSON object. partnerid and timestamp
                        // are read as ints and turned into strings. A missing key or an unreadable
                        // int throws JSONException, which is only printed, and no payment starts.
                        val jsonObjectOrder = JSONObject(payOrderParamsEntity.jumpUrl)
                        wechatPayOrder.appid = jsonObjectOrder.getString("appid")
                        wechatPayOrder.partnerid = jsonObjectOrder.getInt("partnerid").toString()
                        wechatPayOrder.prepayid = jsonObjectOrder.getString("prepayid")
                        wechatPayOrder.packageValue = jsonObjectOrder.getString("package")
                        wechatPayOrder.noncestr = jsonObjectOrder.getString("noncestr")
                        wechatPayOrder.timestamp = jsonObjectOrder.getInt("timestamp").toString()
                        wechatPayOrder.sign = jsonObjectOrder.getString("sign")
                        PassportSDK.pay().wechatPay(activity, wechatPayOrder)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    // Any other jumpType shows the generic pay error toast.
                    ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
                    view?.findViewById<View>(R.id.paying_layout).show(false)
                }
            }
        })
        view?.findViewById<Button>(R.id.btnRecharge)!!.setOnClickListener {
            //立即充值
            view?.findViewById<View>(R.id.paying_layout).show(true)
            // Both ids are sent as they stand, including -1 if the user has picked nothing yet.
            userCenterViewModel.payOrder(selectItemPid, selectPayType)
        }
        view?.findViewById<TextView>(R.id.tvService)!!.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
            }
            // WebIntent is built through its declared no-argument constructor with isAccessible
            // set, so the constructor works even when it is not public.
            val webIntent = WebIntent::class.java.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance()
            actionEntity.param = webIntent
            // The support page URL carries the current user id as uid.
            webIntent.url = "https://www.chat-support.example/main/kfchat?uid=${UserController.userId}"
            webIntent.showTitle = false
            webIntent.page = "vip"
            context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
        }
        // Tapping the exchange row routes to the profit screen.
        view?.findViewById<LinearLayout>(R.id.exchange_layout)!!.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionMyProfitActivity
            }
            context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
        }
    }

    private fun initView() {
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)?.apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = autoPollAdapter
        }
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.apply {
            // The amount grid has three columns with 10dp spacing between cells.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    DeviceUtils.dp2px(context, 10f),
                    false
                )
            )
            // Item animations are turned off, so list updates redraw in place.
            itemAnimator = null
            adapter = rechargePayDiamondAdapter
            canPullDown = true
            canPullUp = true
        }
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.apply {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            itemAnimator = null
            adapter = rechargePayTypeAdapter
            canPullDown = true
            canPullUp = true
        }
        rechargePayDiamondAdapter.setAdapterClickListener(object :
            RechargePayDiamondAdapter.AdapterClickListener {
            override fun setBtnAmount(amount: String, itemPid: Int) {
                // The picked item id is remembered, and the button text becomes prefix + amount +
                // unit; for example, amount "60" gives the prefix string, then 60, then the unit
                // string.
                selectItemPid = itemPid
                view?.findViewById<Button>(R.id.btnRecharge)!!.text =
                    getString(R.string.recharge_diamond_immediately_recharge) + amount + getString(
                        R.string.recharge_diamond_unit
                    )
            }
        })
        rechargePayTypeAdapter.setAdapterClickListener(object :
            RechargePayTypeAdapter.AdapterClickListener {
            override fun selectPayType(payType: Int) {
                selectPayType = payType
            }
        })
    }

    /**
     * This ends any running refresh and allows pull-up only while the page reports more data. It
     * then updates the adapter with the selected index and runs the empty-state check.
     */
    private fun onDiamondDataListSuccess(pageData: PageHead<RechargeItem>, selected: Int) {
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.apply {
            refreshComplete()
            canPullUp = !pageData.noHasMore()
        }
        rechargePayDiamondAdapter.updateList(pageData, selected)
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.emptyCheck(null)
    }

    /**
     * This follows the same steps as onDiamondDataListSuccess for the pay-type list, without a
     * preselected index.
     */
    private fun onPayDataListSuccess(pageData: PageHead<RechargePayType>) {
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.apply {
            refreshComplete()
            canPullUp = !pageData.noHasMore()
        }
        rechargePayTypeAdapter.updateList(pageData)
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.emptyCheck(null)
    }

}
