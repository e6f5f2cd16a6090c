/*
 * Binds a paged list of text greetings to a RecyclerView, numbers each row and passes the greeting
 * id to the listener when its delete button is tapped. Paging works as in the photo adapter:
 * updateList clears on the first page, appends later ones and records the page. Deletes go
 * straight to the listener with no confirm dialog.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

class ConfigTextGreetAdapter : RecyclerView.Adapter<ConfigTextGreetAdapter.ViewHolder>() {
    var greetList: MutableList<ConfigGreetEntity> = mutableListOf()
    private var adapterClickListener: AdapterClickListener? = null
    var page: Int = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_itemview_greettext, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * Rows are numbered from position, so position 0 with content hi shows 1.hi. Numbers shift
         * whenever earlier rows change.
         */
        greetList[position].let { entity ->
            holder.itemView.let { view ->
                view.findViewById<TextView>(R.id.tvContent).text =
                    "${position + 1}.${entity.greetContent}"
                // The label is set in both branches so a recycled row drops any stale text; it
                // appears only when greetStatus is 0.
                view.findViewById<TextView>(R.id.tvCheck).text =
                    if (entity.greetStatus == 0) view.context.getString(R.string.greet_check) else ""
                // Without a listener, tapping delete does nothing, and the row stays until a later
                // updateList.
                view.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                    adapterClickListener?.apply {
                        deleteClick(entity.greetId)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return greetList.size
    }

    /**
     * A pindex of 0 or 1 counts as a first page and clears the list. A later page with a null list
     * keeps the existing rows but still updates page.
     */
    fun updateList(pageData: PageHead<ConfigGreetEntity>) {
        if (pageData.pindex <= 1) {
            greetList.clear()
        }
        page = pageData.pindex
        if (null != pageData.list) {
            greetList.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    interface AdapterClickListener {
        fun deleteClick(id: String)
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }
}
