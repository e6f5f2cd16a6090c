/*
 * Shows VIP membership options and tracks one selected option by pid. updateList loads pages and
 * records which position to preselect. Binding that position while nothing is selected adopts its
 * pid and reports the price string and pid to the listener. A tap moves the selection, reports it
 * and rebinds all rows so backgrounds and text colors follow it. The colors chosen per row depend
 * on the skin's PFID. Because the selection is never reset, the default applies only once per
 * adapter, and a listener set after that first bind misses it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VipItem

internal class RechargePayVipAdapter : RecyclerView.Adapter<RechargePayVipAdapter.ViewHolder>() {

    private val vipList: MutableList<VipItem> = mutableListOf()
    /**
     * -1 means nothing is selected, and updateList leaves this value as it is.
     */
    private var currentSelectPid = -1
    var page = 1
    private var adapterClickListener: AdapterClickListener? = null
    /**
     * Position adopted as the selection while none exists; it is overwritten by each updateList
     * call.
     */
    private var defaultSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_vip, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = vipList[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvTime).text = item.orderDesc
        // The shown price is item.amount divided by 100. The same expression is sent to the
        // listener, so the displayed and reported amounts match.
        itemView.findViewById<TextView>(R.id.tvVipMoney).text = (item.amount / 100).toString()
        // A non-empty actMsg wins. Otherwise ext's desc is used, which is null when ext is null.
        itemView.findViewById<MyTextView>(R.id.tvVipDesc).text = if (item.actMsg.isNullOrEmpty()) {
            item.ext?.desc
        } else {
            item.actMsg
        }
        itemView.findViewById<TextView>(R.id.tvVipContent).text = item.discountMessage
        // The default applies only when this position actually binds and no pid is held yet.
        if (-1 == currentSelectPid && position == defaultSelect) {
            currentSelectPid = item.pid
            adapterClickListener?.setBtnAmount((item.amount / 100).toString(), item.pid)
        }
        // Highlighting compares pids, so items sharing a pid all appear selected.
        itemView.findViewById<ConstraintLayout>(R.id.layoutVipItem).setBackgroundResource(if (item.pid == currentSelectPid) {
            AppContext.iSkinHelper.rechargeItemCheckDrawable
        } else {
            R.drawable.bg_recharge_vip_uncheck
        })
        // PFID "8" recolors tvTime, tvUnit and tvVipMoney. The "14" and default branches recolor
        // only tvUnit and tvVipMoney and leave tvTime's color untouched.
        if (AppContext.iSkinHelper.PFID == "8") {
            itemView.findViewById<TextView>(R.id.tvTime).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.cl_FF4534)
            } else {
                ContextCompat.getColor(itemView.context, R.color.cl_553C14)
            })
            itemView.findViewById<TextView>(R.id.tvUnit).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.cl_FF4534)
            } else {
                ContextCompat.getColor(itemView.context, R.color.cl_553C14)
            })
            itemView.findViewById<TextView>(R.id.tvVipMoney).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.cl_FF4534)
            } else {
                ContextCompat.getColor(itemView.context, R.color.cl_553C14)
            })
        } else if (AppContext.iSkinHelper.PFID == "14") {
            itemView.findViewById<TextView>(R.id.tvUnit).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.cl_8C16FC)
            } else {
                ContextCompat.getColor(itemView.context, R.color.color_888888)
            })
            itemView.findViewById<TextView>(R.id.tvVipMoney).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.cl_8C16FC)
            } else {
                ContextCompat.getColor(itemView.context, R.color.color_888888)
            })
        } else {
            itemView.findViewById<TextView>(R.id.tvUnit).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.color_f68b2b)
            } else {
                ContextCompat.getColor(itemView.context, R.color.color_888888)
            })
            itemView.findViewById<TextView>(R.id.tvVipMoney).setTextColor(if (item.pid == currentSelectPid) {
                ContextCompat.getColor(itemView.context, R.color.color_f68b2b)
            } else {
                ContextCompat.getColor(itemView.context, R.color.color_888888)
            })
        }
        // The handler is reattached on each bind and captures this bind's item.
        itemView.setOnClickListener {
            currentSelectPid = item.pid
            adapterClickListener?.setBtnAmount((item.amount/100).toString(), item.pid)
            // Rebinding everything is what removes the old row's highlight and colors.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return vipList.size
    }

    /**
     * A pindex of 1 or lower restarts the list, higher values append, and a null page list adds
     * nothing.
     */
    fun updateList(pageData: PageHead<VipItem>) {
        if (pageData.pindex <= 1) {
            vipList.clear()
        }
        page = pageData.pindex
        if (pageData.list != null) {
            vipList.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Called with the amount/100 string and the pid, both for the default selection and for each
     * tap.
     */
    interface AdapterClickListener {
        fun setBtnAmount(amount: String, itemPid: Int)
    }

}
