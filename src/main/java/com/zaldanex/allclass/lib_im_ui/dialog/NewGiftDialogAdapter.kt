/*
 * Binds paged Task rows into a RecyclerView list that has a single selection, and reports taps to
 * an AdapterClickListener. updateList either replaces the rows or appends a page of them, and
 * records the page index. Selection is tracked by a task's desp text rather than by its position,
 * and each tap rebinds every row so the selection mark moves.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.Task

class NewGiftDialogAdapter : RecyclerView.Adapter<NewGiftDialogAdapter.ViewHolder>() {

    var adapterClickListener: AdapterClickListener? = null

    var taskList = mutableListOf<Task>()
    var page = 1
    /**
     * Holds the desp of the selected task. It is empty until the first tap, and updateList never
     * resets it, so a selection carries over across reloads and pages.
     */
    var itemId: String = ""

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.layout_newgift_view, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = taskList[position]
        holder.itemView.apply {

            findViewById<TextView>(R.id.tvNum).text = task.award
            findViewById<TextView>(R.id.tvDesc).text = task.desp

            findViewById<TextView>(R.id.tvComplete).show(task.complete != 0)
            // with nothing selected yet, the first item is shown as selected
            if (itemId.isEmpty()) {
                // With nothing selected yet, the mark appears on the first row.
                findViewById<ImageView>(R.id.ivSelect).show(position == 0)
            } else {
                // Because selection is matched by desp, tasks that share a description are all
                // marked at once.
                findViewById<ImageView>(R.id.ivSelect).show(itemId == task.desp)
            }
            setOnClickListener {
                if (itemId != task.desp) {
                    itemId = task.desp
                }
                adapterClickListener?.btnClick(task)
                // Rebinds the whole list so that the previously selected row loses its mark.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return taskList.size
    }

    interface AdapterClickListener {

        fun btnClick(bean: Task)
    }

    fun updateList(pageData: PageHead<Task>) {
        // A pindex of 1 or less starts a fresh list; a higher pindex is appended to the rows
        // already held. For example, page 1 with 10 tasks followed by page 2 with 10 tasks gives
        // 20 rows. A null list still clears the rows on page 1.
        if (pageData.pindex <= 1) {
            taskList.clear()
        }
        page = pageData.pindex
        pageData.list?.also { taskList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setNewGiftAdapterClickListener(clickListener: AdapterClickListener) {
        adapterClickListener = clickListener
    }

}
