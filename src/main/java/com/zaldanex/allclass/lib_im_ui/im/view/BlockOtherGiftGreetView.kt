/*
 * Binds a received gift greeting into a chat list row. The sender's avatar loads and, when tapped,
 * opens that sender's user page through the route parser. The gift icon, name with count, and
 * greeting text come from the CustomIMMessageEntity. The time label is compared against the
 * previous row's message, using data, position and baseRvAdapter from the base class during
 * setView.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatGiftGreetView, spanCount = 1)
class BlockOtherGiftGreetView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun attachLayoutId(): Int = R.layout.layout_chat_other_gift_greet

    override fun initView(context: Context?, view: View?) {}

    override fun setView() {
        // Rows whose data is not a MessageInfo are left unbound, so a recycled view keeps its
        // earlier content.
        val info = data as? MessageInfo ?: return
        info.timMessage?.let { timMessage ->
            ImageLoader.displayImage(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
            view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                // Open the sender's user page through the route parser
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionUserPageActivity
                // Reflection with isAccessible lets a non-public no-argument UserEntity
                // constructor be called; userId is set on the same object after it is attached as
                // param.
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val user = constructor.newInstance()
                actionEntity.param = user
                user.userId = timMessage.sender
                // The !! throws if AppContext has no route parser.
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }

        (info.customObject as? CustomIMMessageEntity)?.also {
            ImageLoader.displayImage(view?.findViewById(R.id.giftImg), it.giftIconUrl)
            // Name and count are separated by two spaces; for example, a gift named Rose with
            // oldNum 3 reads "Rose  x3".
            view?.findViewById<TextView>(R.id.giftNum)?.text =
                "${it.oldGiftName}  x${it.oldNum}"
            // A null textExt writes an empty string, so a recycled row does not keep an earlier
            // greeting.
            view?.findViewById<TextView>(R.id.GiftGreetDes)?.text = it.textExt ?: ""
        }
        // The previous row's message is passed only from position 2 on; otherwise, or if the
        // adapter is not a ChatMessageAdapter, null is passed.
        view?.findViewById<TextView>(R.id.chatTime)
            .showChatTime(
                info,
                if (position > 1)
                    (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null
            )
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Insets match the audio row: 12.6 dp in px on the sides, and half of it, rounded down, on
        // the top and bottom.
        val unit = DensityUtils.dp2px(context, 12.6f)
        outRect.left = unit
        outRect.right = unit
        outRect.top = unit / 2
        outRect.bottom = unit / 2
        return true
    }
}
