package com.zaldanex.allclass.lib_common.beans.event

/**
 * A greet text was typed in the input dialog; content is the trimmed text.
 */
class UIGreetTextInputEvent(val content: String)
