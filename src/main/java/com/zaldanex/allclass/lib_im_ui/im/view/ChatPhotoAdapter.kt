/*
 * Shows a horizontal-agnostic list of photos for a chat card: each string in albumList is one row
 * whose SimpleDraweeView loads a fixed address prefix followed by that string. updateList replaces
 * the contents and redraws every row.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_im_ui.R

class ChatPhotoAdapter : RecyclerView.Adapter<ChatPhotoAdapter.ViewHolder>{

    var albumList: MutableList<String> = arrayListOf()
    constructor() : super() {
        // page has no initializer, so this constructor must assign it; it starts at 1.
        page = 1
    }

    var page:Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_chat_card_photo, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = albumList[position]
        // The entry is appended directly to the prefix with no separator added, so each entry must
        // already be the path relative to that prefix.
        ImageLoader.displayImage(holder.itemView.findViewById<SimpleDraweeView>(R.id.sdPhotoImg), "http://img.example/" + bean)
    }

    override fun getItemCount(): Int {
        return albumList.size
    }
    /**
     * The incoming elements are copied into albumList after clearing it.
     */
    fun updateList(dataList: List<String>) {
        albumList.clear()
        albumList.addAll(dataList)
        // Every row is rebound, because the change is not reported per item.
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
