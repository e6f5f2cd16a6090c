package com.zaldanex.allclass.lib_common.beans.event

/**
 * A red packet was opened. content is passed along as given (may be empty).
 */
class UIRedpacketGetEvent(val content: String)
