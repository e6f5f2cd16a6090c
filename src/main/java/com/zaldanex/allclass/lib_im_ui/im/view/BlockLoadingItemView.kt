/*
 * Binds the loading row of the conversation list. The row holds one progress bar. Its visibility
 * is read from the ConversationAdapter's showLoading flag when the row is bound, and showLoad can
 * flip it later without a rebind.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationAdapter

@RvItem(id = AppViewType.conversationLoadingView, spanCount = 1)
class BlockLoadingItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_conversation_loading
    }

    override fun initView(context: Context, view: View) {

    }

    override fun setView() {
        // Only a ConversationAdapter carries the showLoading flag; under any other adapter the bar
        // is not touched in this bind.
        val adapter = baseRvAdapter
        if (adapter is ConversationAdapter) {
            view?.findViewById<ProgressBar>(R.id.conversationLoading).show(adapter.showLoading)
        }
    }

    fun showLoad(show: Boolean) {
        // Does nothing while the item has no inflated view.
        view?.let { it.findViewById<ProgressBar>(R.id.conversationLoading).show(show) }
    }
}
