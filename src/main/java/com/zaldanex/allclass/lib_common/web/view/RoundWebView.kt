/*
 * Rounds the corners of a WebView by clearing the pixels outside a rounded rectangle after each
 * normal draw. setRadius stores per-corner radii in dp, converted to pixels. onLayout caches the
 * view size, and onDraw builds the rectangle from that size and the vertical scroll offset.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView

import com.zaldanex.allclass.lib_common.utils.exts.toPx

open class RoundWebView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs) {

    /**
     * The CLEAR mode erases the pixels under the path, so the transparent colour has no effect of
     * its own.
     */
    val paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    var width : Float = 0f
    var height : Float = 0f

    var path = Path()
    /**
     * Eight values, an x and y radius per corner, in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    var radiusArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    /**
     * Each dp value is used for both the x and y radius of its corner. Nothing is invalidated
     * here, so the change shows on the next draw.
     */
    fun setRadius(leftTop : Float, rightTop : Float, rightBottom : Float, leftBottom : Float) {
        radiusArray[0] = leftTop.toPx
        radiusArray[1] = leftTop.toPx
        radiusArray[2] = rightTop.toPx
        radiusArray[3] = rightTop.toPx
        radiusArray[4] = rightBottom.toPx
        radiusArray[5] = rightBottom.toPx
        radiusArray[6] = leftBottom.toPx
        radiusArray[7] = leftBottom.toPx
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The size is cached for onDraw and stays 0 until the first layout.
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()

        // The inverse fill covers everything outside the rounded rectangle, so only the corners
        // are erased.
        path.fillType = Path.FillType.INVERSE_WINDING

        // The canvas is in content coordinates, so the rectangle follows scrollY. For example,
        // with scrollY 500 and height 800 it spans 500 to 1300, the visible area. Horizontal
        // scroll is not applied.
        path.addRoundRect(RectF(0f, scrollY.toFloat(), width, scrollY + height), radiusArray, Path.Direction.CW)

        canvas.drawPath(path, paint)
    }
}
