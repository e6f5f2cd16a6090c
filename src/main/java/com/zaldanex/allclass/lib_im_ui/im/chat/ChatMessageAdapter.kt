/*
 * Drives a one-to-one chat list in a RecyclerView, placing up to two header rows ahead of the
 * messages: a loading row at position 0 and a user info card at position 1. The message list comes
 * from an IChatProvider through setDataSource, and the adapter registers itself so the provider
 * can report changes through notifyDataSourceChanged. Those reports are posted with a 100 ms delay
 * through BackgroundTasks and turn data-list indexes into adapter positions by adding headerCount.
 * Row layouts are chosen by the MessageInfo extension getViewType. A long press on plain messages
 * opens a popup that deletes, revokes or resends through C2CChatManagerKit.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.allclasses.app.IChatDataInterface
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvAdapter
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvViewHolder
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.im.view.BlockLoadingItemView
import com.zaldanex.allclass.lib_im_ui.utils.parseCustomCallMsg
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import java.lang.ref.WeakReference

/**
 * Adapter positions below headerCount are header rows, and message index i sits at adapter
 * position i + headerCount. With the default of 2, the first message is at position 2.
 */
class ChatMessageAdapter(
    context: Context,
    fm: FragmentManager,
    private val headerCount: Int = 2
) :
    BaseRvAdapter(context, fm, null), IChatDataInterface {

    /**
     * These values arrive as the type argument of notifyDataSourceChanged and are matched there.
     */
    companion object {
        const val DATA_CHANGE_TYPE_REFRESH = 0
        const val DATA_CHANGE_TYPE_LOAD = 1
        const val DATA_CHANGE_TYPE_ADD_FRONT = 2
        const val DATA_CHANGE_TYPE_ADD_BACK = 3
        const val DATA_CHANGE_TYPE_UPDATE = 4
        const val DATA_CHANGE_TYPE_DELETE = 5
        const val DATA_CHANGE_TYPE_CLEAR = 6
        const val DATA_CHANGE_SCROLL_TO_POSITION = 7

        /**
         * A null message maps to -10001. Otherwise the raw msgType picks a layout, and isSelf
         * decides between the own-side and other-side variant. For example, msgType 48 sent by the
         * current user yields chatMeAudioView. Codes with no branch fall back to the
         * unknown-message views.
         */
        fun MessageInfo?.getViewType(): Int {
            if (this == null) return -10001
            val isMySelf = isSelf
            return when (msgType) {
                //文本消息
                0 -> {
                    if (isMySelf) AppViewType.chatMeTextMsgView else AppViewType.chatOtherMsgView
                }
                //图片消息
                32 -> {
                    if (isMySelf) AppViewType.chatImageMeView else AppViewType.chatImageOtherView
                }
                48 -> {
                    if (isMySelf) AppViewType.chatMeAudioView else AppViewType.chatOtherAudioView
                }
                64 -> {
                    if (isMySelf) AppViewType.chatVideoMeView else AppViewType.chatVideoOtherView
                }
                //自定义消息
                128 -> {
                    // The parsed custom payload is stored back on the message, so later calls skip
                    // parsing. A parse exception is swallowed by runCatching and leaves null,
                    // which ends in the default unknown view.
                    if (customObject == null) {
                        customObject = runCatching {
                            timMessage?.parseCustomCallMsg(this@getViewType)
                        }.getOrNull()
                    }
                    (customObject as? CustomIMMessageEntity)?.let {
                        // The payload's own msgType picks the layout. For example, code 7 from the
                        // other side gives chatVideoCallOtherView. Codes 8 and 9 use a single view
                        // no matter who sent them.
                        when (it.msgType) {
                            1 -> {
                                if (isMySelf) AppViewType.chatGiftMeView else AppViewType.chatGiftOtherView
                            }
                            11 -> {
                                if (isMySelf) AppViewType.chatMeTextMsgView else AppViewType.chatOtherMsgView
                            }
                            3 -> {
                                if (isMySelf) AppViewType.chatImageMeView else AppViewType.chatImageOtherView
                            }
                            4 -> {
                                if (isMySelf) AppViewType.chatVideoMeView else AppViewType.chatVideoOtherView
                            }
                            5 -> {
                                if (isMySelf) AppViewType.chatMeAudioView else AppViewType.chatOtherAudioView
                            }
                            7 -> {
                                if (isMySelf) AppViewType.chatVideoCallMeView else AppViewType.chatVideoCallOtherView
                            }
                            8 -> AppViewType.chatGiftGreetView
                            9 -> AppViewType.chatAlterView
                            else ->{
                                getDefaultViewType(isMySelf)
                            }
                        }
                    } ?: getDefaultViewType(isMySelf)
                }
                // Code 275 always uses the revoke view, whoever the sender.
                275 -> AppViewType.chatRevokeMsgView
                else -> getDefaultViewType(isMySelf)
            }
        }

        /**
         * Fallback used for unmapped codes and for custom messages whose payload is missing or of
         * another type.
         */
        private fun getDefaultViewType(isMySelf: Boolean): Int {
            return if (isMySelf) AppViewType.chatMeUnknownView else AppViewType.chatOtherUnknownView
        }
    }

    /**
     * Assigned from the provider in setDataSource, or created empty on demand by getDataList.
     */
    private var mDataSource: ArrayList<MessageInfo>? = null
    /**
     * Controls whether position 0 reports the loading view type. Every deferred notification in
     * notifyDataSourceChanged sets it back to false.
     */
    var showLoading = true

    var recyclerView: ChatMessageListView? = null

    var highShowPosition = 0

    var chatUserInfo: IMChatUserInfo? = null

    /**
     * Each branch runs after a 100 ms delay and first turns loading off. For LOAD and ADD_FRONT,
     * value is the count of items added at the front. A value of 0 only refreshes row 0. Otherwise
     * the rows are inserted right after the headers, for example 20 rows at position 2 when
     * itemCount is 52. When itemCount is not above value, they are inserted at position 0.
     */
    override fun notifyDataSourceChanged(type: Int, value: Int) {
        BackgroundTasks.getInstance().postDelayed({
            showLoading = false
            when (type) {
                DATA_CHANGE_TYPE_REFRESH -> {
                    notifyDataSetChanged()
                    recyclerView?.scrollToEnd()
                }
                DATA_CHANGE_TYPE_LOAD, DATA_CHANGE_TYPE_ADD_FRONT -> {
                    if (value == 0) {
                        notifyItemChanged(0)
                    } else {
                        if (itemCount > value) {
                            notifyItemRangeInserted(headerCount, value)
                        } else {
                            notifyItemRangeInserted(0, value)
                        }
                    }
                }
                DATA_CHANGE_TYPE_ADD_BACK -> {
                    // The range insert is followed by a full refresh, and the list view is then
                    // told that messages were appended.
                    notifyItemRangeInserted(mDataSource!!.size + 1, value)
                    notifyDataSetChanged()
                    recyclerView?.onMsgAddBack()
                }
                DATA_CHANGE_TYPE_UPDATE -> {
                    // Here value is a data-list index. Index 5 becomes adapter position 7 with two
                    // headers.
                    notifyItemChanged(value + headerCount)
                }
                DATA_CHANGE_TYPE_DELETE -> {
                    notifyItemRemoved(value + headerCount)
                    notifyDataSetChanged()
                }
                // In this branch value goes to the list view unchanged, with no header offset.
                DATA_CHANGE_SCROLL_TO_POSITION -> {
                    notifyDataSetChanged()
                    recyclerView?.scrollToListPosition(value)
                    recyclerView?.highShowPosition = value
                }
            }
        }, 100)
    }

    /**
     * Scans the whole list comparing msgID, treating a null ID as an empty string, and keeps the
     * last match. The result is a data-list index, not an adapter position. It returns 0 when the
     * list is empty or nothing matches, which cannot be told apart from a match at index 0.
     */
    fun getMessagePos(msg: V2TIMMessage): Int {
        var position = 0
        mDataSource?.let {
            if (it.isNotEmpty()) {
                val flag = it.size - 1
                var i = 0
                while (true) {
                    val data = it[i]
                    if (data?.timMessage?.let { timMessage -> (timMessage.msgID ?: "") == msg.msgID } == true) {
                        position = i
                    }
                    if (i == flag) {
                        break
                    }
                    i++
                }
            }
        }
        return position
    }


    /**
     * Position 0 is the loading view only while showLoading is true. Position 1 is the data card
     * only when the user has photos, a location, or auth equal to 1. Any other header position
     * falls through to getItemData, which returns null for a negative index. For example, position
     * 1 without card data gives index -1 and so -10001.
     */
    override fun getItemViewType(position: Int): Int {
        if (headerCount > 0 && position == 0 && showLoading) {
            return AppViewType.conversationLoadingView
        }
        //用户信息卡
        if (headerCount > 1 && position == 1) {
            //说明已经有数据
            if (!chatUserInfo?.photoList.isNullOrEmpty()  || !chatUserInfo?.userLocation.isNullOrEmpty() || chatUserInfo?.auth == 1) {
                return AppViewType.conversationDataCardView
            }
        }

        return (getItemData(position) ?: return -10001).getViewType()

    }

    /**
     * Adds the header rows to the message count, so an empty list still reports headerCount items.
     */
    override fun getItemCount(): Int {
        return getDataList().size + headerCount
    }

    private fun getDataList(): ArrayList<MessageInfo> {
        if (mDataSource == null) {
            mDataSource = ArrayList()
        }
        return mDataSource!!
    }

    /**
     * A null provider empties the current list but keeps it. A non-null one replaces the list and
     * registers this adapter for change callbacks. Either way a refresh follows, which also
     * scrolls to the end.
     */
    fun setDataSource(provider: IChatProvider?) {
        if (provider == null) {
            mDataSource?.clear()
        } else {
            mDataSource = provider.dataSource
            provider.setIChatDataInterface(this)
        }
        notifyDataSourceChanged(DATA_CHANGE_TYPE_REFRESH, itemCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0 && headerCount > 0) {
            (holder as? BaseRvViewHolder)?.baseView?.let {
                (it as? BlockLoadingItemView)?.showLoad(showLoading)
            }
        } else if (position == 1 && headerCount > 1) {
            (holder as? BaseRvViewHolder)?.baseView?.updateView(this, itemCount, position, BaseRvItemInfo(chatUserInfo))
        } else {
            // Message rows receive the MessageInfo wrapped in BaseRvItemInfo, together with the
            // adapter and the current item count.
            getItemData(position)?.apply {
                (holder as? BaseRvViewHolder)?.baseView?.let {
                    it.updateView(this@ChatMessageAdapter, itemCount, position, BaseRvItemInfo(
                        this
                    ))
                    // The view is recorded by position through a WeakReference, which does not
                    // keep the view alive once the RecyclerView drops it.
                    it.tag = position
                    views[position] = WeakReference(it)
                }


                // Image (32) and custom (128) messages get no long-press menu here.
                if (this.msgType != 32 && this.msgType != 128) {
                    holder.itemView.setOnLongClickListener {
                        // Delete is always offered. Own messages also get revoke, or resend when
                        // the send status is V2TIM_MSG_STATUS_SEND_FAIL.
                        var actionLabels = arrayOf(AppContext.getContext().getString(R.string.delete))
                        if (this.isSelf) {
                            actionLabels = actionLabels.plus(
                                if (this.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) AppContext.getContext().getString(
                                    R.string.revoke_action)
                                else AppContext.getContext().getString(R.string.resend_action)
                            )
                        }
                        // The chosen action is identified by comparing its label text. The list
                        // index passed on is the message's current index in the data list.
                        XPopup.Builder(AppContext.getTopActivity())
                            .atView(it)
                            .popupPosition(PopupPosition.Top)
                            .isCenterHorizontal(true)
                            .hasShadowBg(false)
                            .asAttachList(
                                actionLabels, null
                            ) { _, str ->
                                if (str == AppContext.getContext().getString(R.string.delete)) C2CChatManagerKit
                                    .getInstance()
                                    .deleteMessage(
                                        getDataList().indexOf(this),
                                        this
                                    )
                                else if (str == AppContext.getContext().getString(R.string.revoke_action)) C2CChatManagerKit
                                    .getInstance()
                                    .revokeMessage(
                                        getDataList().indexOf(this),
                                        this
                                    )
                                else if (str == AppContext.getContext().getString(R.string.resend_action)) C2CChatManagerKit
                                    .getInstance()
                                    .sendMessage(
                                        this,
                                        false,
                                        null
                                    )
                            }
                            .show()
                        // Returning true consumes the long press.
                        true
                    }
                }
            }
        }
    }

    /**
     * Converts an adapter position to a data index. It returns null for header positions,
     * out-of-range positions, an empty list, or a list that was never set.
     */
    fun getItemData(pos: Int): MessageInfo? {
        val i = pos - headerCount
        return mDataSource?.let {
            if (it.isEmpty() || i >= it.size || i < 0) {
                return null
            }
            return it[i]
        }
    }

    override fun getDataByPosition(pos: Int): Any? {
        return getItemData(pos)
    }

    /**
     * No row in this list is treated as floating.
     */
    override fun isFloatingPosition(position: Int): Boolean {
        return false
    }

    /**
     * Updates the flag and the live loading view directly, without any notify call. The view is
     * touched only if getItemView(0) returns a BlockLoadingItemView.
     */
    fun onUpadateLoading(showLoading: Boolean) {
        this.showLoading = showLoading
        getItemView(0)?.let {
            (it as? BlockLoadingItemView)?.showLoad(showLoading)
        }
    }

    /**
     * A full refresh is needed because position 1's view type depends on this info.
     */
    fun onUpdateUserCardInfo(userInfo: IMChatUserInfo) {
        this.chatUserInfo = userInfo
        notifyDataSetChanged()
    }

    /**
     * Keeps five off-screen rows cached. When the host is a ChatMessageListView, it stores it so
     * deferred notifications can scroll it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setItemViewCacheSize(5)
        (recyclerView as? ChatMessageListView)?.let {
            this.recyclerView = it
        }
    }

    /**
     * Returns the newest message, or null when there is no list or it is empty.
     */
    fun getLastChatItem(): MessageInfo? {
        val dataSource = mDataSource ?: return null
        if (dataSource.isEmpty()) {
            return null
        }
        return dataSource[dataSource.size - 1]
    }

}
