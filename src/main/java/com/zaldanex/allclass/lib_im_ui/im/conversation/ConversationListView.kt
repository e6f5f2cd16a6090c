/*
 * Vertical RecyclerView that shows the IM conversation list through a ConversationAdapter and
 * passes conversation actions to the ConversationManagerKit singleton. The init block sets the
 * layout once at construction. Nothing is listed until initDefault runs: it creates and attaches
 * the adapter, then asks the kit to load conversations and hands the returned provider to the
 * adapter. updateShowUserType changes the filter on the existing adapter, and unInit detaches that
 * adapter from the kit's provider. The other methods pass top, delete and clear requests straight
 * to the kit.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import android.content.Context
import android.util.AttributeSet

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.allclasses.app.ICoversationDataInterface
import com.zaldanex.allclass.lib_basecore.view.recyclerview.SpaceItemDecoration
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback

class ConversationListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr){
    /**
     * Null until initDefault runs; updateShowUserType and unInit use safe calls, so before that
     * they do nothing.
     */
    var adapter: ConversationAdapter? = null

    init {
        setLayoutFrozen(false)
        // With a cache size of 0, rows scrolled off screen are not kept ready to reuse; each one
        // is bound again when it comes back.
        setItemViewCacheSize(0)
        // Tells RecyclerView that adapter changes never alter this view's own size, so it can skip
        // resizing itself.
        setHasFixedSize(true)
        isFocusableInTouchMode = false
        val layoutManager = CustomLinearLayoutManager(getContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        setLayoutManager(layoutManager)
        addItemDecoration(SpaceItemDecoration())
    }

    /**
     * The adapter is built only on the first call; later calls reuse it and ignore their context,
     * fm and userType, but they still reattach it and load again from nextSeq.
     */
    fun initDefault(context: Context, fm:FragmentManager, userType: Int = CoversationUserType.conversationShowAll, nextSeq: Long = 0) {
        if (adapter == null) {
            adapter = ConversationAdapter(context, fm, userType)
        }
        setAdapter(adapter)
        // The callback's isFinished and nextSeq are ignored; the loading flag is cleared on both
        // success and error so the adapter never stays in its loading state.
        ConversationManagerKit.getInstance().loadConversation(nextSeq, object : ILoadConversationCallback{
            override fun onSuccess(provider: ConversationProvider, isFinished: Boolean, nextSeq: Long) {
                adapter?.let {
                    it.setDataProvider(provider as IConversationProvider)
                    it.onUpadateLoading(false)
                }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                adapter?.onUpadateLoading(false)
            }
        })
    }

    /**
     * Defaults to show-all; the adapter redraws every row because the filter may change any of
     * them.
     */
    fun updateShowUserType(userType: Int = CoversationUserType.conversationShowAll){
        adapter?.userType = userType
        adapter?.notifyDataSetChanged()
    }

    /**
     * Detaches only when the adapter implements ICoversationDataInterface and the kit's mProvider
     * is not null; otherwise nothing happens.
     */
    fun unInit(){
        // 删除会话的监听器
        adapter?.let {
            val adapterDataSource: ICoversationDataInterface? =
                it as? ICoversationDataInterface
            adapterDataSource?.let { source ->
                ConversationManagerKit.getInstance().mProvider?.detachAdapter(source)
            }
        }
    }

    fun setConversationTop(conversation: ConversationInfo, callBack: IUIKitCallBack){
        ConversationManagerKit.getInstance().setConversationTop(conversation, callBack)
    }

    fun deleteConversation(position: Int, conversation: ConversationInfo) {
        ConversationManagerKit.getInstance().deleteConversation(position, conversation)
    }

    fun clearConversationMessage(position: Int, conversation: ConversationInfo) {
        ConversationManagerKit.getInstance().clearConversationMessage(position, conversation)
    }

    /**
     * Removes by id through the kit's deleteGreyConversation rather than by list position.
     */
    fun deleteConversationForId(id:String){
        ConversationManagerKit.getInstance().deleteGreyConversation(id)
    }
}
