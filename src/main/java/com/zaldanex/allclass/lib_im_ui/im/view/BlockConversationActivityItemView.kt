/*
 * Conversation list header row for the conversationActivityCenterView type that shows the activity
 * center entry. setView takes its data from UserController's stored activity center entity, not
 * from the bound item. It fills the message line with the entity's title and applies the skin's
 * photo background. The unread badge shows when the activity pid differs from the one saved under
 * keyActivityCenterPid. Tapping the row hides the badge and routes to the activity center screen
 * through AppContext.iRouteParser.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView

@RvItem(id = AppViewType.conversationActivityCenterView, spanCount = 1)
class BlockConversationActivityItemView (context: Context, fm:FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    override fun setView() {
        val activity = UserController.loadActivityCenterEntity()
        activity?.let {
            // A null or empty title leaves whatever text the view already had.
            if (activity.activityTitle.isNullOrEmpty().not()){
                view?.findViewById<TextView>(R.id.conversationMsg)?.text = activity.activityTitle
            }
        }
        view?.findViewById<SimpleDraweeView>(R.id.conversationPhoto)?.setBackgroundResource(AppContext.iSkinHelper.conversationPhotoBG)
        // The badge changes only when a pid exists; with no entity or no pid it keeps its current
        // state.
        if (activity != null && activity.activityPid != null) {
            view?.findViewById<UnreadCountTextView>(R.id.conversationUnread)?.show(activity.activityPid != SPUtils.getString(context,
                "keyActivityCenterPid"))
        }
        view?.let { v ->
            v.findViewById<ConstraintLayout>(R.id.conversationRoot)?.setOnClickListener {
                // Only the badge view is hidden; keyActivityCenterPid is not written here, so the
                // next setView again decides visibility from the stored pid.
                view?.findViewById<UnreadCountTextView>(R.id.conversationUnread)?.show(false)
                // The route runs only when context is not null and needs AppContext.iRouteParser
                // to be set.
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().also { action ->
                        action.id = ActionType.actionActivityCenterActivity
                    })
                }
            }
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_conversationhead
    }

    override fun initView(context: Context?, view: View?) {
    }
}
