/*
 * Shows matched-user records in a RecyclerView and routes taps from each row. updateList feeds
 * pages into matchingRecordsList, and onBindViewHolder reads that list by position to fill the
 * avatar, nickname, time and online marker. Each bind also sets fresh click listeners that capture
 * that row's record: the video area starts a call through IMCoreModule, the avatar opens the user
 * page, and the row itself opens a chat or a real-name dialog through AppContext.iRouteParser.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordLog
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

class HeartbeatRecordsAdapter : RecyclerView.Adapter<HeartbeatRecordsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds every record loaded so far across pages, and is the only source for onBindViewHolder
     * and getItemCount.
     */
    private val matchingRecordsList: MutableList<HeartbeatRecordLog> = ArrayList()

    /**
     * Index of the last page given to updateList; it is never incremented here, only copied from
     * pindex.
     */
    var page: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_heartbeatrecords, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val heartbeatRecordLog: HeartbeatRecordLog = matchingRecordsList[position]
        holder.itemView.apply {
            // The same sdHeadImg view is looked up again further down to attach its click
            // listener.
            findViewById<SimpleDraweeView>(R.id.sdHeadImg).apply {
                ImageLoader.displayImage(this, heartbeatRecordLog.userAvatar)
            }
            findViewById<TextView>(R.id.tvNickname).apply {
                text = heartbeatRecordLog.userNickname
            }
            findViewById<TextView>(R.id.tvTime).apply {
                text = heartbeatRecordLog.matchingTime
            }
            findViewById<TextView>(R.id.tvOnlineStatus).apply {
                 // The online marker gets show(true) only when isOnline is exactly 1; any other
                 // value, including 0, passes false.
                 show(heartbeatRecordLog.isOnline==1)
            }
            findViewById<FrameLayout>(R.id.flVideo).apply {
                setOnClickListener {
                    // The false flag goes straight to videoCall, and the callee gets only the id,
                    // nickname and avatar taken from this record.
                    IMCoreModule.getInstance().videoCall(UserEntity().apply {
                        userId = heartbeatRecordLog.userId
                        nickName = heartbeatRecordLog.userNickname
                        headImg = heartbeatRecordLog.userAvatar
                    },false)
                }
            }
            findViewById<SimpleDraweeView>(R.id.sdHeadImg).apply {
                setOnClickListener {
                    val itemContext = holder.itemView.context
                    // 反射创建参数对象
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val userEntity = constructor.newInstance()
                    val actionEntity = ActionEntity().apply {
                        id = ActionType.actionUserPageActivity
                        param = userEntity
                    }
                    // These fields are set on userEntity after it is assigned to param, but before
                    // the route call that uses actionEntity.
                    userEntity.userId = heartbeatRecordLog.userId
                    userEntity.nickName = heartbeatRecordLog.userNickname
                    userEntity.headImg = heartbeatRecordLog.userAvatar
                    itemContext?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                    }

                }
            }
            setOnClickListener {
                // Chat opens for male users or for anyone whose real-name status is 1; every other
                // user is sent to the real-name auth dialog, with no user data attached.
                if (UserController.isMan() || UserController.getRealnameStatus() == 1){
                    val itemContext = holder.itemView.context
                    // 反射创建参数对象
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val chatEntity = constructor.newInstance()
                    val actionEntity = ActionEntity().apply {
                        id = ActionType.actionChatActivity
                        param = chatEntity
                    }
                    chatEntity.userId = heartbeatRecordLog.userId
                    chatEntity.title = heartbeatRecordLog.userNickname
                    chatEntity.headImg = heartbeatRecordLog.userAvatar
                    itemContext?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                    }
                }else {
                    val itemContext = holder.itemView.context
                    val actionEntity = ActionEntity().apply {
                        id = ActionType.actionRealnameAuthDialog
                    }
                    itemContext?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                    }

                }

            }
        }
    }

    override fun getItemCount(): Int {
        return matchingRecordsList.size
    }

    /**
     * Merges one page into the list: a pindex of 1 or lower replaces the contents, and a higher
     * pindex appends. For example, pindex 1 with 20 items leaves 20 rows, and then pindex 2 with
     * 20 more leaves 40.
     */
    fun updateList(pageData: PageHead<HeartbeatRecordLog>) {
        if (pageData.pindex <= 1) {
            matchingRecordsList.clear()
        }
        this.page = pageData.pindex
        // A null list adds nothing, so a first page with a null list leaves the adapter empty.
        pageData.list?.let {
            matchingRecordsList.addAll(it)
        }
        // The whole list is redrawn because one call can both clear and append.
        notifyDataSetChanged()
    }

}
