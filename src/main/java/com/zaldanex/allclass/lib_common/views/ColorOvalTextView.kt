/*
 * Draws a text label centred inside a filled circle with a coloured ring around it. Colours and
 * ring width start from fixed defaults and are replaced by styled XML attributes in init.
 * onMeasure turns the view into a square sized to fit the text plus ring and padding. onDraw
 * paints the outer circle, paints the inner fill over it, and then draws the text itself in place
 * of normal TextView drawing.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zaldanex.allclass.lib_common.R

class ColorOvalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    //填充颜色
    var ovalSolidColor = 0xffff0000.toInt()

    //文字颜色
    var ovalTextColor = 0xffffffff.toInt()

    //边框颜色
    var ovalStrokeColor = 0xffff0000.toInt()

    //边框宽度
    var ovalStrokeSize = 4


    //间距
    val padding = 1


    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ColorOvalTextView)?.apply {
                ovalSolidColor =
                    getColor(R.styleable.ColorOvalTextView_oval_solid_color, 0xffff0000.toInt())
                ovalTextColor =
                    getColor(R.styleable.ColorOvalTextView_oval_text_color, 0xffffffff.toInt())
                ovalStrokeColor =
                    getColor(R.styleable.ColorOvalTextView_oval_stroke_color, 0xffff0000.toInt())
                // Without attrs the ring width stays at 4 px, but with attrs and no
                // oval_stroke_size it becomes 2 px.
                ovalStrokeSize =
                    getDimensionPixelSize(R.styleable.ColorOvalTextView_oval_stroke_size, 2)
                recycle()
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        paint.textSize = textSize
        val testWidth = paint.measureText(text.toString()).toInt()

        val textFontMetrics = paint.fontMetrics

        var textMinWidth = 0

        if (textFontMetrics != null) {
            textMinWidth = (textFontMetrics.bottom - textFontMetrics.top).toInt()
        }


        val measureMode = widthSpecMode
        // 宽度不小于文字高度，AT_MOST 时取文字宽度与可用宽度的较小值
        val measureWidth =
            textMinWidth.coerceAtLeast(if (MeasureSpec.AT_MOST == measureMode) testWidth.coerceAtMost(widthSpecSize) else widthSpecSize)

        // For example, text 30 px wide with a font 40 px tall under AT_MOST 100 gives max(40,
        // min(30,100)) = 40, plus 2*4+2 = 50. In other modes the spec size is taken as is, still
        // raised to the font height. The height spec is ignored and both sides get this width, so
        // the view is always square.
        val width = measureWidth + (ovalStrokeSize * 2 + padding * 2)

        setMeasuredDimension(width, width)


    }

    private val mIntRect = Rect()
    private val mOvalPaint = Paint()
    /**
     * super.onDraw is never called, so all of the view's visible content comes from the drawing
     * below.
     */
    override fun onDraw(canvas: Canvas) {


        //获取绘制区域
        getDrawingRect(mIntRect)


        //画圈圈
        mOvalPaint.isAntiAlias = true//抗锯齿
        mOvalPaint.color = ovalStrokeColor
        canvas.drawCircle(
            (mIntRect.centerX()).toFloat(),
            mIntRect.centerY().toFloat(),
            (mIntRect.width() / 2f),
            mOvalPaint
        )

        // The fill covers the outer circle except for a ring stroke minus padding px wide. With
        // width 50, stroke 4 and padding 1, the radius is 50/2 - 4 + 1 = 22, using integer
        // halving.
        mOvalPaint.color = ovalSolidColor
        canvas.drawCircle(
            (mIntRect.centerX()).toFloat(),
            mIntRect.centerY().toFloat(),
            (mIntRect.width() / 2 - ovalStrokeSize + padding).toFloat(),
            mOvalPaint
        )




        // This is the TextView's own paint, so the alignment and colour set below stay on it after
        // drawing.
        val fontMetrics = paint.fontMetrics

        if (null != fontMetrics) {


            // The baseline centres the font's top-to-bottom box on the view centre. With top -30
            // and bottom 10, the half-height is 20 and the baseline is centerY + 20 - 10.
            val abWidth = (fontMetrics.bottom - fontMetrics.top) / 2
            val x: Int = mIntRect.centerX()
            // 获取绘制文字所需要的基线y坐标
            val y =
                mIntRect.centerY() + abWidth - fontMetrics.bottom
            //文字居中
            paint.textAlign = Paint.Align.CENTER
            //文字颜色
            paint.color = ovalTextColor
            //绘制文字
            canvas.drawText(text.toString(), x.toFloat(), y, paint)

        }


    }


}
