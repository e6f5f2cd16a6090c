/*
 * Adapter for the photo album list that accumulates paged results: a page index of 1 or lower
 * replaces the list, and later pages append to it. Each cell loads the entry's photoUrl and shows
 * the check label only when checkStatus is 0.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity

class PhotoAdapter : RecyclerView.Adapter<PhotoAdapter.ViewHolder>(){

    var albumList: MutableList<AlbumEntity> = ArrayList()
    var page = 1

    /**
     * For example, page 1 with 10 items gives 10 rows, page 2 with 10 more gives 20, and page 1
     * again resets to 10; a null page list adds nothing but still clears on the first page.
     */
    fun updateList(pageData : PageHead<AlbumEntity>){
        if (pageData.pindex <= 1) {
            albumList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            albumList.addAll(it)
        }
        // Every row is redrawn, since the append and replace cases are not told apart.
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_edituser_photo,parent,false).run {
            ViewHolder(this)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = albumList[position]
        holder.itemView.run {
            ImageLoader.displayImage(this.findViewById<SimpleDraweeView>(R.id.sdPhotoImg),entity.photoUrl)
            this.findViewById<TextView>(R.id.tvCheck).show(entity.checkStatus == 0)
        }
    }

    override fun getItemCount(): Int {
        return albumList.size
    }
}
