/*
 * Shows a bottom dialog with a four-column gift grid, a diamond balance, two tabs that swap the
 * grid between GiftModule's hot and advanced gift lists, and a count picker. The count picker
 * writes numChooseGift and the label of tvSendNum. The bottom area sends selectedGiftCell with
 * that count through sendBlock and then dismisses the dialog. The tab listener is attached before
 * the custom tab views are installed, and the first tab is styled by hand.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import kotlinx.android.synthetic.main.dialog_gift_table_list.*

class GiftListDialog(
    var sendBlock: (giftCell: GiftCellEntity, count: Int) -> Unit? = { _, _ -> }
) : BaseDialogFragment() {
    private val giftCellAdapter by lazy {
        GiftCellAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.dialog_gift_table_list, container, false)

    // Never assigned in this class; while it is null, tapping the bottom send area does nothing.
    var selectedGiftCell: GiftCellEntity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvGiftlistView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        rvGiftlistView.adapter = giftCellAdapter
        // With no item animator, rows change without animation when update swaps the list on a tab
        // change.
        rvGiftlistView.itemAnimator = null
        // The balance is read once, when the view is created, and does not refresh while the
        // dialog stays open.
        tvMoney.text = GiftModule.balanceDiamond.toString()
        giftCellAdapter.update(GiftModule.giftCellList)
        tvSendNum.setOnClickListener {
            choseSendNum(tvSendNum)
        }
        tvRecharge.setOnClickListener {
            // If there is no top activity, nothing happens; the !! throws if iRouteParser is null.
            AppContext.topActivity?.apply {
                AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                    id = ActionType.actionRechargeFloatActivity
                })
            }
        }
        giftContainerBottomOperator.setOnClickListener {
            selectedGiftCell?.run {
                // numChooseGift starts at 1 and changes only through the count popup.
                sendBlock.invoke(this, numChooseGift)
                dismissAllowingStateLoss()
            }
        }

        // This starting label must match numChooseGift's default of 1.
        tvSendNum.text = resources.getString(R.string.gift_send_unit, 1)

        val tabTitle = arrayListOf(getString(R.string.home_tab_hot), getString(R.string.chat_gift_advance))

        giftTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tvName = findViewById<TextView>(R.id.tv_tab_name)
                    findViewById<View>(R.id.tv_tab_line).show(false, true)
                    tvName.isSelected = false
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tvName = findViewById<TextView>(R.id.tv_tab_name)
                    findViewById<View>(R.id.tv_tab_line).show(true)
                    tvName.isSelected = true

                    // Position 0 shows giftCellList, and any other position shows
                    // advanceGiftCellList.
                    giftCellAdapter.update(if (tab.position == 0) GiftModule.giftCellList else GiftModule.advanceGiftCellList)
                }
            }
        })

        // getTabAt returns null when the layout has fewer tabs than titles, so those titles are
        // skipped; tab 0 is styled as selected here rather than through the listener.
        for (i in tabTitle.indices) {
            giftTabLayout.getTabAt(i)?.apply {
                setCustomView(R.layout.layout_gift_tab_item)
            }?.apply {
                customView?.apply {
                    val tvName = findViewById<TextView>(R.id.tv_tab_name)
                    val line = findViewById<View>(R.id.tv_tab_line)
                    tvName.text = tabTitle.get(i)
                    if (i == 0) {
                        tvName.isSelected = true
                        line.show(true)
                    }
                }
            }
        }

    }

    private var numChooseGift = 1

    override fun onStart() {
        super.onStart()
        // Runs on every start, setting full width and wrapped height.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f)
    }

    private var numChoosePop: GiftNumChoosePop? = null
    private fun choseSendNum(targetView: View) {
        // Any open popup is closed first, because each tap builds a new one.
        if (numChoosePop?.isShowing == true) {
            numChoosePop?.dismiss()
        }
        context?.let {
            // The popup offers counts 1, 10 and 100 and gets the current label; picking 10 sets
            // numChooseGift to 10 and relabels tvSendNum.
            numChoosePop = GiftNumChoosePop(
                it,
                listOf<Int>(1, 10, 100).toIntArray(),
                tvSendNum.text.toString(),
            ) { num ->
                numChooseGift = num
                tvSendNum.text = resources.getString(R.string.gift_send_unit, num)
            }
            numChoosePop?.show(targetView, Gravity.TOP)
        }
    }
}
