/*
 * Shows a paged list of image paths, each loaded from a fixed base URL, with a delete button per
 * row. updateList either replaces the list or appends to it, depending on the page index. A delete
 * removes the entry, reports its position to an optional listener, and redraws every row.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R

class PublicDynamicAdapter : RecyclerView.Adapter<PublicDynamicAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Optional; while null, a delete only changes the local list.
     */
    private var onDeleteItemClickListener: OnDeleteItemClickListener? = null
    private val imageList: MutableList<String> = ArrayList()
    /**
     * Holds the page index from the last updateList call and starts at 1.
     */
    var page = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_itemview_publishdynamic, parent,
            false
        )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = imageList[position]
        holder.itemView.let {
            val sdv = it.findViewById<SimpleDraweeView>(R.id.ivPhoto)
            ImageLoader.displayImage(
                sdv,
                "http://pic.example/" + url
            )
            it.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                // The entry is removed before the listener is told, so the listener sees the
                // already shortened list. notifyDataSetChanged then rebinds every row with its new
                // position.
                imageList.removeAt(position)
                onDeleteItemClickListener?.onDeleteClick(position)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    fun updateList(pageData: PageHead<String>) {
        // A pindex of 0 or 1 starts over, while a pindex of 3 appends to the current items.
        if (pageData.pindex <= 1) {
            imageList.clear()
        }
        page = pageData.pindex
        // A null page list adds nothing, but page is still updated and the views are still
        // refreshed.
        pageData.list?.let {
            imageList.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setOnDeleteItemClickListener(onDeleteItemClickListener: OnDeleteItemClickListener) {
        this.onDeleteItemClickListener = onDeleteItemClickListener
    }

    interface OnDeleteItemClickListener {
        fun onDeleteClick(position: Int)
    }
}
