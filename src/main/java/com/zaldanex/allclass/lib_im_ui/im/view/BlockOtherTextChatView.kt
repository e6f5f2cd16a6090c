/*
 * Renders a received text message as one chat row, showing the sender's avatar, the message text
 * with emoji handled by FaceManager, and a time label that showChatTime decides from this message
 * and the one above it. setView reads the bound data on every bind and also sets the avatar's tap
 * handler, which routes to the user page with the sender as the user id. getItemOffsets gives
 * every row the same spacing.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * 收到的文本信息
 */
@RvItem(id = AppViewType.chatOtherMsgView, spanCount = 1)
class BlockOtherTextChatView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    override fun attachLayoutId(): Int = R.layout.layout_chat_other_text

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int):Boolean {
        // The 12.6 dp margin goes to both sides, and half of it goes above and below. For example,
        // at density 2.0 this is about 25 px, so top and bottom get 12 px each through integer
        // division.
        val margin = DensityUtils.dp2px(context, 12.6f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun setView() {
        // If the bound item is not a MessageInfo, nothing in the row is updated.
        val data = data as? MessageInfo
        if (null != data) {
            val timMessage = data.timMessage
            if (null != timMessage) {
                ImageLoader.displayImage(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
                val emoji = StringBuilder()
                // Text comes from the text element first, then from the string form of extra, and
                // finally falls back to an empty string so the view never gets null.
                val text = timMessage.textElem?.text ?: data.extra?.toString() ?: ""
                emoji.append(text)

                FaceManager.handlerEmojiText(view?.findViewById(R.id.chatContent), emoji.toString(), false)
                // The listener captures this bind's timMessage, so a tap opens the sender of the
                // message shown now, and each rebind replaces the listener.
                view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    val ctx = context
                    val entity = ActionEntity().apply { id = ActionType.actionUserPageActivity }
                    // the user entity is created through its declared constructor
                    val user = UserEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    entity.param = user
                    user.userId = timMessage.sender
                    // Routing is skipped when context is null, and the !! throws if no route
                    // parser has been set on AppContext.
                    if (ctx != null) AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
            // A previous message is looked up only when position is above 1, so position 5
            // compares with item 4, while positions 0 and 1 pass null.
            showChatTime(view?.findViewById(R.id.chatTime), data, if (position > 1)
                (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
            else null)
        }
    }

    override fun initView(context: Context?, view: View?) {

    }
}
