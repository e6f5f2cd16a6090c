/*
 * Shows paged "luck recommend" entries in a RecyclerView, where each row has a time, a FlowLayout
 * of male nicknames as tags and an accost button. Callers pass pages to updateList, which replaces
 * or appends to the backing list and rebinds everything. For each row, onBindViewHolder uses the
 * per-user status to build a set of indices with non-zero status. That set styles the tags and
 * decides whether the button is greyed out or active. Clicking the button reports the user ids
 * with status 0 to the registered AdapterClickListener and then opens the greet dialog route.
 * Clicking a tag opens a chat, or the real-name dialog for users who don't qualify.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.layout_itemview_luckrecommend.view.*

class LuckRecommendAdapter : RecyclerView.Adapter<LuckRecommendAdapter.ViewHolder>() {

    // Optional and set through setAdapterClickListener; when it is null, an accost click still
    // routes to the greet dialog.
    private var adapterClickListener: AdapterClickListener? = null

    private val luckRecommendList = mutableListOf<LuckRecommendEntity>()

    // Holds the pindex from the most recent updateList call and starts at 1.
    var page = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_itemview_luckrecommend,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = luckRecommendList[position]
        // Created anew on each bind and captured by this row's accost click listener.
        val sendUnAccostUserIdList = ArrayList<String>()
        holder.itemView.run {
            findViewById<TextView>(R.id.tv_time)?.text = item.time

            val nicknameStrings = ArrayList<String>()
            // Indices into maleList whose status is non-zero; the tag at the same index in
            // nicknameStrings uses this set for its style.
            val selectList: LinkedHashSet<Int> = LinkedHashSet()
            item.maleList?.run {
                for (index in indices) {
                    nicknameStrings.add(this[index].nickname)
                    if (this[index].status != 0) {
                        selectList.add(index)
                    }
                }
            }
            // The button is greyed out and unclickable when every male has non-zero status,
            // including an empty maleList (0 == 0). A null maleList compares Int to null, which is
            // false, so the button stays active.
            if (selectList.size == item.maleList?.size) {
                btn_accost.background = ContextCompat.getDrawable(context, R.drawable.btn_grey_shape)
                btn_accost.text = context.getString(R.string.luckrecommend_accost)
                // Clears any listener left over from an earlier bind of this recycled view.
                btn_accost.setOnClickListener(null)
            } else {
                btn_accost.background = ContextCompat.getDrawable(context, R.drawable.bg_round_d637ff)
                btn_accost.text = context.getString(R.string.luckrecommend_key_accost)
                btn_accost.setOnClickListener {
                    // Emptied first so a second tap sends the current ids once, not the previous
                    // ones appended again.
                    sendUnAccostUserIdList.clear()
                    // Reads the row at the holder's position at click time rather than the item
                    // captured at bind.
                    luckRecommendList[holder.adapterPosition].maleList?.withIndex()?.forEach {
                        if (it.value.status==0) {
                            sendUnAccostUserIdList.add(it.value.userId)
                        }
                    }
                    adapterClickListener?.sendUnAccostUserIdList(sendUnAccostUserIdList)
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionGreetAccostDialog
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, actionEntity)
                    }
                }
            }

            // Tag positions match maleList indices because nicknameStrings was filled in maleList
            // order.
            val tagAdapter = object : TagAdapter<String>(nicknameStrings) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return (LayoutInflater.from(parent?.context).inflate(
                        R.layout.layout_itemview_tag_luckrecommend,
                        flowlayout, false
                    ) as TextView).apply {
                        text = t
                        // Indices in selectList get bg_luckrecommend_tag_normal and color_8E8E8E,
                        // and all others get bg_luckrecommend_tag_check and color_FF3991. For
                        // example, statuses [0, 2] make tag 1 grey and tag 0 pink.
                        background =
                            ContextCompat.getDrawable(
                                context,
                                if (selectList.contains(position)) R.drawable.bg_luckrecommend_tag_normal else R.drawable.bg_luckrecommend_tag_check
                            )
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (selectList.contains(position)) R.color.color_8E8E8E else R.color.color_FF3991
                            )
                        )
                    }
                }
            }
            flowlayout.setOnTagClickListener { _, position, _ ->
                if(UserController.isMan || UserController.realnameStatus==1){
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionChatActivity
                    // Chat parameters are built through the no-arg constructor, which may be non-public
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    // userId, title and headImg are copied only when maleList is non-empty;
                    // otherwise the entity keeps its constructor defaults.
                    actionEntity.param = constructor.newInstance().apply {
                        item.maleList?.run {
                            if (this.isNotEmpty()) {
                                get(position)?.run {
                                    this@apply.userId = this.userId
                                    this@apply.title = this.nickname
                                    this@apply.headImg = this.avatar
                                }
                            }
                        }

                    }
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, actionEntity)
                    }
                }else{
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionRealnameAuthDialog
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, actionEntity)
                    }
                }
                // Returning true marks the tag click as handled.
                true
            }
            // Marks the non-zero-status indices as selected before the adapter is attached to
            // flowlayout.
            tagAdapter.setSelectedList(selectList)
            flowlayout.adapter = tagAdapter
        }
    }

    override fun getItemCount() = luckRecommendList.size

    fun updateList(pageData: PageHead<LuckRecommendEntity>) {
        // A pindex of 1 or less starts over, and higher pages append. For example, pindex 1 with
        // 10 items and then pindex 2 with 10 items gives 20 rows.
        if (pageData.pindex <= 1) {
            luckRecommendList.clear()
        }
        page = pageData.pindex
        // A null list still clears (for the first page) and refreshes the view.
        pageData.list?.run {
            luckRecommendList.addAll(this)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }

    interface AdapterClickListener {

        fun sendUnAccostUserIdList(unAccostUserId: MutableList<String>)
    }

}
