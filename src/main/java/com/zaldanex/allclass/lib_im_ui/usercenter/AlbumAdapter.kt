/*
 * Shows a paged photo album in a RecyclerView, where each cell has an image, a lock icon for VIP
 * photos and a "more" button. Tapping an image sends an image-preview route action carrying every
 * loaded photo URL. The more button opens an option dialog whose delete, set-background and
 * VIP-toggle choices go to the registered AdapterClickListener, the first two only after
 * confirmation. updateList fills albumList page by page. Dialogs need the activity passed to the
 * secondary constructor.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity

/**
 * With the no-argument constructor activity stays null, so the more button does nothing.
 */
class AlbumAdapter():RecyclerView.Adapter<AlbumAdapter.ViewHolder>() {

    /**长按编辑*/
    var isLongClick = false

    /**相册数据*/
    var albumList:MutableList<AlbumEntity> = arrayListOf()

    /**
     * Holds the pindex of the last page passed to updateList; starts at 1.
     */
    var page = 1

    /**
     * Set through setAdapterClickListener; while null, every menu choice is a silent no-op because
     * of the safe calls.
     */
    private var adapterClickListener:AdapterClickListener? = null

    var activity:Activity? = null

    constructor(activity: Activity):this(){
        this.activity = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_album,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = albumList[position]
        holder.itemView.apply {
            // The lock shows only when isVip is 1 and edit mode is off, so isVip 1 with
            // isLongClick true hides it.
            findViewById<ImageView>(R.id.ivLock).show(entity.isVip == 1 && !isLongClick)
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdPhotoImg),entity.photoUrl)
            findViewById<SimpleDraweeView>(R.id.sdPhotoImg).setOnClickListener {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionImagePreview
                // the preview intent is built through its declared constructor, which may not be public
                val declaredConstructor = ImageShowIntent::class.java.getDeclaredConstructor()
                // getDeclaredConstructor() asks for a no-argument constructor; without one it
                // throws NoSuchMethodException.
                declaredConstructor.isAccessible = true
                val imageShowIntent = declaredConstructor.newInstance()
                actionEntity.param = imageShowIntent
                imageShowIntent.apply {
                    // imageList is rebuilt from the whole albumList in the same order, so tapping
                    // the third cell sends imagePosition 2 with all loaded URLs.
                    imagePosition = position
                    imageList = ArrayList<String>().apply { albumList.forEach { add(it.photoUrl) } }
                }
                // AppContext.iRouteParser must already be set, or the !! throws
                // NullPointerException on tap.
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
            findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                if (activity != null) {
                    OptionSelectDialog.Builder()
                        .setOptionList(arrayListOf(
                            OptionSelectEntity(context.getString(R.string.albumfragment_delete)){
                                CommonAlertDialog.Builder()
                                    .setContext(context.getString(R.string.albumfragment_delete_photo))
                                    .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)){
                                        // Deletion is reported only from the confirm button;
                                        // cancel just returns true.
                                        adapterClickListener?.deleteClick(entity.photoId)
                                    }
                                    .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)){
                                        return@setCancel true
                                    }
                                    .create().show(
                                        (activity as UserAlbumActivity).supportFragmentManager,
                                        CommonAlertDialog::class.java.name
                                    )
                            },
                            OptionSelectEntity(context.getString(R.string.albumfragment_setbg)){
                                CommonAlertDialog.Builder()
                                    .setContext(context.getString(R.string.albumfragment_setbg))
                                    .setConfirm(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)){
                                        adapterClickListener?.setBgClick(entity.photoId)
                                    }
                                    .setCancel(AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)){
                                        return@setCancel true
                                    }
                                    .create().show(
                                        (activity as UserAlbumActivity).supportFragmentManager,
                                        CommonAlertDialog::class.java.name
                                    )
                            },
                            OptionSelectEntity(context.getString(R.string.albumfragment_only_vip)) {
                                // No confirmation here: isVip 0 sends 1, and any other value sends
                                // 0.
                                adapterClickListener?.setVipClick(entity.photoId,if(entity.isVip == 0) 1 else 0)
                            }
                        ))
                        .create().show((activity as UserAlbumActivity).supportFragmentManager,OptionSelectDialog::class.java.name)
                }
            }
        }
    }

    override fun getItemCount(): Int = albumList.size

    fun updateList(pageData:PageHead<AlbumEntity>){
        // A pindex of 1 or lower replaces the list, and higher pages append; for example, pindex 3
        // adds after the items already loaded.
        if(pageData.pindex<=1){
            albumList.clear()
        }
        page = pageData.pindex
        // A null page list adds nothing, but page is still updated and the view refreshed.
        pageData.list?.let { albumList.addAll(it) }
        // A full refresh rebinds every row, which also renews the positions captured by the click
        // lambdas.
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener){
        this.adapterClickListener = adapterClickListener
    }

    /**
     * Each callback receives the photoId of the bound entity, and setVipClick also receives the
     * target isVip value.
     */
    interface AdapterClickListener{
        fun deleteClick(photoId:String)
        fun setBgClick(photoId:String)
        fun setVipClick(photoId:String,isVip:Int)
    }

    /**
     * The holder caches no views, so onBindViewHolder looks each one up by id on every bind.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
