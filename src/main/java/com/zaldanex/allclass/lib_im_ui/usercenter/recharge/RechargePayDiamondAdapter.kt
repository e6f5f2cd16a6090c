/*
 * Shows recharge packages and tracks one selected package by its pid. updateList loads pages of
 * items and records which position to preselect. The first bind of that position, while nothing is
 * selected, adopts its pid and reports its amount and pid to the listener. Tapping a row moves the
 * selection, reports it and rebinds every row so backgrounds and price colors follow the selected
 * pid. If the listener is set only after the default row binds, that initial amount is never
 * reported, because later binds skip the default once a pid is held.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.view.MyElideTextView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem

internal class RechargePayDiamondAdapter : RecyclerView.Adapter<RechargePayDiamondAdapter.ViewHolder>() {

    private val diamondList: MutableList<RechargeItem> = mutableListOf()
    /**
     * -1 means nothing is selected yet. Selection is keyed by pid, not position, and updateList
     * never resets it, so the default position applies only once per adapter.
     */
    private var currentSelectPid = -1
    /**
     * Index of the last loaded page, copied from pageData.pindex.
     */
    var page = 1
    private var adapterClickListener: AdapterClickListener? = null
    /**
     * Position whose item is adopted as the selection while none exists; it is overwritten on
     * every updateList.
     */
    private var defaultSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_diamond, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = diamondList[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvTop).show(!item.discountMessage.isNullOrEmpty(), true)
        itemView.findViewById<TextView>(R.id.tvTop).text = item.discountMessage
        itemView.findViewById<TextView>(R.id.tvDiamond).text = item.diamondNum
        // Both money fields get the same text: the item's amount followed by the short unit
        // string.
        itemView.findViewById<MyElideTextView>(R.id.tvMoney).text = "${item.amount}${itemView.context.getString(R.string.recharge_diamond_unit_simple)}"
        itemView.findViewById<TextView>(R.id.tvDiscountMoney).text = "${item.amount}${itemView.context.getString(R.string.recharge_diamond_unit_simple)}"
        // The default is applied lazily, only when that position is actually bound. For example,
        // with defaultSelect 4 the item at index 4 becomes selected when its row first binds, not
        // when the list loads.
        if (-1 == currentSelectPid && position == defaultSelect) {
            currentSelectPid = item.pid
            adapterClickListener?.setBtnAmount(item.amount, item.pid)
        }
        // The highlight compares pids, so items sharing a pid would all be highlighted together.
        itemView.findViewById<ConstraintLayout>(R.id.layoutItem).setBackgroundResource(if (item.pid == currentSelectPid) {
            AppContext.iSkinHelper.rechargeItemCheckDrawable
        } else {
            R.drawable.bg_recharge_item
        })
        itemView.findViewById<MyElideTextView>(R.id.tvMoney).setTextColor(if (item.pid == currentSelectPid) {
            // The selected price color depends on the skin's PFID, "8", "14" or anything else,
            // while unselected rows share one color.
            when (AppContext.iSkinHelper.PFID) {
                "8" -> {
                    ContextCompat.getColor(itemView.context, R.color.color_ff685a)
                }
                "14" -> {
                    ContextCompat.getColor(itemView.context, R.color.cl_8C16FC)
                }
                else -> {
                    ContextCompat.getColor(itemView.context, R.color.color_f68b2b)
                }
            }
        } else {
            ContextCompat.getColor(itemView.context, R.color.color_888888)
        })
        // Follows the same color rule as tvMoney so both prices always match.
        itemView.findViewById<TextView>(R.id.tvDiscountMoney).setTextColor(if (item.pid == currentSelectPid) {
            when (AppContext.iSkinHelper.PFID) {
                "8" -> {
                    ContextCompat.getColor(itemView.context, R.color.color_ff685a)
                }
                "14" -> {
                    ContextCompat.getColor(itemView.context, R.color.cl_8C16FC)
                }
                else -> {
                    ContextCompat.getColor(itemView.context, R.color.color_f68b2b)
                }
            }
        } else {
            ContextCompat.getColor(itemView.context, R.color.color_888888)
        })
        // The click handler is replaced on every bind and captures this bind's item, so a recycled
        // row always reports its current item.
        itemView.setOnClickListener {
            currentSelectPid = item.pid
            adapterClickListener?.setBtnAmount(item.amount, item.pid)
            // A full rebind is needed because the previously selected row, wherever it sits, must
            // lose its highlight.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return diamondList.size
    }

    /**
     * A pindex of 1 or lower starts over, and anything higher appends, so pages must arrive in
     * order. For example, page 1 with 10 items followed by page 2 with 10 items gives 20 rows.
     */
    fun updateList(pageData: PageHead<RechargeItem>, selected: Int) {
        defaultSelect = selected
        if (pageData.pindex <= 1) {
            diamondList.clear()
        }
        page = pageData.pindex
        if (pageData.list != null) {
            // A null list leaves the rows as they are after any clearing, so a null first page
            // empties the adapter.
            diamondList.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the package's amount string and pid, both on the default selection and on each tap.
     */
    interface AdapterClickListener {
        fun setBtnAmount(amount: String, itemPid:Int)
    }

}
