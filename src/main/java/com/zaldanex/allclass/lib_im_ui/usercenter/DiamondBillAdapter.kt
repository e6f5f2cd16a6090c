/*
 * Holds bill rows and shows each one with the layout chosen by its itemType. Type 0 rows are month
 * headers that show only the month, and all other rows show name, time and amount. Rows change
 * only through updateList, which either replaces or appends them.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillInfo

class DiamondBillAdapter : RecyclerView.Adapter<DiamondBillAdapter.ViewHolder>() {

    /**
     * Must equal the value the activity writes into header rows.
     */
    private var LIST_MONTH: Int = 0

    private var diamondBillList: MutableList<DiamondBillInfo> = mutableListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == LIST_MONTH) {
                    R.layout.layout_itemview_diamondbill_title
                } else {
                    R.layout.layout_itemview_diamondbill
                },
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        diamondBillList[position].apply {
            if (itemType == LIST_MONTH) {
                holder.itemView.findViewById<TextView>(R.id.tvTitle)?.text = month
            } else {
                holder.itemView.apply {
                    findViewById<TextView>(R.id.tvTitle)?.text = name
                    findViewById<TextView>(R.id.tvTime)?.text = time
                    findViewById<TextView>(R.id.tvNum)?.text = num
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return diamondBillList.size
    }

    /**
     * itemType drives both the layout chosen in onCreateViewHolder and the branch taken in
     * onBindViewHolder, so a row's view always fits its data.
     */
    override fun getItemViewType(position: Int): Int {
        return diamondBillList[position].itemType
    }

    /**
     * With clearAll, the old rows are dropped first. A null or empty billList adds nothing, so an
     * empty page 1 leaves the list empty and an empty later page leaves it unchanged.
     */
    fun updateList(billList: ArrayList<DiamondBillInfo>?, clearAll: Boolean) {
        if (clearAll) {
            diamondBillList.clear()
            notifyDataSetChanged()
        }
        billList?.takeIf {
            it.isNotEmpty()
        }?.let {
            diamondBillList.addAll(it)
            notifyDataSetChanged()
        }
    }

}
