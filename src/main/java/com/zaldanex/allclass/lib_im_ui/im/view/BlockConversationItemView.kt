/*
 * Binds one conversation row of a chat list from a ConversationInfo. It picks an avatar, a pinned
 * background, the title, an unread badge, a preview line and a time, then wires a row click to one
 * of three destinations. The preview is built through one SpanUtil builder: red sections for a
 * draft label and for at-mention text come first, followed by the draft text, a revoke notice, or
 * whatever getConversationShowMsg appends. The avatar URL captured during binding is reused by the
 * click handler when it opens ChatActivity.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.utils.getConversationShowMsg
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import java.util.Date

@RvItem(id = AppViewType.conversationNormalListView, spanCount = 1)
class BlockConversationItemView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {

    /**
     * Runs on each bind and does nothing unless data is a ConversationInfo.
     */
    override fun setView() {
        val data = data
        if (data is ConversationInfo) {
            // headImg is set only in the normal-avatar branch, and only when iconUrlList has at
            // least one entry. It stays null for the customer service and stranger branches.
            var headImg: String? = null
            // "10000" is the customer service conversation
            if (data.id == "10000") {
                ImageLoader.displayImage(
                    view?.findViewById<SimpleDraweeView>(R.id.conversationPhoto),
                    AppContext.iSkinHelper.VIPKFProto
                )
            } else if (ConversationConfig.instance.isStrangerAccount(data.id)) {
                ImageLoader.displayImage(
                    view?.findViewById<SimpleDraweeView>(R.id.conversationPhoto),
                    AppContext.iSkinHelper.strangerIcon
                )
            } else {
                // Only the first icon URL is used. A null or empty list skips the load, so the
                // view keeps whatever image it last showed.
                data.iconUrlList?.takeIf { it.isNotEmpty() }?.let {
                    headImg = it[0].toString()
                    ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.conversationPhoto), headImg)
                }
            }

            // Pinned conversations (isTop) get the conversation_top_color resource. All others are
            // set back to white, which matters because RecyclerView reuses row views.
            view?.findViewById<ConstraintLayout>(R.id.conversationRoot)?.setBackgroundColor(
                if (data.isTop) ContextCompat.getColor(
                    AppContext.context,
                    R.color.conversation_top_color
                ) else Color.WHITE
            )
            // Message and time are cleared first so a reused row never keeps the previous
            // conversation's text. For example, a row with no draft and no lastMessage ends with
            // an empty time.
            view?.findViewById<TextView>(R.id.conversationMsg)?.text = ""
            view?.findViewById<TextView>(R.id.conversationTime)?.text = ""
            view?.findViewById<TextView>(R.id.conversationTitle)?.text = data.title
            (view?.findViewById<UnreadCountTextView>(R.id.conversationUnread))
                .show(data.unRead > 0)
            // The badge text is capped: 5 unread shows "5" and 150 shows "99+". The badge is
            // hidden when unRead is 0 or less, though its text is still set.
            view?.findViewById<UnreadCountTextView>(R.id.conversationUnread)?.text =
                if (data.unRead > 99) "99+" else data.unRead.toString()

            // 275: the last message was revoked
            val lastMsg = data.lastMessage?.takeIf {
                val isRevoke = it.status == 275
                isRevoke
            }?.let {
                // A revoked last message picks its notice by who revoked it. Own messages use
                // revoke_tips_you. Group messages put the sender's groupNameCard (or fromUser when
                // the card is empty) before revoke_tips. Other one-to-one messages use
                // revoke_tips_other. A missing or non-revoked message yields "".
                when {
                    it.isSelf -> getStringById(R.string.revoke_tips_you)
                    it.isGroup -> {
                        val revokerInfo = if (TextUtils.isEmpty(
                                it.groupNameCard
                            )
                        ) it.fromUser ?: "" else it.groupNameCard ?: ""
                        TUIKitConstants.covert2HTMLString(revokerInfo) + getStringById(R.string.revoke_tips)

                    }
                    else -> {
                        getStringById(R.string.revoke_tips_other)
                    }
                }
            } ?: ""

            // Declared var because the no-draft, non-revoked path replaces it with the builder
            // returned by getConversationShowMsg.
            var spanUtil = SpanUtil.create()
            // A draft counts only when draftText is non-null and non-empty. A draft object with
            // empty text is treated as no draft.
            val hasDraft = data.draft?.run { !this.draftText.isNullOrEmpty() } ?: false
            if (hasDraft) {
                spanUtil.addForeColorSection(
                    getStringById(R.string.conversation_drafts),
                    Color.RED
                )
            }
            // Mention text is added after the draft label, so a row with both shows the red draft
            // label, then the red mention text, then the body.
            if (!data.atInfoText.isNullOrEmpty()) {
                spanUtil.addForeColorSection(
                    data.atInfoText,
                    Color.RED
                )
            }
            // A draft takes priority over the last message: the body is the draft text, the time
            // comes from draftTime, and lastMsg is ignored.
            if (hasDraft) {
                spanUtil.addSection( data.draft?.draftText ?: "")
                spanUtil.showIn(view?.findViewById(R.id.conversationMsg))
                // draftTime is multiplied by 1000 because Date takes milliseconds, so a stored
                // value of 60 becomes 60000 ms.
                view?.findViewById<TextView>(R.id.conversationTime)?.text =
                    DateTimeUtil.getTimeFormatText(Date(data.draft.draftTime * 1000))
            } else {
                // An empty lastMsg means there is no revoked last message, so the regular preview
                // is appended by getConversationShowMsg on the current builder.
                if (lastMsg.isEmpty()) {
                    spanUtil = data.getConversationShowMsg(context, spanUtil)
                } else {
                    spanUtil.addSection(lastMsg)
                }
                spanUtil.showIn(view?.findViewById(R.id.conversationMsg))
                // The time is filled only when a lastMessage exists, and msgTime is scaled by 1000
                // in the same way as draftTime.
                data.lastMessage?.let {
                    view?.findViewById<TextView>(R.id.conversationTime)?.text =
                        DateTimeUtil.getTimeFormatText(Date(it.msgTime * 1000))
                }
            }

            // The listener is reassigned on every bind and captures this bind's data and headImg,
            // so a reused row opens the conversation it currently shows.
            view?.findViewById<ConstraintLayout>(R.id.conversationRoot)?.setOnClickListener {

                    // The stranger check runs before the customer service id check, so an id that
                    // matched both would take the stranger route.
                    val isStranger =
                        ConversationConfig.instance.isStrangerAccount(data.id)
                    if (isStranger){
                        ActionEntity()
                            .apply {
                                id = ActionType.actionStrangerActivity
                                param = SimpleChatEntity().apply {
                                    userId = data.id
                                    title = data.title
                                }
                            }.also { entity ->

                                context?.let {
                                    AppContext.iRouteParser!!.parserRouteAction(
                                        it, entity
                                    )
                                }
                            }
                    }else if (data.id == "10000") {
                        ActionEntity()
                            .apply {
                                id = ActionType.actionTypeToWebActivity
                                param = WebIntent().apply {
                                    // The web page receives the current UserController.userId as
                                    // the uid query parameter, with the title bar hidden and page
                                    // set to "vip".
                                    url = "https://www.kefu-chat.example/main/kfchat?uid=" + UserController.userId
                                    showTitle=false
                                    page="vip"
                                }
                            }.also { entity ->

                                context?.let {
                                    AppContext.iRouteParser!!.parserRouteAction(
                                        it, entity
                                    )
                                }
                            }
                    } else {
                        // Ordinary conversations open ChatActivity directly. A SimpleChatEntity is
                        // serialized to JSON under the "intentJsonParam" extra, so the receiver
                        // must read that key and that shape.
                        val intent = Intent(context, ChatActivity::class.java)
                        val entity = SimpleChatEntity()
                        entity.userId = data.id
                        entity.title = data.title
                        entity.draft = data.draft
                        entity.headImg = headImg
                        // Groups get V2TIM_GROUP and keep their groupType. One-to-one chats get
                        // V2TIM_C2C and an empty groupType.
                        entity.conversationType =
                            if (data.isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
                        entity.groupType = if (data.isGroup) data.groupType else ""
                        intent.putExtra("intentJsonParam", Gson().toJson(entity))
                        context.startActivity(intent)
                    }
            }

        }

    }

    /**
     * Nothing is set up here; all view lookups happen in setView on each bind.
     */
    override fun initView(
        context: Context?,
        view: View?
    ) {
    }

    override fun attachLayoutId() = R.layout.layout_itemview_conversation
}
