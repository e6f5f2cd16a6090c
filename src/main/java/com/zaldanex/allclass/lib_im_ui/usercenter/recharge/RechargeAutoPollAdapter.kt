/*
 * Feeds a RecyclerView an effectively endless run of text rows that cycle through a held list of
 * strings. updateList replaces the strings and redraws. Each bind picks its string by taking the
 * position modulo the list size, so the same lines repeat as the view keeps scrolling.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R

internal class RechargeAutoPollAdapter: RecyclerView.Adapter<RechargeAutoPollAdapter.ViewHolder>() {

    private val list: ArrayList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(AppContext.iSkinHelper.autoPollLayout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With an empty list nothing is written, which also avoids a modulo by zero, and the row
        // keeps whatever text it already had.
        if(list.size != 0) {
            // For example, with 3 strings position 7 shows list[1].
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = list[position % list.size]
        }
    }

    fun updateList(pageData: PageHead<String>) {
        // A null list keeps the current strings, but the redraw below still runs.
        if(pageData.list != null) {
            list.clear()
            list.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    // Effectively endless so the list can scroll in a loop
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
