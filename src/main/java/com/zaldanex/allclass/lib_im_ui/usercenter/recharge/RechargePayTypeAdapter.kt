/*
 * Lists payment methods with a single-choice check button, keyed by pay type code. Rows are loaded
 * page by page through updateList. During binding, the first recommended type bound becomes the
 * selection if none exists. Every bind then reports the current selection to the listener, so the
 * listener hears it many times, including -1 while nothing is selected. A tap changes the
 * selection, reports it and rebinds all rows.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType

internal class RechargePayTypeAdapter: RecyclerView.Adapter<RechargePayTypeAdapter.ViewHolder>() {

    private val payTypeList: MutableList<RechargePayType> = mutableListOf()
    /**
     * -1 means no method is chosen, and updateList never resets it.
     */
    private var currentSelectPayType = -1
    var page = 1
    private var adapterClickListener: AdapterClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(AppContext.iSkinHelper.getpaytypeItem(), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = payTypeList[position]
        val itemView = holder.itemView
        // Code 101 gets one icon, and every other code gets the other.
        itemView.findViewById<ImageView>(R.id.ivPay).setImageResource(if (type.payType == 101) {
            R.drawable.ic_pay_wechat
        } else {
            R.drawable.ic_pay_ali
        })
        itemView.findViewById<TextView>(R.id.tvPay).text = type.name
        itemView.findViewById<TextView>(R.id.tvPayDiscount).show(type.discount == 1)
        // Only the first recommended row that binds wins; later recommended rows do not override
        // it, and without any recommended row nothing is selected until a tap.
        if (type.recommend == 1 && currentSelectPayType == -1) {
            currentSelectPayType = type.payType
        }
        itemView.findViewById<Button>(R.id.btnPayCheck).isSelected = currentSelectPayType == type.payType
        // This runs on every bind, not only when the selection changes.
        adapterClickListener?.selectPayType(currentSelectPayType)
        itemView.setOnClickListener {
            currentSelectPayType = type.payType
            adapterClickListener?.selectPayType(currentSelectPayType)
            // Rebinding every row clears the check on the previously chosen row.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return payTypeList.size
    }

    fun updateList(pageData: PageHead<RechargePayType>) {
        // Page index 1 or lower clears the list; higher indexes append.
        if (pageData.pindex <= 1) {
            payTypeList.clear()
        }
        page = pageData.pindex
        if (pageData.list != null) {
            payTypeList.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AdapterClickListener {
        fun selectPayType(payType:Int)
    }

}
