/*
 * Shows one text accost option as a full-width selectable row and ties its highlight to a list of
 * picked accostIds held by the host activity. setView sets the title, rebuilds itemId from the
 * shared list and adds a tap handler on the row. After a tap, updateBgView highlights or clears
 * the background, icon and title together. When the row is not picked, it also removes the
 * entity's id from the list. Taps on entities with status 0 only show a toast.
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
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils
import kotlinx.android.synthetic.main.layout_itemview_accosttext.view.*

@RvItem(id = AppViewType.accostTextItemView, spanCount = 1)
class BlockAccostTextItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_accosttext
    }

    override fun initView(context: Context, view: View) {

    }
    // The picked accostId for this row, or -1; it is rebuilt from the shared list on each bind and
    // changed by taps.
    var itemId = -1

    // Requires a ChatActivity or LuckRecommendActivity context, because the cast to
    // LuckRecommendActivity throws for anything else.
    override fun setView() {
        // The list belongs to the hosting ChatActivity (or LuckRecommendActivity) and is shared by
        // all items.
        val messageList = (context as? ChatActivity)?.accostMessageList ?: (context as LuckRecommendActivity).accostMessageList
        val accostEntity = data as? AccostEntity
        if (accostEntity != null) {
            view?.tvTitle?.text = accostEntity.content
            // Reading the shared list here keeps a recycled row from carrying over the highlight
            // of the item it showed before.
            itemId = if (messageList.contains(accostEntity.accostId)) accostEntity.accostId else -1
            updateBgView(accostEntity, messageList)
            // Tap trace: with an empty list, tapping entity 3 stores 3 in itemId and the list. A
            // second tap sets itemId to -1, and updateBgView then deletes 3. While another id is
            // held, a tap only raises the accost_not_more toast.
            view?.setOnClickListener {
                if (accostEntity.status != 0) {
                    // llBg's selected flag is the toggle state; updateBgView keeps it equal to
                    // whether itemId matches the entity.
                    view?.llBg?.apply {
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
                    // Applies the new itemId to all three views and, on deselection, removes the
                    // id from the list.
                    updateBgView(accostEntity, messageList)
                }
                else {
                    ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }

        }
    }

    private fun updateBgView(accostEntity: AccostEntity?, messageList: MutableList<Int>?) {
        accostEntity?.let {
            // All three views switch together so the background, icon and title never show mixed
            // states.
            if (itemId == accostEntity.accostId) {
                view?.llBg?.isSelected = true
                view?.ivSelect?.isSelected = true
                view?.tvTitle?.isSelected = true
            }
            else {
                view?.llBg?.isSelected = false
                view?.ivSelect?.isSelected = false
                view?.tvTitle?.isSelected = false
                // The contains check limits removal to this entity's own id. Ids picked through
                // other rows stay in place.
                if (messageList!!.contains(accostEntity.accostId)) {
                    Utils.removeAssignEle(messageList, accostEntity.accostId)
                }
            }
        }
    }

    // Text rows get no spacing, because the margin is 0dp on every side.
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val margin = DensityUtils.dp2px(context, 0f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin
        outRect.bottom = margin
        return true
    }
}
