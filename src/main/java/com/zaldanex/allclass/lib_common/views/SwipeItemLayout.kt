package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list row that slides left to reveal menu buttons. The first child is the row's content and
 * fills the layout; every further child is a menu view placed, in order, beyond the right edge
 * and as tall as the content. The row is driven by [OnSwipeItemTouchListener] added to the
 * RecyclerView that holds it.
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val scroller = OverScroller(context)

    /**
     * Total width of the visible menu views, i.e. how far the row can slide.
     */
    private val menuWidth: Int
        get() {
            var width = 0
            for (i in 1 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE) {
                    width += child.measuredWidth
                }
            }
            return width
        }

    internal val canSwipe: Boolean
        get() = childCount > 1 && menuWidth > 0

    /**
     * True while any part of the menu shows or the row is sliding open.
     */
    internal val isOpened: Boolean
        get() = (if (scroller.isFinished) scrollX else scroller.finalX) > 0

    internal fun open() {
        smoothScrollTo(menuWidth)
    }

    internal fun close() {
        smoothScrollTo(0)
    }

    /**
     * Moves the row to the given slide offset at once, kept within 0..menu width.
     */
    internal fun setOffset(offset: Int) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        scrollTo(offset.coerceIn(0, menuWidth), 0)
    }

    internal val offset: Int
        get() = scrollX

    /**
     * Where the menu starts, as a raw screen x coordinate.
     */
    internal fun menuStartOnScreen(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[0] + width - scrollX
    }

    private fun smoothScrollTo(target: Int) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        val dx = target - scrollX
        if (dx == 0) {
            return
        }
        // Full menu width takes about 250 ms; shorter slides take proportionally less.
        val duration = (250L * abs(dx) / maxOf(menuWidth, 1)).toInt().coerceIn(100, 250)
        scroller.startScroll(scrollX, 0, dx, 0, duration)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(content.measuredHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)

        val innerWidth = maxOf(width - paddingLeft - paddingRight, 0)
        val innerHeight = maxOf(height - paddingTop - paddingBottom, 0)
        // The content always takes the whole inside of the row.
        content.measure(
            MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
        )
        val heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) {
                continue
            }
            val lp = menu.layoutParams
            val widthSpec = if (lp.width >= 0) {
                MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST)
            }
            menu.measure(widthSpec, heightSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) {
            return
        }
        val top = paddingTop
        val content = getChildAt(0)
        var left = paddingLeft
        content.layout(left, top, left + content.measuredWidth, top + content.measuredHeight)
        left += content.measuredWidth + paddingRight
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) {
                continue
            }
            menu.layout(left, top, left + menu.measuredWidth, top + menu.measuredHeight)
            left += menu.measuredWidth
        }
        // A row re-laid out with fewer menus must not stay slid past them.
        if (scrollX > menuWidth) {
            scrollTo(menuWidth, 0)
        }
    }

    override fun onDetachedFromWindow() {
        // Recycled rows come back closed.
        scroller.abortAnimation()
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }

    /**
     * Add to a RecyclerView whose rows contain a SwipeItemLayout: a horizontal drag slides the row
     * under the finger, and on release it opens or closes by fling speed or by whether it is past
     * half way. Only one row stays open: touching anywhere else, or on the open row's content,
     * closes it and that touch does nothing more; taps on the menu buttons go through.
     */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {

        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

        private var openItem: SwipeItemLayout? = null
        private var touchedItem: SwipeItemLayout? = null
        private var velocityTracker: VelocityTracker? = null
        private var downX = 0f
        private var downY = 0f
        private var dragStartX = 0f
        private var dragStartOffset = 0
        private var dragging = false
        private var swallowGesture = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    reset()
                    downX = e.x
                    downY = e.y
                    touchedItem = findSwipeItem(rv, e.x, e.y)
                    trackVelocity(e)
                    val open = openItem
                    if (open != null && (!open.isAttachedToWindow || !open.isOpened)) {
                        openItem = null
                    } else if (open != null) {
                        val onOpenMenu = open === touchedItem && e.rawX >= open.menuStartOnScreen()
                        if (!onOpenMenu) {
                            open.close()
                            openItem = null
                            swallowGesture = true
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    trackVelocity(e)
                    val item = touchedItem ?: return false
                    if (!dragging && item.canSwipe) {
                        val dx = e.x - downX
                        val dy = e.y - downY
                        if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                            dragging = true
                            dragStartX = e.x
                            dragStartOffset = item.offset
                            rv.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    return dragging
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reset()
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            trackVelocity(e)
            if (swallowGesture) {
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                    reset()
                }
                return
            }
            val item = touchedItem
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (dragging && item != null) {
                        item.setOffset(dragStartOffset + (dragStartX - e.x).toInt())
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (dragging && item != null) {
                        val tracker = velocityTracker
                        tracker?.computeCurrentVelocity(1000)
                        settle(item, tracker?.xVelocity ?: 0f)
                    }
                    reset()
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging && item != null) {
                        settle(item, 0f)
                    }
                    reset()
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            if (disallowIntercept) {
                reset()
            }
        }

        private fun settle(item: SwipeItemLayout, xVelocity: Float) {
            val open = when {
                xVelocity <= -minFlingVelocity -> true
                xVelocity >= minFlingVelocity -> false
                else -> item.offset * 2 > item.menuWidth
            }
            if (open) {
                item.open()
                openItem = item
            } else {
                item.close()
                if (openItem === item) {
                    openItem = null
                }
            }
        }

        private fun trackVelocity(e: MotionEvent) {
            val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
            tracker.addMovement(e)
        }

        private fun reset() {
            dragging = false
            swallowGesture = false
            touchedItem = null
            velocityTracker?.recycle()
            velocityTracker = null
        }

        private fun findSwipeItem(rv: RecyclerView, x: Float, y: Float): SwipeItemLayout? {
            return rv.findChildViewUnder(x, y)?.let { findIn(it) }
        }

        private fun findIn(view: View): SwipeItemLayout? {
            if (view is SwipeItemLayout) {
                return view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findIn(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
