/*
 * Binds one grid cell of a user's photo list in a RecyclerView and spaces it with item offsets.
 * setView reads the bound entity and picks one of two states. In the open state the viewer is VIP
 * or the photo needs no authorization: the clear image loads and a tap opens a single-image
 * preview. In the locked state the image loads blurred, the lock views show, and tapping the lock
 * opens an unlock dialog. Both taps go through the app-wide route parser with an ActionEntity.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = AppViewType.userpagePhotoItemView, spanCount = 3)
class BlockUserpagePhotoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_userpage_photo
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        // Any other data type leaves the cell as it was.
        val entity = data as? UserpagePhotoEntity ?: return
        // The photo is open when VIP status is above 0 or imageAuth is 0; e.g. a viewer with
        // status 0 and a photo with imageAuth 1 takes the locked branch.
        if (UserController.getUserVipStatus() > 0 || entity.imageAuth == 0) {
            view?.findViewById<ImageView>(R.id.ivLock).show(false)
            view?.findViewById<TextView>(R.id.tvLock).show(false)

            ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg), entity.imageUrl)
            // The preview list holds only this photo's URL, so the preview shows just this one
            // image.
            view?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg)?.setOnClickListener {
                val intent = ActionEntity().apply {
                    id = ActionType.actionImagePreview
                    param = ImageShowIntent().apply {
                        imageList = arrayListOf<String>().apply {
                            add(entity.imageUrl)
                        }
                    }
                }
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, intent)
                }
            }
        } else {
            view?.findViewById<ImageView>(R.id.ivLock).show(true)
            view?.findViewById<TextView>(R.id.tvLock).show(true)

            ImageLoader.displayImage(
                view?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg),
                entity.imageUrl,
                ImageOptions.Builder().blurRadius(100).build()
            )
            // Cells are reused, so a listener set while this cell showed an open photo must be
            // removed here; otherwise tapping a locked, blurred photo would open its full preview.
            view?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg)?.setOnClickListener(null)
            view?.findViewById<ImageView>(R.id.ivLock)?.setOnClickListener {
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionUnlockPrivacyDialog
                    // The unlock dialog receives the image URL as its parameter.
                    param = entity.imageUrl
                }
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Each cell gets 10dp on the left and right and half that on top and bottom. If dp2px
        // returns 30, left and right are 30px and top and bottom 15px, giving 30px between stacked
        // rows and 60px between neighbouring columns.
        DensityUtils.dp2px(context, 10f).also {
            outRect.left = it
            outRect.right = it
            outRect.top = it / 2
            outRect.bottom = it / 2
        }
        return true
    }
}
