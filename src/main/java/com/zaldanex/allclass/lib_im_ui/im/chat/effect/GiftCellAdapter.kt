/*
 * Binds gift cells to RecyclerView rows showing an icon, name, price and luck badge, and tracks
 * one selected cell shared with the owning GiftListDialog. update replaces the data and works out
 * the highlighted position again from dialog.selectedGiftCell. A click writes the chosen entity
 * back to the dialog and redraws every row, so only one row shows the selected background.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity

/**
 *@desc gift cell adapter
 **/
class GiftCellAdapter(var dialog: GiftListDialog) : RecyclerView.Adapter<GiftCellAdapter.ViewHolder>() {

    /**
     * A value of -1 means no cell is highlighted.
     */
    private var selPosition = -1
    private val cellList = mutableListOf<GiftCellEntity>()

    fun update(list: List<GiftCellEntity>) {
        cellList.clear()
        cellList.addAll(list)
        // indexOfFirst returns -1 when the dialog's selection is absent from the new list, which
        // clears the highlight.
        selPosition = cellList.indexOfFirst { it == dialog.selectedGiftCell }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gift_cell, parent, false))
    }

    override fun getItemCount(): Int {
        return cellList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = cellList[position]
        val holderView = holder.itemView

        ImageLoader.displayImage(holderView.findViewById<SimpleDraweeView>(R.id.giftIcon), entity.giftPicture)
        holderView.findViewById<TextView>(R.id.giftName).text = entity.giftName
        holderView.findViewById<TextView>(R.id.giftPrice).text = "${entity.giftPrice}"
        // The luck label is shown only when giftLuckType equals 2.
        holderView.findViewById<TextView>(R.id.giftLuck).show(entity.giftLuckType == 2)

        holderView.findViewById<ConstraintLayout>(R.id.gift_rootview).setOnClickListener {
            dialog.selectedGiftCell = entity
            // Uses the position captured at bind time; notifyDataSetChanged rebinds every row so
            // the old highlight is removed.
            selPosition = position
            notifyDataSetChanged()
        }
        // Applied on every bind because recycled holders keep the background from their previous
        // position.
        showSelectStatus(holder, selPosition == position)
    }

    private fun showSelectStatus(holder: ViewHolder?, sel: Boolean) {
        holder?.itemView?.findViewById<ConstraintLayout>(R.id.gift_rootview)?.setBackgroundResource(
            if (sel) R.drawable.bg_gift_cell_selected else R.drawable.bg_gift_cell_normal
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
