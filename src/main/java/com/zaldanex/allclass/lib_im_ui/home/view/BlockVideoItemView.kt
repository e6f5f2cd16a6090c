/*
 * Binds a MixMomentEntity into a two-span video cell with a cover, an online dot and a like
 * button. A tap on the cover hands the adapter position and the data to an IMomentAction taken
 * from the item info's callBack. A tap on the thumb toggles the like on the entity itself, redraws
 * the like views and posts a UIThumbLikeEvent on SimpleRxBus. Both listeners are replaced on every
 * bind, so each one captures the current data.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.IMomentAction
import com.zaldanex.allclass.lib_utils.DensityUtils
import kotlinx.android.synthetic.main.layout_itemview_video.view.*

@RvItem(id = AppViewType.momentVideoItemView, spanCount = 2)
class BlockVideoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_video
    }

    override fun setView() {
        val data = this.data as? MixMomentEntity ?: return

        view?.let {
              // Only needVip == 1 gets a 30-radius blur; any other value loads the cover with null
              // options.
              ImageLoader.displayImage(it.video_cover, data.videoCover, if (data.needVip == 1) ImageOptions.Builder().blurRadius(30).build() else null)

             // The dot shows for any isOnline above zero.
             it.user_online.show(data.isOnline > 0)

            // 点赞
            // The icon and the count colour both follow isLike() > 0. Both are set on every bind
            // so a recycled cell never keeps the old like state.
            setThumbStatus(data)

            // 查看视频
            it.video_cover?.setOnClickListener {
                toVideoPlayaActivity(data)
            }

            // 点赞
            it.moment_thumbsup_image?.setOnClickListener {
                likeMoment(data)
            }

        }
    }

    // The entity is changed in place, so a later rebind shows the toggled state. For example,
    // isLike 0 and likeNum 4 become isLike 1 and likeNum 5 and post type 1, and a second tap posts
    // type 2 and brings the count back to 4.
    private fun likeMoment(data: MixMomentEntity) {
        // Type 2 undoes a like, 1 likes; the count never drops below zero.
        val type = if (data.isLike == 1) 2 else 1
        if (data.isLike == 1) {
            if (data.likeNum > 0) data.likeNum -= 1
        } else {
            data.likeNum += 1
        }
        data.isLike = if (data.isLike == 1) 0 else 1
        setThumbStatus(data)
        // The event is posted only after the local views are redrawn, carrying the moment's cid
        // and the toggle type.
        SimpleRxBus.post(UIThumbLikeEvent(data.cid, type))
    }

    // Redraws the count, the icon and the count colour from the entity's current values.
    private fun setThumbStatus(data: MixMomentEntity) {
        view?.let {
            it.moment_thumbsup_num?.text = data.likeNum.toString()
            it.moment_thumbsup_image?.setImageResource(if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_white)
            it.moment_thumbsup_num?.setTextColor(ContextCompat.getColor(it.context, if (data.isLike > 0) R.color.moment_like else R.color.white))
        }
    }

    private fun toVideoPlayaActivity(data: MixMomentEntity) {
      // Nothing happens when the callBack is missing or is not an IMomentAction.
      getIMomentAction()?.onClickVideoItem(position, data)
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {

        // Horizontal margins are 10dp, while top and bottom use half of that in pixels; integer
        // division rounds down, so 25px gives 12px.
        val margin = DensityUtils.dp2px(context, 10f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = outRect.top
        return true
    }


    private fun getIMomentAction(): IMomentAction?{
        return info?.callBack as? IMomentAction
    }

    override fun initView(context: Context?, view: View?) {}

}
