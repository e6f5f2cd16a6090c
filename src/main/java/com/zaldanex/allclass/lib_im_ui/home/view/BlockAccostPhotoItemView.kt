/*
 * Shows one accost photo as a pickable cell and keeps its picked state in step with a list of
 * picked accostIds owned by the host activity. On each bind, setView loads the image, restores
 * itemId from that shared list and installs a click handler. After a tap, updateBgView copies
 * itemId onto the select icon and drops the entity's id from the list once it is no longer picked.
 * Entities with status 0 cannot be picked.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils
import kotlinx.android.synthetic.main.layout_itemview_accostphoto.view.*

@RvItem(id = AppViewType.accostPhotoItemView, spanCount = 3)
class BlockAccostPhotoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_accostphoto
    }


    override fun initView(context: Context, view: View) {

    }
    // The accostId this cell shows as picked, or -1 when it is not; updateBgView compares it with
    // the bound entity to set the icon and clean the list.
    var itemId = -1

    // The host context must be a ChatActivity or a LuckRecommendActivity; any other type makes the
    // cast to LuckRecommendActivity throw ClassCastException.
    override fun setView() {
        // The selection list lives on the hosting ChatActivity (or LuckRecommendActivity), so every
        // item in the grid shares it.
        val messageList = (context as? ChatActivity)?.accostMessageList ?: (context as LuckRecommendActivity).accostMessageList
        val accostEntity = data as? AccostEntity
        if (accostEntity != null) {
            ImageLoader.displayImage(view?.ivAccostPhoto, accostEntity.content)
            // State comes from the shared list, not from whatever a recycled view last showed. For
            // example, a list holding [7] marks entity 7 as picked and sets -1 for every other
            // entity.
            itemId = if (messageList.contains(accostEntity.accostId)) accostEntity.accostId else -1
            updateBgView(accostEntity, messageList)
            // The whole cell is the tap target. With an empty list, tapping entity 7 sets itemId
            // to 7 and adds it; tapping again sets -1 and updateBgView removes 7. With [7] held,
            // tapping entity 9 only shows the toast.
            view?.setOnClickListener {
                if (accostEntity.status != 0) {
                    // The icon's selected flag, written by updateBgView, is the toggle state read
                    // here.
                    view?.ivSelect?.apply {
                        // Only one accost message can be selected at a time
                        if (!isSelected) {
                            if (messageList.size < 1) {
                                itemId = accostEntity.accostId
                                messageList.add(itemId)
                            }
                            else {
                                ToastUtils.showToast(context.getString(R.string.accost_not_more))
                            }
                        }
                        else {
                            itemId = -1
                        }
                    }
                    // Called after every tap on a pickable entity, including a refused one, so the
                    // icon always reflects itemId.
                    updateBgView(accostEntity, messageList)
                }
                else {
                    ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }

        }
    }

    // The id is removed only when this entity is not picked. A refused tap therefore never touches
    // another cell's id in the list.
    private fun updateBgView(accostEntity: AccostEntity?, messageList: MutableList<Int>?) {
        accostEntity?.let {
            view?.ivSelect?.isSelected = itemId == accostEntity.accostId
            if (itemId != accostEntity.accostId) {
                if (messageList!!.contains(accostEntity.accostId)) {
                    Utils.removeAssignEle(messageList, accostEntity.accostId)
                }
            }
        }
    }

    // Gives each photo cell a 10dp margin, converted to pixels, on all four sides.
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val margin = DensityUtils.dp2px(context, 10f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin
        outRect.bottom = margin
        return true
    }
}
