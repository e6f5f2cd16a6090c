/*
 * Null-tolerant View helpers for visibility and backgrounds, where a null receiver does nothing or
 * reads as not visible.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun View?.show(shown: Boolean, invisible: Boolean = false) {
    this?.apply {
        // shown wins; otherwise invisible chooses INVISIBLE, which keeps the layout space, over
        // GONE.
        visibility = if (shown) View.VISIBLE else if (invisible) View.INVISIBLE else View.GONE
    }
}

fun View?.isVisible(): Boolean {
    this?.also {
        return it.visibility == View.VISIBLE
    }
    return false
}

fun View?.setBgDrawable(@DrawableRes drawableId: Int) {
    try {
        // A missing resource or a lookup error is swallowed, and a null drawable leaves the
        // current background as it is.
        setBgDrawable(this?.context?.let { ContextCompat.getDrawable(it, drawableId) })
    } catch (t: Throwable) {
    }
}

fun View?.setBgDrawable(drawable: Drawable?) {
    drawable ?: return
    this?.apply {
        background = drawable
    }
}
