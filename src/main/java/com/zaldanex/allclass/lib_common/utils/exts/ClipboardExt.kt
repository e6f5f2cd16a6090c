package com.zaldanex.allclass.lib_common.utils.exts

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zaldanex.allclass.lib_common.AppContext

/**
 * Puts this text on the system clipboard as plain text.
 */
fun String.copyString() {
    val clipboard = AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    clipboard?.setPrimaryClip(ClipData.newPlainText(null, this))
}

/**
 * Plain-function form of [String.copyString].
 */
@JvmName("copyStringOf")
fun copyString(text: String) = text.copyString()
