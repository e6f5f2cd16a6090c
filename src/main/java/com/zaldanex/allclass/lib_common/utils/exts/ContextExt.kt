/*
 * True only for an Activity that is neither finishing nor destroyed; null or other contexts give
 * false.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.app.Activity
import android.content.Context

fun Context?.available(): Boolean =
    (this as? Activity)?.let { !it.isFinishing && !it.isDestroyed } ?: false
