/*
 * Holds the daily earnings rows and binds each one to an item view. The list grows or resets as
 * pages arrive through updateList, which also records the last page number the activity reads for
 * pull-up.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningInfo
import kotlinx.android.synthetic.main.layout_itemview_daily_earnings.view.*

/**
 * 每日收益适配器
 */
class DailyEarningsAdapter : RecyclerView.Adapter<DailyEarningsAdapter.ViewHolder>() {
    private val earningsList: MutableList<DailyEarningInfo> = mutableListOf()
    var page: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_daily_earnings, parent, false)
        return ViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = earningsList[position]
        holder.itemView.apply {
            tvTime?.text = itemData.time
            tvType?.text = itemData.item
            // For example, uid 42 with nickname "Sam" shows as "ID:42(Sam)".
            tvSource?.text = "ID:" + itemData.uid + "(" + itemData.nickName + ")"
            tvMoney?.text = "+" + itemData.totalPrice
        }
    }

    override fun getItemCount(): Int = earningsList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    fun updateList(pageData: PageHead<DailyEarningInfo>) {
        /**
         * Page 1 or lower replaces the list and any later page appends to it: 10 rows on page 1,
         * then 10 on page 2, give 20. A null list adds nothing but still triggers a redraw.
         */
        if (pageData.pindex <= 1) {
            this.earningsList.clear()
        }
        this.page = pageData.pindex
        pageData.list?.let { this.earningsList.addAll(it) }
        notifyDataSetChanged()
    }
}
