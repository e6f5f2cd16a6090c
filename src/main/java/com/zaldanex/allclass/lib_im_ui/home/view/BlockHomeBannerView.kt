/*
 * Binds the home banner row. When the data is a HomeBannerTagEntity, it sets the loop banner's
 * height to 90dp and hands it the banner list. getItemOffsets spaces the row 10dp at the sides and
 * half that at the top and bottom.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

//聊天首页banner
@RvItem(id = AppViewType.homeBannerItemView, spanCount = 1)
class BlockHomeBannerView(context: Context, fm: FragmentManager, parent: ViewGroup) :
        BaseRvItemView(
                context, fm, parent
        ) {
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Top and bottom use integer half of the pixel space, so 30px gives 15px and 25px gives
        // 12px.
        val space = DensityUtils.dp2px(context, 10.0f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun setView() {
        val entity = getData()
        if (entity is HomeBannerTagEntity) {
            val data: List<HomeBannerEntity>? =
                    if (entity.bannerList.isNullOrEmpty() || entity.bannerList?.get(0) == null) null else entity.bannerList
            data?.get(0)?.aspectRatio
            // The height is a fixed 90dp, set before the banner data is updated.
            val height: Int = DensityUtils.dp2px(context, 90.0f)
            getView()?.findViewById<LoopBannerView>(R.id.voice_single_loopbanner_block)?.layoutParams?.height = height
            // entity.bannerList is passed as it is, whether null, empty or filled.
            getView()?.findViewById<LoopBannerView>(R.id.voice_single_loopbanner_block)?.updateData(entity.bannerList)
        }
    }

    //初始化布局
    override fun initView(context: Context, view: View) {

    }

    //布局xml
    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_loopbanner
    }
}
