/*
 * Lets the user drag the view's grandparent within the bounds of the view above it. On release it
 * tells a tap from a drag and snaps a drag to the nearer side edge through DragViewEdgeAnim.
 * coordinateX/Y hold the last position saved by snapshot(), and -1 means nothing has been saved
 * yet. layout() runs on every attach and restores that position or falls back to a top-right
 * default. Callers should call snapshot() before detaching so the next attach resumes at the same
 * spot.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zaldanex.allclass.lib_common.utils.exts.toPx

class TouchDrageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Marks the view clickable so it receives the full touch sequence.
        isClickable = true
    }

    private var touchRawX = 0f
    private var touchRawY = 0f
    private var touchTime = 0L
    /**
     * A press counts as a tap only on elapsed time; how far the finger moved is never checked.
     */
    private val TOUCH_TIME_THRESHOLD = 150L
    /**
     * Built on first touch or detach, bound to the grandparent at that moment, so the view must
     * already sit two levels deep.
     */
    private val dragEdgeAnim by lazy { DragViewEdgeAnim(parent.parent as ViewGroup) }

    private val viewEdge = 5f.toPx
    private var realWidth = 120.toPx
    private var realHeight = 180.toPx
    private var coordinateX = -1f
    private var coordinateY = -1f

    fun layout() {
        // Default example: with a 1080 px root, 360 px realWidth and 15 px viewEdge, x = 1080 -
        // 360 - 15 = 705.
        parentViewGroup.x = if (coordinateX < 0) parentWidth() - realWidth - viewEdge else coordinateX
        parentViewGroup.y = if (coordinateY < 0) 30.toPx.toFloat() else coordinateY
    }

    fun snapshot() {
        if (parentWidth() > 0 && parentHeight() > 0) {
            // Keeps the saved position at least viewEdge away from every side, so a restore never
            // lands off-screen.
            coordinateX = parentViewGroup.x.coerceAtLeast(viewEdge.toFloat()).coerceAtMost((parentWidth() - realWidth - viewEdge).toFloat())
            coordinateY = parentViewGroup.y.coerceAtLeast(viewEdge.toFloat()).coerceAtMost((parentHeight() - realHeight - viewEdge).toFloat())
        }
    }

    private fun getRoot() = parent.parent.parent as ViewGroup

    private val parentViewGroup: ViewGroup
        get() = parent.parent as ViewGroup

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    actionDown(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    actionMove(event)
                }

                MotionEvent.ACTION_UP -> {
                    actionUp(event)
                }
            }
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true
    }

    private fun actionDown(event: MotionEvent) {
        touchTime = System.currentTimeMillis()
        touchRawX = event.rawX
        touchRawY = event.rawY
        // Halts any running snap so it doesn't fight the finger.
        dragEdgeAnim.stop()
    }

    private fun actionMove(event: MotionEvent) {
        val realMoveX = event.rawX
        val realMoveY = event.rawY
        val moveX = parentViewGroup.x + realMoveX - touchRawX
        val moveY = parentViewGroup.y + realMoveY - touchRawY
        // Clamps to 0 .. root size minus the view size; the viewEdge margin is applied only when
        // the finger lifts.
        parentViewGroup.x = moveX.coerceAtMost((parentWidth() - realWidth).toFloat()).coerceAtLeast(0f)
        parentViewGroup.y = moveY.coerceAtMost((parentHeight() - realHeight).toFloat()).coerceAtLeast(0f)
        // Resets the reference point so each MOVE applies only its own delta instead of the total
        // from DOWN.
        touchRawX = realMoveX
        touchRawY = realMoveY
    }

    private fun actionUp(event: MotionEvent) {
        if (isOnTapEvent()) {
            dealTapEvent(event)
        } else {
            // Integer half-width decides the side: with a 1080 px root, x = 600 snaps right and x
            // = 400 snaps left to viewEdge.
            val newX = if (parentViewGroup.x >= parentWidth() / 2) {
                parentWidth() - realWidth - viewEdge
            } else {
                viewEdge
            }
            val newY = parentViewGroup.y.coerceAtLeast(viewEdge.toFloat()).coerceAtMost((parentHeight() - realHeight - viewEdge).toFloat())
            dragEdgeAnim.play(newX, newY)
        }
    }

    fun dealTapEvent(event: MotionEvent) {
        listener?.invoke()
    }

    protected fun isOnTapView(event: MotionEvent, view: View): Boolean {
        val area = Rect()
        val globalArea = Rect()
        getGlobalVisibleRect(globalArea)
        view.getGlobalVisibleRect(area)
        area.offset(-globalArea.left, -globalArea.top)
        return area.contains(event.x.toInt(), event.y.toInt())
    }

    private fun isOnTapEvent() = System.currentTimeMillis() - touchTime  < TOUCH_TIME_THRESHOLD

    private fun parentWidth() = getRoot()?.width ?: 0
    private fun parentHeight() = getRoot()?.height ?: 0

    private var listener : (() -> Unit)? = null
    fun setOnTapListener(listener: (() -> Unit)) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dragEdgeAnim.stop()
    }
}
