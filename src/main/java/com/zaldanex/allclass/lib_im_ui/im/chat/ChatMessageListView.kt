package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager

/**
 * The chat's message list, newest at the bottom. Scrolling to its top asks for older messages;
 * scrolling to its bottom asks for newer ones while the newest is not loaded yet (a chat opened at
 * an older message).
 */
class ChatMessageListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var callback: IChatMessageCallback? = null

    /**
     * List position of the message the chat was opened at.
     */
    var highShowPosition = -1

    /**
     * Direction of the last scroll: below 0 towards the top, above 0 towards the bottom.
     */
    private var lastScrollDy = 0

    init {
        layoutManager = CustomLinearLayoutManager(context)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) {
                    lastScrollDy = dy
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) {
                    return
                }
                val manager = layoutManager as? LinearLayoutManager ?: return
                if (lastScrollDy < 0 && !canScrollVertically(-1)) {
                    callback?.loadMore(0)
                } else if (lastScrollDy > 0 && !canScrollVertically(1)) {
                    val lastPosition = manager.findLastVisibleItemPosition()
                    if (callback?.isListEnd(lastPosition) == false) {
                        callback?.loadMore(1)
                    }
                }
                lastScrollDy = 0
            }
        })
    }

    fun setCallback(callback: IChatMessageCallback?) {
        this.callback = callback
    }

    fun scrollToEnd() {
        val count = adapter?.itemCount ?: 0
        if (count > 0) {
            scrollToPosition(count - 1)
        }
    }

    fun smoothScrollToEnd() {
        val count = adapter?.itemCount ?: 0
        if (count > 0) {
            smoothScrollToPosition(count - 1)
        }
    }

    /**
     * Messages were added at the bottom: follow them only when the list was showing its bottom.
     */
    fun onMsgAddBack() {
        if (!canScrollVertically(1)) {
            scrollToEnd()
        }
    }

    fun scrollToListPosition(position: Int) {
        val manager = layoutManager as? LinearLayoutManager
        if (manager != null) {
            manager.scrollToPositionWithOffset(position, 0)
        } else {
            scrollToPosition(position)
        }
    }
}
