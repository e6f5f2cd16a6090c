/*
 * Draws a gradient border around a LinearLayout's children. The constructor reads colours, corner
 * radius and border width from XML attributes. Each onDraw fills the whole drawing rect with a
 * left-to-right gradient round rect. It then paints a solid round rect over it, inset by the
 * border width, so only a gradient ring stays visible.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zaldanex.allclass.lib_common.R

class GradBorderLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    var bounds: Rect = Rect()
    var paint: Paint = Paint()
    var startColor: Int = 0
    var endColor: Int = 0
    var fillColor: Int = 0
    var radius: Int = 0
    /**
     * Border thickness in pixels; the solid fill is inset by this much on every side.
     */
    var borderWith: Int = 0
    var linearGradient: LinearGradient? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.GradBorderLinearLayout,
            0, 0
        )
        startColor = typedArray.getColor(R.styleable.GradBorderLinearLayout_startColor, 0)
        endColor = typedArray.getColor(R.styleable.GradBorderLinearLayout_endColor, 0)
        fillColor = typedArray.getColor(R.styleable.GradBorderLinearLayout_solidColor, 0)
        radius = typedArray.getDimensionPixelSize(R.styleable.GradBorderLinearLayout_radius, 0)
        borderWith = typedArray.getDimensionPixelSize(R.styleable.GradBorderLinearLayout_borderWitdh, 0)
        typedArray.recycle()
        paint.apply {
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        getDrawingRect(bounds)
        paint.style = Paint.Style.FILL
        // Both points share the top y, so the gradient runs horizontally: endColor at the left
        // edge, startColor at the right.
        linearGradient = LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.top.toFloat(),
            endColor, startColor, Shader.TileMode.MIRROR
        )
        paint.shader = linearGradient
        // The previous frame left fillColor, alpha included, on the paint, and that alpha would
        // also scale the shader; resetting it draws the gradient opaque.
        paint.alpha = 255
        val rectF = RectF(
            bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.bottom.toFloat()
        )
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        paint.color = fillColor
        paint.shader = null
        // A 200x100 view with borderWith 4 gives an inner rect of 4..196 by 4..96, drawn with the
        // same radius.
        rectF.inset(borderWith.toFloat(), borderWith.toFloat())
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
    }
}
