package com.zaldanex.allclass.lib_im_ui.im.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction

/**
 * The rows of a conversation's long-press menu: one action name each.
 */
class PopDialogAdapter : BaseAdapter() {

    private val dataSource = ArrayList<PopMenuAction>()

    fun setDataSource(actions: List<PopMenuAction>) {
        dataSource.clear()
        dataSource.addAll(actions)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = dataSource.size

    override fun getItem(position: Int): PopMenuAction = dataSource[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_pop_menu, parent, false)
        view.findViewById<TextView>(R.id.tvPopMenuAction).text = getItem(position).actionName
        return view
    }
}
