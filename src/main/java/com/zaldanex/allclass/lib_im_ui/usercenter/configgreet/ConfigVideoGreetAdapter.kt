/*
 * Lists video greetings in a RecyclerView and hands deletions back to the host screen. Each row
 * sets up a video player on the greeting's content URL and opens fullscreen playback when its
 * start button is pressed. It also loads a thumbnail asynchronously through CommonUtils. The more
 * icon opens a confirm dialog, and its confirm action passes the greeting's greetId to the
 * registered AdapterClickListener. updateList replaces or appends rows according to the page
 * index, and page keeps the last index received.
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

import cn.jzvd.JZVideoPlayerStandard

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity

class ConfigVideoGreetAdapter() : RecyclerView.Adapter<ConfigVideoGreetAdapter.ViewHolder>() {

    var greetList = mutableListOf<ConfigGreetEntity>()
    var page = 1
    private var adapterClickListener:AdapterClickListener? = null
    /**
     * Serves as the fullscreen player's context and as the dialog host. The delete dialog casts it
     * to ConfigGreetActivity, so it must be one whenever the more icon is tapped.
     */
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener){
        this.adapterClickListener = adapterClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_greetvideo, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = greetList[position]
        with(holder.itemView) {
            val jzVideoPlayerStandard =
                this.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
            if (jzVideoPlayerStandard != null){
                // The tag records which URL this recycled row now shows, so the thumbnail callback
                // below can throw away a bitmap that arrives for an earlier item.
                jzVideoPlayerStandard.thumbImageView.tag = bean.greetContent
                jzVideoPlayerStandard.setUp(bean.greetContent, 0)
                jzVideoPlayerStandard.startButton.setOnClickListener {
                    JZVideoPlayerStandard.startFullscreen(
                        activity,
                        JZVideoPlayerStandard::class.java,
                        bean.greetContent, ""
                    )
                }
            }
            CommonUtils.getVideoThumbnailThrea(bean.greetContent, this.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView) {
                // Only apply the thumbnail if the (possibly recycled) view still shows the same video
                if (it.image?.tag.toString() == it.url){
                    it.image?.setImageBitmap(it.bitmap)
                }
            }
            // A greetStatus of 0 shows the pending-check label; any other value sets empty text,
            // which also clears a label left on a recycled row.
            this.findViewById<TextView>(R.id.tvCheck).text = if (bean.greetStatus == 0) context.getString(R.string.greet_check) else ""
            this.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                CommonAlertDialog.Builder()
                    .setContext(context.getString(R.string.greet_delete_video))
                    .setContextGravity(Gravity.CENTER)
                    .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel), {true})
                    .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure), {adapterClickListener?.deleteClick(bean.greetId)})
                    .create().show((activity as ConfigGreetActivity).supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }
    }

    override fun getItemCount(): Int = greetList.size

    /**
     * A pindex of 1 or less starts the list over, and a higher one appends. For example, pindex 1
     * with 10 items leaves 10 rows, then pindex 2 with 10 more leaves 20. A null list still clears
     * on the first page and otherwise only refreshes.
     */
    fun updateList(pageData: PageHead<ConfigGreetEntity>){
        if (pageData.pindex <= 1){
            greetList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            greetList.addAll(it)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AdapterClickListener{
        fun deleteClick(id:String)
    }
}
