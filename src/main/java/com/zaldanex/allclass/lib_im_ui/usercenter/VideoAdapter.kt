/*
 * Shows a user's videos as a list of rows, each with an inline player thumbnail, a start button
 * that opens full-screen playback, and a "more" button offering delete or a VIP-only toggle. Rows
 * are built from videoList, which updateList fills page by page before it redraws the whole list.
 * Delete and VIP choices go out through AdapterClickListener, carrying the row's videoId. The
 * menus are shown through the supplied activity, which must be a UserVideoActivity for its
 * supportFragmentManager.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity

class VideoAdapter() :RecyclerView.Adapter<VideoAdapter.ViewHolder>(){
    /**
     * While unset, both menu actions do nothing because they are called with a null-safe call.
     */
    private var adapterClickListener: AdapterClickListener? = null
    var videoList:MutableList<VideoEntity> = arrayListOf()
    /**
     * Holds the pindex of the last page passed to updateList.
     */
    var page = 1
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_albumvideo_video,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val videoEntity = videoList[position]
        holder.itemView.run {
            findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.run {
                // Records which URL this recycled view now shows, so the thumbnail callback below
                // can compare against it.
                thumbImageView.tag = videoEntity.videoUrl
                setUp(videoEntity.videoUrl,0)
                startButton.setOnClickListener {
                    // Full-screen playback is started from the adapter's activity, not the row's
                    // own player.
                    JZVideoPlayerStandard.startFullscreen(this@VideoAdapter.activity, JZVideoPlayerStandard::class.java,videoEntity.videoUrl, "")
                }
            }
            // The tag check skips thumbnails that arrive after the view was rebound to another video
            CommonUtils.getVideoThumbnailThrea(videoEntity.videoUrl,
                findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView){
                info->
                if (info.image?.tag.toString() == info.url){
                    info.image?.setImageBitmap(info.bitmap)
                }
            }
            findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                // An adapter built with the no-argument constructor has no activity, so the menu
                // never opens.
                if (activity == null)return@setOnClickListener
                val list = arrayListOf(
                    OptionSelectEntity(context.getString(R.string.albumfragment_delete)) {
                        CommonAlertDialog.Builder()
                            .setContext(context.getString(R.string.albumfragment_delete_photo))
                            .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                                // Runs only after the user confirms the alert.
                                adapterClickListener?.deleteClick(videoEntity.videoId)
                            }
                            .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) { true }
                            .create()
                            .show((activity as UserVideoActivity).supportFragmentManager,CommonAlertDialog::class.java.name)
                    },OptionSelectEntity(context.getString(R.string.albumfragment_only_vip)) {
                        // Sends the flipped flag: isVip 0 becomes 1, and any other value, such as
                        // 1 or 2, becomes 0.
                        adapterClickListener?.setVipClick(videoEntity.videoId,if(videoEntity.isVip == 0) 1 else 0)
                    })
                val dialog = OptionSelectDialog
                    .Builder()
                    .setOptionList_2(list)
                    .create()
                dialog.show((activity as UserVideoActivity).supportFragmentManager,OptionSelectDialog::class.java.name)
            }
        }

    }

    override fun getItemCount(): Int = videoList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    fun updateList(pageData: PageHead<VideoEntity>) {
        // Page 1 or lower replaces the list: pindex 1 clears the rows before adding, while pindex
        // 3 appends to what is there.
        if (pageData.pindex <= 1) {
            videoList.clear()
        }
        page = pageData.pindex
        // A null or empty page adds nothing, yet page is still updated and the list still redraws.
        pageData.list?.takeIf { it.isNotEmpty() }?.apply {
            videoList.addAll(this)
        }
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }

    /**
     * Both callbacks receive the video's videoId in the parameter named photoId.
     */
    interface AdapterClickListener{
        fun  deleteClick(photoId: String)
        fun setVipClick(photoId: String,isVip:Int)
    }
}
