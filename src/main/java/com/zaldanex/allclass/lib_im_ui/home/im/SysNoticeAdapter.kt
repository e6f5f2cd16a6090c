/*
 * Shows system notices in a RecyclerView, one row per SysNoticeBean, with rows arriving only
 * through updateList. A first page replaces the list and later pages are appended. Binding fills
 * the texts and avatar and gates the sender views on a real userId. Taps on the avatar, name or
 * chat icon are all dispatched through AppContext.iRouteParser.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean

class SysNoticeAdapter : RecyclerView.Adapter<SysNoticeAdapter.ViewHolder>() {

    /**
     * Only updateList changes this list, so getItemCount and onBindViewHolder always read the same
     * data.
     */
    private var sysNoticeList = mutableListOf<SysNoticeBean>()
    /**
     * Page index from the last updateList call; public so a caller can compute the next page to
     * request.
     */
    var page: Int = 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SysNoticeAdapter.ViewHolder {
        // The row layout comes from the skin helper, so every id looked up in onBindViewHolder
        // must exist in whichever layout it returns.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(AppContext.iSkinHelper.sysNoticeLayout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SysNoticeAdapter.ViewHolder, position: Int) {
        val bean = sysNoticeList[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTime).text = bean.sendTime
            findViewById<TextView>(R.id.tvName).text = bean.nickName
            findViewById<TextView>(R.id.tvContent).text = bean.content
            ImageLoader.displayImage(findViewById(R.id.ivHead), bean.url)

            // The name gets true only when split is exactly 1.
            findViewById<TextView>(R.id.tvName).show(bean.split == 1)

            // A userId that is null, blank or "0" counts as no sender, so the avatar and chat icon
            // both get false.
            findViewById<SimpleDraweeView>(R.id.ivHead).show(
                !(bean.userId.isNullOrBlank() || bean.userId == "0")
            )
            findViewById<ImageView>(R.id.ivChat).show(
                !(bean.userId.isNullOrBlank() || bean.userId == "0")
            )

            // Avatar and name taps both open the user page with a UserEntity made through its
            // no-arg constructor, forced accessible by reflection; null fields become empty
            // strings.
            findViewById<SimpleDraweeView>(R.id.ivHead).setOnClickListener {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it, ActionEntity().apply {
                            id = ActionType.actionUserPageActivity
                            param = UserEntity::class.java.getDeclaredConstructor()
                                .also { constructor ->
                                    constructor.isAccessible = true
                                }
                                .newInstance()
                                .also { userEntity: UserEntity ->
                                    userEntity.userId = bean.userId ?: ""
                                    userEntity.nickName = bean.nickName ?: ""
                                    userEntity.headImg = bean.url ?: ""
                                }
                        }
                    )
                }
            }

            findViewById<TextView>(R.id.tvName).setOnClickListener {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it, ActionEntity().apply {
                            id = ActionType.actionUserPageActivity
                            param = UserEntity::class.java.getDeclaredConstructor()
                                .also { constructor ->
                                    constructor.isAccessible = true
                                }
                                .newInstance()
                                .also { userEntity: UserEntity ->
                                    userEntity.userId = bean.userId ?: ""
                                    userEntity.nickName = bean.nickName ?: ""
                                    userEntity.headImg = bean.url ?: ""
                                }
                        }
                    )
                }
            }

            findViewById<ImageView>(R.id.ivChat).setOnClickListener {
                // The real-name dialog replaces the chat only when isMan is false and
                // realnameStatus is not 1. For example, isMan false with status 0 opens the
                // dialog, while isMan true always opens the chat.
                if (!UserController.isMan && UserController.realnameStatus != 1) {
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(
                            it, ActionEntity().apply {
                                id = ActionType.actionRealnameAuthDialog
                            }
                        )
                    }
                } else {
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(
                            it,
                            ActionEntity().apply {
                                id = ActionType.actionChatActivity
                                // Built by the same reflective path; userId and title fall back to
                                // empty strings, while headImg takes bean.url unchanged.
                                param = SimpleChatEntity::class.java.getDeclaredConstructor()
                                    .also { constructor -> constructor.isAccessible = true }
                                    .newInstance()
                                    .apply {
                                        userId = bean.userId ?: ""
                                        title = bean.nickName ?: ""
                                        headImg = bean.url
                                    }
                            }
                        )
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return sysNoticeList.size
    }

    fun updateList(pageData: PageHead<SysNoticeBean>) {
        // A pindex of 1 or lower starts fresh. Calls with pindex 1 then 2 leave page 1 followed by
        // page 2 and set page to 2; a later pindex 1 clears both.
        if (pageData.pindex <= 1) {
            sysNoticeList.clear()
        }
        page = pageData.pindex
        // A null list adds nothing, but page is still updated and the list still refreshed.
        pageData.list?.let {
            sysNoticeList.addAll(it)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
