/*
 * Shows withdrawal records in a RecyclerView list. Pages of records are fed in through updateList,
 * which either replaces the list or adds to its end. onBindViewHolder turns each record's
 * withdrawType and status into a title, a status label, a signed amount and the colors for these.
 * The view holder keeps no references of its own, so every bind looks the row's views up again.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

class WithDrawDetailAdapter : RecyclerView.Adapter<WithDrawDetailAdapter.ViewHolder>() {
    /**
     * Owned by the adapter and changed only in updateList; getItemCount and onBindViewHolder both
     * read from it, so it must stay in step with the last notifyDataSetChanged call.
     */
    private val withDrawDetailList: MutableList<WithDrawDetailEntity> = mutableListOf()
    /**
     * Status codes compared with each entity's status in onBindViewHolder; any other value, such
     * as 0 or 4, falls through to the final else branch.
     */
    private val WITHDRAW_STATUS_CHECK = 1
    private val WITHDRAW_STATUS_SUCCESS = 2
    private val WITHDRAW_STATUS_FAIL = 3
    /**
     * Holds the pindex of the last page passed to updateList; it starts at 1 before any page
     * arrives.
     */
    var page: Int = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_withdrawdetail, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every branch sets both the text and the color of tvStatus and tvMoney. Holders are recycled,
     * so a branch that left one of these unset would show the color or label of whichever record
     * used the view before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val withDrawDetailEntity = withDrawDetailList.get(position)
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvTime)?.text = withDrawDetailEntity.time
        itemView.findViewById<TextView>(R.id.tvTitle)?.text =
                if (withDrawDetailEntity.withdrawType == 1) {
                    itemView.context.getString(R.string.withdraw_to_bank)
                } else {
                    itemView.context.getString(R.string.withdraw_to_ali)
                }

        val status = withDrawDetailEntity.status
        if (status == WITHDRAW_STATUS_CHECK) {
            itemView.findViewById<TextView>(R.id.tvStatus)?.text =
                    itemView.context.getString(R.string.withdrawdetail_check)
            itemView.findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_FFA321
                )
            )

            // The amount is the sign followed by withdrawIngot, so a withdrawIngot of 100 is shown
            // as "-100".
            itemView.findViewById<TextView>(R.id.tvMoney)?.text =
                    "-" + withDrawDetailEntity.withdrawIngot
            itemView.findViewById<TextView>(R.id.tvMoney)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_33333
                )
            )
        } else if (status == WITHDRAW_STATUS_SUCCESS) {
            itemView.findViewById<TextView>(R.id.tvStatus)?.text =
                    itemView.context.getString(R.string.withdrawdetail_success)
            itemView.findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_FF0000
                )
            )

            itemView.findViewById<TextView>(R.id.tvMoney)?.text =
                    "-" + withDrawDetailEntity.withdrawIngot
            itemView.findViewById<TextView>(R.id.tvMoney)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_FF3991
                )
            )
        } else if (status == WITHDRAW_STATUS_FAIL) {
            itemView.findViewById<TextView>(R.id.tvStatus)?.text =
                    itemView.context.getString(R.string.withdrawdetail_fail)
            itemView.findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.cl_999999
                )
            )

            // The failed status is the only one given a plus sign, so 100 is shown as "+100" in
            // the plain text color.
            itemView.findViewById<TextView>(R.id.tvMoney)?.text =
                    "+" + withDrawDetailEntity.withdrawIngot
            itemView.findViewById<TextView>(R.id.tvMoney)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_33333
                )
            )
        } else {
            // For an unknown status the label is cleared instead of left unset, so a recycled row
            // cannot keep an older status text.
            itemView.findViewById<TextView>(R.id.tvStatus)?.text = ""
            itemView.findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.cl_999999
                )
            )

            itemView.findViewById<TextView>(R.id.tvMoney)?.text =
                    "-" + withDrawDetailEntity.withdrawIngot
            itemView.findViewById<TextView>(R.id.tvMoney)?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_33333
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return withDrawDetailList.size
    }

    /**
     * When pindex is 1 or less the list is cleared first, so page 1 replaces the contents and
     * later pages are added at the end. For example, 10 rows followed by a page with pindex 2 and
     * 10 items gives 20 rows. If the page's list is null, no rows are added, but page is still
     * updated and a refresh still runs.
     */
    fun updateList(pageData: PageHead<WithDrawDetailEntity>) {
        if (pageData.pindex <= 1) {
            withDrawDetailList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            withDrawDetailList.addAll(it)
        }
        // A full refresh is used because the list may have been replaced instead of only extended.
        notifyDataSetChanged()
    }

    /**
     * Holds no view references; onBindViewHolder calls findViewById on itemView for each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
