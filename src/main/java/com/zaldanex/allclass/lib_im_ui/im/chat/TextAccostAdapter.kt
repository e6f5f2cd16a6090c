package com.zaldanex.allclass.lib_im_ui.im.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_im_ui.R

/**
 * The chat's quick accost lines (the peer's auxi_msg); tapping one sends it as a text message.
 */
class TextAccostAdapter : RecyclerView.Adapter<TextAccostAdapter.ViewHolder>() {

    interface OnSendAccostClickListener {
        fun sendClick(content: String)
    }

    private val accostList = ArrayList<String>()
    private var onSendClickListener: OnSendAccostClickListener? = null

    fun setOnSendClickListener(listener: OnSendAccostClickListener?) {
        onSendClickListener = listener
    }

    fun updateList(list: List<String>?) {
        accostList.clear()
        list?.let { accostList.addAll(it) }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_accost, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = accostList[position]
        holder.itemView.findViewById<TextView>(R.id.tvAccostText).text = content
        holder.itemView.setOnClickListener {
            onSendClickListener?.sendClick(content)
        }
    }

    override fun getItemCount(): Int = accostList.size
}
