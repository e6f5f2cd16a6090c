/*
 * Shows beauty cells in a RecyclerView and tracks one highlighted index. Taps go to the dialog's
 * selectedItem, and the highlight moves only if that returns true. updateSelectItem pushes the
 * current choice to the dialog without a tap. For the lookup list, update takes the initial index
 * from BeautyConfigModule.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyConfigModule
import com.tencent.beauty.config.BeautyCellEntity
import kotlinx.android.synthetic.main.item_beauty_cell.view.*

class BeautyCellAdapter(var dialog: BeautyManageDialog, var isLookupList: Boolean = false) :
    RecyclerView.Adapter<BeautyCellAdapter.ViewHolder>() {

    // The adapter's own copy of the last list given to update; positions index into it.
    private val cellList = mutableListOf<BeautyCellEntity>()

    // -1 means not select , zero means select first item
    private var selPosition = -1

    fun update(list: List<BeautyCellEntity>) {
        // Copies the contents rather than keeping the caller's list, then redraws everything so
        // the highlight follows the new selPosition.
        cellList.clear()
        cellList.addAll(list)

        //update select index
        selPosition = if (isLookupList) {
            BeautyConfigModule.getLookupSticker(list)
        } else {
            -1
        }
        notifyDataSetChanged()
    }

    fun updateSelectItem() {
        val selectItem =
            if (selPosition >= 0 && selPosition < cellList.size) cellList[selPosition] else null
        dialog.selectedItem(selectItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_beauty_cell, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return cellList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cell = cellList[position]
        holder.itemView.apply {
            cellIcon.setImageResource(cell.icon)
            cellTitle.text = context.getText(cell.title)
            beautyCellRootView.setOnClickListener {
                val result = dialog.selectedItem(cell)
                if (result) {
                    selPosition = position
                    // A full refresh rebinds the previously highlighted row so it loses its
                    // highlight.
                    notifyDataSetChanged()
                }
            }
        }
        // Runs on every bind because holders are recycled; both states set background and color,
        // so no stale highlight remains.
        showSelectStatus(holder, selPosition == position)
    }

    private fun showSelectStatus(holder: ViewHolder, sel: Boolean) {
        holder.itemView.apply {
            cellIcon.setBackgroundResource(if (sel) R.drawable.bg_beauty_sel else R.color.transparent)
            cellTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (sel) R.color.cl_46d7d5 else R.color.ffffff_50
                )
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
