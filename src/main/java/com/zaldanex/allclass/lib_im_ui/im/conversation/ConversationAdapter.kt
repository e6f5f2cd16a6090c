/*
 * Feeds a RecyclerView with conversations wrapped by headerCount leading rows and footerCount
 * trailing rows, reading them from the list a conversation provider owns. getItemViewType picks a
 * header, footer, visible or hidden type, filtering each conversation against ConversationConfig
 * according to userType. getItemData turns an adapter position into a list index by subtracting
 * headerCount, and every bind, type and menu lookup goes through it. onBindViewHolder passes each
 * row to its base view and attaches a long-press menu whose clicks go to mPopActionClickListener.
 * The provider calls back through ICoversationDataInterface to redraw one conversation or the
 * loading footer.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.allclasses.app.ICoversationDataInterface
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvAdapter
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvViewHolder
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import java.lang.ref.WeakReference

class ConversationAdapter(context: Context, fm: FragmentManager, var userType: Int, var showUnreadDot: Boolean = true, val headerCount: Int = 1, var footerCount: Int = 1) : BaseRvAdapter(context, fm, null), ICoversationDataInterface {
    /**
     * After setDataProvider this is the provider's own list, so the provider's changes show on the
     * next notify; until then it is null and counts as empty.
     */
    private var mDataSource: ArrayList<ConversationInfo>? = null
    var mPopActionClickListener: PopActionClickListener? = null

    fun setPopClickListener(listener: PopActionClickListener) {
        mPopActionClickListener = listener
    }

    /**
     * Creates an empty list on first use so itemCount and binding work before any provider is set.
     */
    private fun getDataList(): ArrayList<ConversationInfo> {
        if (mDataSource == null) {
            mDataSource = ArrayList()
        }
        return mDataSource!!
    }

    /**
     * Only a ConversationProvider is attached back to this adapter; other providers never trigger
     * its update callbacks.
     */
    fun setDataProvider(provider: IConversationProvider) {
        mDataSource = provider.dataSource
        if (provider is ConversationProvider) {
            provider.attachAdapter(this)
        }
        notifyDataSetChanged()
    }

    /**
     * With 3 conversations and one header and one footer, itemCount is 5: position 0 gives 73 or
     * 8, positions 1 to 3 give 10 or -10001, and position 4 gives 9. The activity entity is
     * reloaded on every call.
     */
    override fun getItemViewType(position: Int): Int {
        val activityInfo = UserController.loadActivityCenterEntity()
        val type = if (headerCount > 0 && position == 0) {
            if (!activityInfo?.activityTitle.isNullOrEmpty() && userType != 2) {
                73
            } else {
                8
            }
        } else if (footerCount > 0 && position == itemCount - footerCount) {
            9
        } else {
            val item = getItemData(position)
            if (item != null) {
                // items that don't belong to the current list are hidden (-10001)
                val isStranger = when (userType) {
                    // For userType 1 a row is hidden when its id is neither the stranger container
                    // nor a chatted user, or is the current user, so only the container and
                    // chatted users stay.
                    1 -> {
                        !ConversationConfig.instance.isStrangerAccount(item.getId()) && !ConversationConfig.instance.isFriend(item.getId()) || UserController.isMe(item.getId())
                    }
                    // For userType 2 chatted users, the stranger container and the current user
                    // are hidden, leaving ids never chatted with.
                    2 -> {
                        ConversationConfig.instance.isFriend(item.getId()) || ConversationConfig.instance.isStrangerAccount(item.getId()) || UserController.isMe(item.getId())
                    }
                    else -> {
                        // Any other userType hides only the stranger container row.
                        item.id == ConversationConfig.strangeContainerId
                    }
                }
                if (isStranger) {
                    -10001
                } else {
                    10
                }
            } else {
                // No conversation at this position, such as a stale index past the list, gives the
                // normal type 10.
                10
            }
        }
        return type
    }

    override fun getItemCount(): Int {
        return getDataList().size + headerCount + footerCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseRvViewHolder) {
            val itemView = holder.getBaseView()
            if (itemView != null) {
                itemView.updateView(this, itemCount, position, BaseRvItemInfo(getItemData(position)))
                // views is keyed by adapter position and holds weak references, so it does not
                // keep detached views alive.
                itemView.setTag(position)
                views[position] = WeakReference(itemView)
            }
        }
        // The menu is rebuilt on every bind, and its long-click closure captures this bind's
        // position.
        var mPopWindow = PopupWindow()
        val mPopActions = ArrayList<PopMenuAction>()
        val top = PopMenuAction()
        top.actionName = AppContext.getString(R.string.chat_to_top)
        top.setActionClickListener { index, data ->
            if (mPopActionClickListener != null) {
                mPopActionClickListener!!.onActionClickTop(index, data as ConversationInfo)
            }
        }
        mPopActions.add(top)
        val delete = PopMenuAction()
        delete.actionName = AppContext.getString(R.string.chat_to_delete)
        delete.setActionClickListener { index, data ->
            if (mPopActionClickListener != null) {
                mPopActionClickListener!!.onActionClickDelete(index, data as ConversationInfo)
            }
        }
        mPopActions.add(delete)
        val clear = PopMenuAction()
        clear.actionName = AppContext.getString(R.string.chat_to_clear)
        clear.setActionClickListener { index, data ->
            if (mPopActionClickListener != null) {
                mPopActionClickListener!!.onActionClickClear(index, data as ConversationInfo)
            }
        }
        mPopActions.add(clear)
        holder.itemView.setOnLongClickListener { v ->
            if (getItemData(position) == null) return@setOnLongClickListener false
            val contentView: View = LayoutInflater.from(AppContext.getTopActivity()).inflate(R.layout.pop_menu_layout, null)
            val listView: ListView = contentView.findViewById(R.id.pop_menu_list)
            listView.onItemClickListener = OnItemClickListener { parent: AdapterView<*>?, view: View?, popPosition: Int, id: Long ->
                if (mPopActions[popPosition].actionClickListener != null) {
                    // The listener receives the adapter position, not the list index, so it must
                    // subtract headerCount itself.
                    mPopActions[popPosition].actionClickListener!!.onActionClick(position, getItemData(position))
                }
                mPopWindow.dismiss()
            }
            // Labels are compared as strings, so the first action switches between pin and unpin
            // to match the conversation's current isTop state.
            for (p in 0..mPopActions.size - 1) {
                val action = mPopActions[p]
                if (getItemData(position)!!.isTop) {
                    if (action.actionName == AppContext.getString(R.string.chat_to_top)) {
                        action.actionName = AppContext.getString(R.string.chat_to_cancel_top)
                    }
                } else {
                    if (action.actionName == AppContext.getString(R.string.chat_to_cancel_top)) {
                        action.actionName = AppContext.getString(R.string.chat_to_top)
                    }
                }
            }

            val dialogAdapter = PopDialogAdapter()
            listView.adapter = dialogAdapter
            dialogAdapter.setDataSource(mPopActions)
            val x = v.x.toInt()
            // Anchors the popup at the row's left edge and vertical middle.
            val y = v.y.toInt() + v.height / 2
            mPopWindow = PopWindowUtil.popupWindow(contentView, holder.itemView, x, y)
            // Closes the popup after 10 000 ms if the user has not picked an action.
            holder.itemView.postDelayed({ mPopWindow.dismiss() }, (10 * 1000).toLong())
            true
        }
    }

    /**
     * With headerCount 1, position 1 maps to index 0, while position 0 maps to -1 and returns
     * null, as does any index past the end.
     */
    private fun getItemData(pos: Int): ConversationInfo? {
        val position = pos - headerCount
        return if (mDataSource?.isNotEmpty() == true && mDataSource!!.size > position && position >= 0) {
            mDataSource!![position]
        } else null
    }

    /**
     * Only the first conversation with a matching id is redrawn, at its index plus headerCount.
     */
    override fun onUpdateCoversationById(conversationId: String) {
        mDataSource?: return
        for ((index, conversationInfo) in mDataSource!!.withIndex()) {
            if (conversationInfo.conversationId.orEmpty() == conversationId) {
                notifyItemChanged(index + headerCount)
                break
            }
        }
    }

    var showLoading = true

    /**
     * Redraws only the last row, taking it to be the loading footer.
     */
    override fun onUpadateLoading(showLoading: Boolean) {
        this.showLoading = showLoading
        notifyItemChanged(itemCount - 1)
    }

    override fun isFloatingPosition(position: Int): Boolean {
        return false
    }
}
