/*
 * Binds each ActionMenuItem to a clickable row of an action sheet. A click runs the item's own
 * action and passes the result to the owner as a flag saying whether the sheet should close.
 */
package com.zaldanex.allclass.lib_common.views

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.ActionMenuItem
import com.zaldanex.allclass.lib_common.utils.exts.show
import android.view.View

/**
 * block receives true when the sheet should close after a click.
 */
class ActionSheetAdapter(
    private val menuList: List<ActionMenuItem>,
    private val block: (clear: Boolean) -> Unit
) :
    RecyclerView.Adapter<ActionSheetAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_action_sheet, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuItem = menuList[position]
        holder.itemView.findViewById<TextView>(R.id.action_sheet_item).text = menuItem.menuText
        holder.itemView.setOnClickListener {
            // anything other than an explicit false closes the sheet
            block.invoke(menuItem.menuBlock.invoke() != false)
        }
        // The divider shows on every row except the last, so a single-item list has none.
        holder.itemView.findViewById<View>(R.id.action_sheet_split)
            .show(position < itemCount - 1)
    }

}
