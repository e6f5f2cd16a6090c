/*
 * Binds a paged list of photo greetings to a RecyclerView, and each row shows the image, a status
 * label and a more button. Pages arrive through updateList, which replaces the list on the first
 * page, appends later ones and records the page number. Deleting goes through a confirm dialog and
 * then to the listener from setAdapterClickListener, which gets the greeting id. The adapter never
 * removes rows itself, so the list changes only on the next updateList.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity

class ConfigPhotoGreetAdapter() : RecyclerView.Adapter<ConfigPhotoGreetAdapter.ViewHolder>() {
    var greetList: MutableList<ConfigGreetEntity> = mutableListOf()
    private var adapterClickListener: AdapterClickListener? = null
    /**
     * Holds the pindex of the last page given to updateList, and starts at 1 before any page
     * arrives.
     */
    var page: Int = 1
    /**
     * Must be a ConfigGreetActivity by the time the more button is tapped, because its fragment
     * manager hosts the delete dialog; the no-argument constructor leaves it null.
     */
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_itemview_greetphoto, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        greetList[position].let { entity ->
            holder.itemView.let { view ->
                ImageLoader.displayImage(
                    view.findViewById<SimpleDraweeView>(R.id.sdPhotoImg),
                    entity.greetContent
                )
                // The label is set in both branches, so a recycled row never keeps the text from
                // an earlier item; it shows only when greetStatus is 0.
                view.findViewById<TextView>(R.id.tvCheck).text =
                    if (entity.greetStatus == 0) view.context.getString(R.string.greet_check) else ""
                view.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                    CommonAlertDialog.Builder()
                        .setContext(view.context.getString(R.string.greet_delete_photo))
                        .setContextGravity(Gravity.CENTER)
                        .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                            true
                        }
                        .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                            // Confirming passes this row's greetId to the listener, and it does
                            // nothing if no listener has been set.
                            adapterClickListener?.deleteClick(entity.greetId)
                        }.create().show(
                            (activity as ConfigGreetActivity).supportFragmentManager,
                            CommonAlertDialog::class.java.name
                        )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return greetList.size
    }

    /**
     * Example: pindex 1 with three items clears the list and leaves three; then pindex 2 with two
     * items makes five. A null list still updates page and redraws.
     */
    fun updateList(pageData: PageHead<ConfigGreetEntity>) {
        if (pageData.pindex <= 1) {
            greetList.clear()
        }
        page = pageData.pindex
        if (null != pageData.list) {
            greetList.addAll(pageData.list!!)
        }
        // The whole list is redrawn because one call may both clear and append rows.
        notifyDataSetChanged()
    }

    interface AdapterClickListener {
        fun deleteClick(id: String)
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }
}
