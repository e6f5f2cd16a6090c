package com.zaldanex.allclass.lib_common.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An inline image drawn at a fixed size, width x height px (rich text uses the text size as the
 * height), whatever the bitmap's own size. verticalAlignment is DynamicDrawableSpan's
 * (0 bottom, 1 baseline).
 */
class DesignImageSpan(
    context: Context,
    bitmap: Bitmap,
    verticalAlignment: Int,
    private val width: Int,
    private val height: Int
) : ImageSpan(context, bitmap, verticalAlignment) {

    private val sizedDrawable: Drawable = BitmapDrawable(context.resources, bitmap).apply {
        setBounds(0, 0, width, height)
    }

    override fun getDrawable(): Drawable = sizedDrawable
}
