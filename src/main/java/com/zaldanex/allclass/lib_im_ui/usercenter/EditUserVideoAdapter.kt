package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity

/**
 * The edit-profile page's row of the user's videos: a frame of each, marked while under review.
 */
class EditUserVideoAdapter : RecyclerView.Adapter<EditUserVideoAdapter.ViewHolder>() {

    var videoList: MutableList<VideoEntity> = ArrayList()
    var page = 1

    fun updateList(pageData: PageHead<VideoEntity>) {
        // A page index of 1 or less replaces the list; higher pages append.
        if (pageData.pindex <= 1) {
            videoList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            videoList.addAll(it)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_edituser_video, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = videoList[position]
        holder.itemView.run {
            val thumbnail = findViewById<ImageView>(R.id.ivVideoImg)
            // The tag lets a frame that arrives after the row was reused for another video be dropped.
            thumbnail.tag = entity.videoUrl
            thumbnail.setImageDrawable(null)
            CommonUtils.getVideoThumbnailThrea(entity.videoUrl, thumbnail) { info ->
                if (info.image?.tag.toString() == info.url) {
                    info.image?.setImageBitmap(info.bitmap)
                }
            }
            // The tvCheck label is shown only for videos whose checkStatus is 0.
            findViewById<TextView>(R.id.tvCheck).show(entity.checkStatus == 0)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }
}
