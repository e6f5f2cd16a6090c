/*
 * Shows one accost video with an inline player and a separate select icon, sharing a list of
 * picked accostIds with the host activity. setView restores itemId from that list, sets up the
 * player and a full-screen start button, and fetches a thumbnail in the background. Only taps on
 * the select icon change the pick state, and updateBgView then syncs the icon and trims the list.
 * Entities with status 0 cannot be picked.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZVideoPlayerStandard

import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils
import kotlinx.android.synthetic.main.layout_itemview_accostvideo.view.*

@RvItem(id = AppViewType.accostVideoItemView, spanCount = 3)
class BlockAccostVideoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_accostvideo
    }

    // Holds the accostId shown as picked, or -1; updateBgView uses it to set the icon and decide
    // whether to remove the entity's id.
    var itemId = -1
    // The context must be a ChatActivity or a LuckRecommendActivity, or the cast to
    // LuckRecommendActivity throws.
    override fun setView() {
        // The list belongs to the hosting ChatActivity (or LuckRecommendActivity) and is shared by
        // all items.
        val messageList = (context as? ChatActivity)?.accostMessageList ?: (context as LuckRecommendActivity).accostMessageList
        val entity = data as? AccostEntity
        if (entity != null) {
            itemId = if (messageList.contains(entity.accostId)) entity.accostId else -1
            updateBgView(entity, messageList)
            view?.jzVideo?.let { player ->
                player.thumbImageView.tag = entity.content
                player.setUp(entity.content, 0)
                // The start button opens the same URL in a full-screen player instead of starting
                // inline playback.
                player.startButton.setOnClickListener {
                    JZVideoPlayerStandard.startFullscreen(this.activity, JZVideoPlayerStandard::class.java, entity.content, "")
                }
            }
            view?.jzVideo?.apply {
                // The callback may arrive after the view has been rebound. Comparing the current
                // tag with the requested URL stops a bitmap for video A from landing on a view now
                // showing video B.
                CommonUtils.getVideoThumbnailThrea(entity.content, thumbImageView) {
                    val info = it
                    // The view may have been recycled for another video meanwhile
                    if (info.image?.tag.toString() == info.url) {
                        info.image?.setImageBitmap(info.bitmap)
                    }
                }
            }
            // Selection sits on the icon alone because the rest of the cell belongs to the player.
            // With an empty list, tapping entity 5 stores 5; a second tap sets -1 and updateBgView
            // removes 5.
            view?.ivSelect?.setOnClickListener {
                if (entity.status != 0) {
                    view?.ivSelect?.apply {
                        // Only one accost message can be selected at a time
                        if (!isSelected) {
                            if (messageList.size < 1) {
                                // Qualified so the write clearly goes to the item view's field
                                // while the ImageView is the apply receiver.
                                this@BlockAccostVideoItemView.itemId = entity.accostId
                                messageList.add(this@BlockAccostVideoItemView.itemId)
                            }
                            else {
                                ToastUtils.showToast(context.getString(R.string.accost_not_more))
                            }
                        }
                        else {
                            this@BlockAccostVideoItemView.itemId = -1
                        }
                    }
                    // Runs after every tap on a pickable entity, so the icon state follows itemId
                    // even when the pick was refused.
                    updateBgView(entity, messageList)
                }
                else {
                    ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }

        }
    }

    private fun updateBgView(accostEntity: AccostEntity, messageList: MutableList<Int>) {
        view?.ivSelect?.isSelected = itemId == accostEntity.accostId
        // Removes the id only when this entity is not picked and the list holds it. For example,
        // itemId -1 with the list at [5] for entity 5 leaves an empty list.
        if (itemId != accostEntity.accostId && messageList.contains(accostEntity.accostId)) {
            Utils.removeAssignEle(messageList, accostEntity.accostId)
        }
    }

    // Gives each video cell a 10dp margin, converted to pixels, on every side.
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val margin = DensityUtils.dp2px(context, 10f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin
        outRect.bottom = margin
        return true
    }

    override fun initView(context: Context, view: View) {

    }
}
