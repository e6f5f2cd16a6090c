/*
 * Renders one home-feed row as a horizontal, auto-polling list of text. setView attaches the
 * layout manager and adapter, then, when the bound data is a HomeTVWallData, passes its text to
 * updateData. updateData wraps that one string in a PageHead, hands it to the adapter and calls
 * start on the list. onRelease calls stop, so start and stop pair with bind and release.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeTVWallData
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.RechargeAutoPollAdapter
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = AppViewType.homeItemViewTVWall, spanCount = 1)
class BlockHomeTVWallView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {
    /**
     * Created lazily once per item view, so every setView and updateData call works on the same
     * adapter instance.
     */
    private val autoPollAdapter by lazy { RechargeAutoPollAdapter() }
    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_tvwall
    }

    /**
     * Only the horizontal margins are set, each 10dp converted to pixels; top and bottom keep
     * whatever outRect already holds.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        outRect.left = DensityUtils.dp2px(context,10f)
        outRect.right = outRect.left
        return true
    }

    override fun initView(context: Context, view: View) {

    }

    override fun setView() {
        view?.run {
            (findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            (findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)).adapter =
                autoPollAdapter
            data?.run {
                // A safe cast, so data of any other type leaves the list empty; a null text still
                // becomes one empty entry.
                val data = this as? HomeTVWallData
                data?.let { updateData(it.text ?: "") }
            }
        }
    }

    /**
     * Each call replaces the adapter's list with exactly one entry, then calls start on the list.
     */
    fun updateData(data: String){
        view?.run {
            autoPollAdapter.updateList(PageHead<String>().apply {
                list = arrayListOf<String>().apply {
                    add(data)
                }
            })
            findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.start()
        }
    }


    override fun onRelease() {
        super.onRelease()
        // Stops the list started in updateData when this item is released.
        view?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.stop()
    }
}
