/*
 * Backs a RecyclerView list of WhoSeeEntity rows, inflating each row from the layout that
 * AppContext.iSkinHelper.whoSeeLayout supplies. Pages arrive through updateList, which replaces
 * the rows on the first page and appends later ones. onBindViewHolder reads each row's accost flag
 * to pick which of two buttons gets a true flag. The send button routes through
 * AppContext.iRouteParser to either a chat screen or a real-name auth dialog. The accost button
 * hands the row position and user id to the registered AdapterClickListener.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity

class WhoSeeAdapter : RecyclerView.Adapter<WhoSeeAdapter.ViewHolder>() {

    /**
     * Grows across pages; only updateList changes it, and getItemCount reports its size.
     */
    private val whoSeeList = mutableListOf<WhoSeeEntity>()
    private var adapterClickListener: AdapterClickListener? = null
    /**
     * Holds the last page index passed to updateList; it stays at 1 until data arrives.
     */
    var page = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val maleLayout = AppContext.iSkinHelper.whoSeeLayout

        val view = LayoutInflater.from(parent.context).inflate(maleLayout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Local helper that wraps the block in a click listener and ignores the clicked view.
        fun View.onItemClick(block: () -> Unit) {
            setOnClickListener(fun(_: View) {
                block()
            })
        }
        val item = whoSeeList[position]
        holder.itemView.apply {
            // The two buttons get complementary flags: accost 0 selects btnSend, accost 1 selects
            // btnAccost, and any other value passes false to both.
            findViewById<Button>(R.id.btnSend).show(item.accost == 0)
            findViewById<Button>(R.id.btnAccost).show(item.accost == 1)
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdHeadImg), item.avatar)
            findViewById<TextView>(R.id.tvNickname).text = item.nickname
            findViewById<TextView>(R.id.tvTime).text = item.time
            findViewById<TextView>(R.id.tvOnlineStatus).show(item.onlineStatus != 0)
            findViewById<Button>(R.id.btnSend).onItemClick {
                // Men, and users whose realnameStatus is 1, may open a chat; everyone else is
                // routed to the real-name auth dialog instead.
                if (UserController.isMan || UserController.realnameStatus == 1) {
                    val chatAction = ActionEntity()
                    chatAction.id = ActionType.actionChatActivity
                    // Built through its declared no-arg constructor with access forced, so this
                    // works even if that constructor is not public.
                    val chatEntity = SimpleChatEntity::class.java.getDeclaredConstructor()
                        .apply { isAccessible = true }.newInstance()
                    // param holds this same instance, so the fields filled in below are present
                    // when the route is parsed.
                    chatAction.param = chatEntity
                    chatEntity.userId = item.aid
                    chatEntity.title = item.nickname
                    chatEntity.headImg = item.avatar
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, chatAction) // 跳转聊天页面
                    }
                } else {
                    val authAction = ActionEntity()
                    authAction.id = ActionType.actionRealnameAuthDialog
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, authAction)
                    }
                }
            }
            findViewById<Button>(R.id.btnAccost).onItemClick {
                // position is the one captured at bind time; if no listener has been set, the
                // click does nothing.
                adapterClickListener?.accostToOther(position, item.aid)
            }
        }
    }

    override fun getItemCount(): Int {
        return whoSeeList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AdapterClickListener {
        fun accostToOther(position: Int, targetUserId: String)
    }

    /**
     * A pindex of 1 or less clears the list first, so a refresh replaces the rows, and higher
     * pages append. For example, page 1 with 20 items gives 20 rows, and page 2 with 20 more gives
     * 40. A null list still updates page and redraws.
     */
    fun updateList(pageData: PageHead<WhoSeeEntity>) {
        if (pageData.pindex <= 1) {
            whoSeeList.clear()
        }
        page = pageData.pindex
        pageData.list?.let {
            whoSeeList.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }
}
