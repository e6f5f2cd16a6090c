package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the chat page to start a video call with its peer. content is passed along as given
 * (may be empty).
 */
class UIVideoCallEvent(val content: String)
