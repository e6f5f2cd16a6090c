package com.zaldanex.allclass.lib_common.beans.event

/**
 * A user was taken off the blacklist; position is that user's row in the list.
 */
class UIAppBlacklistRemoveEvent(val position: Int)
