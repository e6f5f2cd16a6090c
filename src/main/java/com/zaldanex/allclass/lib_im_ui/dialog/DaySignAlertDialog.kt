/*
 * Shows a daily sign-in dialog whose content and buttons are set up only after
 * HomeRepository.fetchDaySignData succeeds. The fetched list is split across two grids, entries
 * 0–2 in the large grid and 3–6 in the small one, and both grids render each cell through
 * initView. The sign button sends goSignIn for each entry flagged needSign == 1. A successful
 * sign-in routes to a success dialog carrying a GoldBoxEntity with the congratulation text, then
 * dismisses this dialog. On detach the next main-page popup is requested, and onStart sizes the
 * window to 95% of the screen width.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.adapter.CommonAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHolder
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.NoScrollGridView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignList
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class DaySignAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * The caller fills the Bundle in block before it becomes the fragment's arguments.
         */
        inline fun newInstance(block:(Bundle)->Unit):DaySignAlertDialog{
            val daySignDialog = DaySignAlertDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            daySignDialog.arguments = bundle
            return daySignDialog
        }
    }

    /**
     * This is null until the fetch succeeds. goSignIn reads it afterwards to find the prize text.
     */
    private var daySignEntity: DaySignEntity? = null
    /**
     * This adapter feeds the large grid, and signItemSmall feeds the small grid.
     */
    private var signItem: CommonAdapter<DaySignList>? = null

    var signItemSmall: CommonAdapter<DaySignList>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_day_sign_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Until this fetch succeeds, neither the close nor the sign button has a click listener.
        // On failure only a toast appears.
        compositeDisposable.add(HomeRepository.fetchDaySignData()
            .subscribe({ entity ->
                daySignEntity = entity
                view.findViewById<Button>(R.id.btnClose).setOnClickListener {
                    dismissAllowingStateLoss()
                }

                view.findViewById<Button>(R.id.btnSign).setOnClickListener {
                    // Each entry needing sign-in gets its own request. A missing prize sends
                    // prizeId 0.
                    entity.signList?.forEach {
                        if (it.needSign == 1) {
                            goSignIn(it.prize?.prizeId ?: 0, it.signDay)
                        }
                    }
                }

                // The two adapters differ only in item layout, and both bind cells through
                // initView.
                signItem =
                    object : CommonAdapter<DaySignList>(
                        context,
                        R.layout.layout_itemview_day_sign
                    ) {
                        override fun convert(helper: ViewHolder, item: DaySignList, position: Int) {
                            initView(helper, item)
                        }
                    }

                signItemSmall =
                    object : CommonAdapter<DaySignList>(
                        context,
                        R.layout.layout_itemview_day_sign_small
                    ) {
                        override fun convert(helper: ViewHolder, item: DaySignList, position: Int) {
                            initView(helper, item)
                        }
                    }
                view.findViewById<NoScrollGridView>(R.id.signListGridView).adapter = signItem
                view.findViewById<NoScrollGridView>(R.id.signListGridViewSmall).adapter =
                    signItemSmall
                // subList(0, 3) covers indices 0–2 and subList(3, 7) covers indices 3–6, so a
                // non-null list needs at least seven entries or subList throws
                // IndexOutOfBoundsException.
                signItem?.setDatalist(entity.signList?.subList(0, 3), true)
                signItemSmall?.setDatalist(entity.signList?.subList(3, 7), true)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }))

    }

    private fun initView(helper: ViewHolder, item: DaySignList) {
        helper.getView<TextView>(R.id.tvBoxHead).text = item.signDate
        // isSign 0 gives a half-transparent background, the sign label and a closed box. isSign 1
        // gives full opacity, the already-signed mark and an open box. Any other value shows
        // neither label nor mark, with a closed box.
        when (item.isSign) {
            0 -> {
                helper.getView<ImageView>(R.id.ivBg).alpha = 0.5f
                helper.getView<TextView>(R.id.tvSign).show(true)
                helper.getView<ImageView>(R.id.ivAlreadySign).show(false, true)
                helper.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box)
            }
            1 -> {
                helper.getView<ImageView>(R.id.ivBg).alpha = 1f
                helper.getView<TextView>(R.id.tvSign).show(false, true)
                helper.getView<ImageView>(R.id.ivAlreadySign).show(true)
                helper.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box_open)
            }
            else -> {
                helper.getView<ImageView>(R.id.ivBg).alpha = 1f
                helper.getView<TextView>(R.id.tvSign).show(false, true)
                helper.getView<ImageView>(R.id.ivAlreadySign).show(false, true)
                helper.getView<ImageView>(R.id.ivBox).setImageResource(R.drawable.ic_sign_box)
            }
        }
    }

    private fun goSignIn(prizeId: Int, signDay: Int) {
        compositeDisposable.add(HomeRepository.goSignIn(prizeId, signDay)
            .subscribe({
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionDaySignSuccessDialog
                    // the prize box is built through its declared no-arg constructor
                    GoldBoxEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }
                        .newInstance().let { goldBox ->
                            param = goldBox
                            // Each needSign == 1 entry overwrites goldNum, so the last such entry
                            // wins. With prizeName "Gold" and prizeNum 5, the text becomes the
                            // congratulation string followed by "Goldx5".
                            daySignEntity?.signList?.forEach { entity ->
                                if (entity.needSign == 1) {
                                    goldBox.goldNum = "${getString(R.string.daysign_congtatulation)}${entity.prize?.prizeName}x${entity.prize?.prizeNum}"
                                }
                            }
                        }
                }
                // Routing goes through AppContext.context rather than this fragment's context, so
                // it does not depend on the fragment still being attached.
                AppContext.context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, actionEntity)
                }
                // Each successful goSignIn call routes and dismisses, so several flagged entries
                // can each trigger this.
                dismissAllowingStateLoss()
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }))
    }

    override fun onDetach() {
        super.onDetach()
        // As in the coupon dialog, detaching chains on to the next main-page popup.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 1080 × 0.95 = 1026 px.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.95f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
