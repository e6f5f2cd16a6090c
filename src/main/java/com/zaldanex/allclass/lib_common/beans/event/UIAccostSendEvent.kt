package com.zaldanex.allclass.lib_common.beans.event

/**
 * An accost was sent; userSex is the sex code the chat page matches against its accost list.
 */
class UIAccostSendEvent(val userSex: Int)
