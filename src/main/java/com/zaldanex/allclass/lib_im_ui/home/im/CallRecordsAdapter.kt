/*
 * Binds call history entries to list rows and routes taps from them. Each row shows the other
 * party's avatar, nickname and ID, plus a video button when onlineStatus is non-zero. It also
 * shows an icon and a label built from status, chatType, second and time. Tapping the video button
 * starts a call through IMCoreModule, and tapping elsewhere opens the user page through
 * AppContext.iRouteParser. CallRecordsActivity pushes pages in through updateList and reads page
 * back to request the next one.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity

class CallRecordsAdapter : RecyclerView.Adapter<CallRecordsAdapter.ViewHolder>() {

    /**
     * Rows of every page loaded so far; updateList is the only writer.
     */
    private var callRecordsList = mutableListOf<CallRecordsEntity>()

    // Adapter 当前页
    var page = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_callrecords, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = callRecordsList[position]
        holder.itemView.apply {
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdHeadImg), itemData.avatar)
            findViewById<TextView>(R.id.tvNickname).text = itemData.nickname
            findViewById<TextView>(R.id.tvUserId).text =
                "ID:" + if (UserController.isMan()) itemData.aid else itemData.uid
            findViewById<TextView>(R.id.tvOnlineStatus).show(itemData.onlineStatus != 0)
            findViewById<FrameLayout>(R.id.flVideo).show(itemData.onlineStatus != 0)
            // Statuses 1 and 3 show tvType and use the plain video or voice label, while 2 and 4
            // call show(false, true) on tvType and use the missed label. Any other status changes
            // none of the icon, tvType or tvTime, so these keep what the recycled view last
            // displayed.
            when (itemData.status) {
                //接听视频/语音
                1 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_dialout)
                    findViewById<TextView>(R.id.tvType).show(true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${if (itemData.chatType ==2) context.getString(R.string.callrecords_video) else context.getString(R.string.callrecords_voice)} ${if("0"==itemData.second) itemData.time else itemData.second+" "+itemData.time}"
                }
                //呼入视频/语音
                3 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_dialin)
                    findViewById<TextView>(R.id.tvType).show(true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${if (itemData.chatType ==2) context.getString(R.string.callrecords_video) else context.getString(R.string.callrecords_voice)} ${if("0"==itemData.second) itemData.time else itemData.second+" "+itemData.time}"
                }
                //未接听视频/语音
                2->{
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_notjoin_out)
                    findViewById<TextView>(R.id.tvType).show(false, true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${if (itemData.chatType ==2) context.getString(R.string.callrecords_miss_video) else context.getString(R.string.callrecords_miss_voice)} ${if("0"==itemData.second) itemData.time else itemData.second+" "+itemData.time}"
                }
                //未接听视频/语音
                4->{
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_notjoin)
                    findViewById<TextView>(R.id.tvType).show(false, true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${if (itemData.chatType ==2) context.getString(R.string.callrecords_miss_video) else context.getString(R.string.callrecords_miss_voice)} ${if("0"==itemData.second) itemData.time else itemData.second+" "+itemData.time}"
                }
            }
            findViewById<FrameLayout>(R.id.flVideo).setOnClickListener {
                // Uses the same ID, nickname and avatar as the row's user-page route; the button
                // can be reached only when onlineStatus is non-zero.
                IMCoreModule.getInstance().videoCall(UserEntity().apply {
                    userId = if (UserController.isMan()) itemData.aid else itemData.uid
                    nickName = itemData.nickname
                    headImg = itemData.avatar
                }, true)
            }
            setOnClickListener {
                val itemContext: Context? = context
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionUserPageActivity
                // UserEntity is created through its declared (possibly non-public) constructor
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val userEntity = constructor.newInstance()
                // The param is set before its fields are filled in, which still works because the
                // action holds this same userEntity object.
                actionEntity.param = userEntity
                userEntity.userId = if (UserController.isMan()) itemData.aid else itemData.uid
                userEntity.nickName = itemData.nickname
                userEntity.headImg = itemData.avatar
                if (itemContext != null) {
                    // AppContext.iRouteParser must be non-null when a row is tapped because of the
                    // !!.
                    AppContext.iRouteParser!!.parserRouteAction(itemContext, actionEntity)
                }
            }
        }
    }

    override fun getItemCount(): Int = callRecordsList.size

    fun updateList(pageData: PageHead<CallRecordsEntity>) {
        // Pages at pindex 1 or lower replace the list and higher ones append; page keeps the
        // latest pindex so a pull-up asks for pindex plus one.
        if (pageData.pindex <= 1) callRecordsList.clear()
        page = pageData.pindex
        pageData.list?.let { callRecordsList.addAll(it) }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
