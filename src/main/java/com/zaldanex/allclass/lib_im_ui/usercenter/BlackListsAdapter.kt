/*
 * Shows a paged list of blacklisted users in a RecyclerView and lets each row ask for its user to
 * be removed. updateList feeds pages into one backing list: a page index of 1 or less replaces the
 * list, and any higher index appends to it; then every row is redrawn. Each row's remove button
 * builds a route action that carries the user's uid, a type of 2 and the row position, and hands
 * it to the app-wide route parser. The adapter leaves its own list unchanged when the button is
 * pressed.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.BlackUserEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import kotlinx.android.synthetic.main.item_blacklist.view.*

class BlackListsAdapter : RecyclerView.Adapter<BlackListsAdapter.ViewHolder>() {

    // Backing list for all rows. Only updateList changes it, so rows stay in the order the pages
    // arrived.
    private val blacklistsList = mutableListOf<BlackListsEntity>()
    // Index of the last page passed to updateList. It starts at 1 and is public, so callers can
    // read it.
    var page = 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_blacklist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = blacklistsList[position]
        holder.itemView.run {
            ImageLoader.displayImage(iv_head, item.avatar)
            tv_name.text = item.nickname
            // The online badge shows for any non-zero status and hides for 0.
            btn_online_status.show(item.onlineStatus != 0)
            btn_remove.setOnClickListener {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionSetBlackDialog
                val blackUserEntity = BlackUserEntity()
                actionEntity.param = blackUserEntity
                blackUserEntity.apply {
                    userAid = "${item.uid}"
                    // 2 = remove from the black list
                    blackType = 2
                    // This is the position captured when the row was last bound, not a live
                    // adapter position.
                    this.position = position
                }
                // iRouteParser is asserted with !!, so a click throws if no parser has been set.
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, actionEntity)
                }
            }
        }
    }

    override fun getItemCount(): Int = blacklistsList.size

    fun updateList(pageData: PageHead<BlackListsEntity>) {
        // For example, pindex 1 clears and then refills the list, while pindex 2 keeps the earlier
        // rows and appends after them.
        if (pageData.pindex <= 1) {
            blacklistsList.clear()
        }
        page = pageData.pindex
        // A null list still updates page and redraws, and the existing rows stay.
        pageData.list?.apply {
            blacklistsList.addAll(this)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
