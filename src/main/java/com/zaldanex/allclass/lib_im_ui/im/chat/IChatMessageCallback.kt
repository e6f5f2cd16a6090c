package com.zaldanex.allclass.lib_im_ui.im.chat

/**
 * What the chat list asks of its owner while the user scrolls.
 */
interface IChatMessageCallback {
    /**
     * Whether nothing newer than the message at this list position is left to load.
     */
    fun isListEnd(postion: Int): Boolean

    /**
     * @param type 0: older messages (the list's top was reached), 1: newer ones (its bottom)
     */
    fun loadMore(type: Int)
}
