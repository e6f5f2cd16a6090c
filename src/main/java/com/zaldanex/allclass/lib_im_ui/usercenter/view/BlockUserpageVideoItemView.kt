/*
 * Binds one grid cell of a user's video list: a JZVideo player that shows a thumbnail and opens
 * full screen on tap, plus lock overlays for viewers who may not watch it. setView hands a
 * non-empty URL to setVideoUrl, then shows or hides the lock icon, lock text and a cover image
 * from one condition. Tapping the cover routes to the unlock dialog with the URL. The thumbnail is
 * produced asynchronously and written back only if the image view still carries the same URL tag.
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

import cn.jzvd.JZVideoPlayerStandard

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = AppViewType.userpageVideoItemView, spanCount = 3)
class BlockUserpageVideoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_userpage_video
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        val entity = data as? UserpagePhotoEntity ?: return
        // A null or empty URL skips player setup, leaving the player as it was last set up in this
        // reused cell.
        if (!entity.imageUrl.isNullOrEmpty()) {
            setVideoUrl(entity.imageUrl)
        }

        // The cell is locked only when imageAuth is exactly 1 and VIP status is 0 or less. For
        // example, imageAuth 2 shows no lock here, whereas the photo cell would lock it.
        view?.findViewById<ImageView>(R.id.ivLock)?.show(entity.imageAuth == 1 && UserController.getUserVipStatus() <= 0)
        view?.findViewById<TextView>(R.id.tvLock)?.show(entity.imageAuth == 1 && UserController.getUserVipStatus() <= 0)
        view?.findViewById<ImageView>(R.id.ivFake)?.show(entity.imageAuth == 1 && UserController.getUserVipStatus() <= 0)
        view?.findViewById<ImageView>(R.id.ivFake)?.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionUnlockPrivacyDialog
                param = entity.imageUrl
            }
            context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
        }

    }

    private fun setVideoUrl(videoUrl: String) {
        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
            // The view is tagged with the URL before the asynchronous thumbnail request, so the
            // callback can tell whether the cell was rebound to another video in the meantime.
            thumbImageView.tag = videoUrl
            setUp(videoUrl, 0)
            startButton.setOnClickListener {
                // Full screen starts from the URL with an empty title, in place of the start
                // button's previous click handling.
                JZVideoPlayerStandard.startFullscreen(activity, JZVideoPlayerStandard::class.java, videoUrl, "")
            }
        }

        // The callback result carries the target image, the URL and the bitmap. A late result for
        // an old URL is dropped instead of overwriting the current thumbnail.
        CommonUtils.getVideoThumbnailThrea(videoUrl, view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.thumbImageView!!) {
            // Only apply the bitmap if the image view is still tagged with this url
            if (it.image?.tag.toString() == it.url) {
                it.image?.setImageBitmap(it.bitmap)
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Spacing matches the photo cell: 10dp left and right, 5dp top and bottom.
        DensityUtils.dp2px(context, 10f).also {
            outRect.left = it
            outRect.right = it
            outRect.top = it / 2
            outRect.bottom = it / 2
        }
        return true
    }
}
