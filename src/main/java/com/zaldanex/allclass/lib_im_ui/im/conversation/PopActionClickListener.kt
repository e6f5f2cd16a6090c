package com.zaldanex.allclass.lib_im_ui.im.conversation

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 * 会话列表长按弹框的点击事件回调
 */
 interface PopActionClickListener {
    /**
     * 置顶点击
     */
    fun onActionClickTop(position: Int, conversationInfo: ConversationInfo)

    /**
     * 删除点击
     */
    fun onActionClickDelete(position: Int, conversationInfo: ConversationInfo)

    /**
     * 清空点击
     */
    fun onActionClickClear(position: Int, conversationInfo: ConversationInfo)
}
