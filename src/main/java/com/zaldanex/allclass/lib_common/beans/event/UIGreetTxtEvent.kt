package com.zaldanex.allclass.lib_common.beans.event

/**
 * A greet text was chosen in the greet dialog. content is what the dialog posted; txtMessage
 * reads the same value under the name the chat page uses.
 */
class UIGreetTxtEvent(val content: String) {
    val txtMessage: String
        get() = content
}
