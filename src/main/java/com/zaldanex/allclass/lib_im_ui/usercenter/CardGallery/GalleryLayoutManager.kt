package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

/**
 * Lays cards out in one row (or column) with the selected card in the middle and its neighbours
 * peeking at the sides. The card nearest the middle when scrolling stops is the selected one; a
 * snap helper on the list centres it. attach() puts the manager on the list.
 *
 * @param orientation RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1)
 */
class GalleryLayoutManager(private val orientation: Int) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Shapes a card by its distance from the middle. fraction is that distance in card sizes:
     * 0 in the middle, -1 one card before it, 1 one card after it.
     */
    interface ItemTransformer {
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(recyclerView: RecyclerView?, item: View?, position: Int)

        fun onItemUnSelected(recyclerView: RecyclerView?, item: View?, position: Int)

        /** The card in the middle after the first layout, told once. */
        fun onItemFristSelected(item: View?, position: Int)
    }

    private val orientationHelper = OrientationHelper.createOrientationHelper(this, orientation)
    private var recyclerView: RecyclerView? = null
    private var itemTransformer: ItemTransformer? = null
    private var onItemSelectedListener: OnItemSelectedListener? = null

    /** The card nearest the middle: layouts start from it. */
    private var centerPosition = 0

    /** How far that card's middle lies from the list's middle, in pixels. */
    private var centerOffset = 0

    /** The card last told as selected. */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var firstSelectionTold = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelection()
            }
        }
    }

    fun attach(recyclerView: RecyclerView, selectedPosition: Int) {
        this.recyclerView = recyclerView
        centerPosition = max(0, selectedPosition)
        centerOffset = 0
        recyclerView.layoutManager = this
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun setItemTransformer(itemTransformer: ItemTransformer?) {
        this.itemTransformer = itemTransformer
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun canScrollHorizontally(): Boolean = orientation == RecyclerView.HORIZONTAL

    override fun canScrollVertically(): Boolean = orientation == RecyclerView.VERTICAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        if (centerPosition >= state.itemCount) {
            centerPosition = state.itemCount - 1
            centerOffset = 0
        }
        fill(recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        if (firstSelectionTold || childCount == 0) {
            return
        }
        firstSelectionTold = true
        selectedPosition = centerPosition
        val position = centerPosition
        recyclerView?.post {
            onItemSelectedListener?.onItemFristSelected(findViewByPosition(position), position)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return scrollBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return scrollBy(dy, recycler, state)
    }

    /**
     * Moves the cards by delta; the first and the last card stop in the middle.
     */
    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || delta == 0 || state.itemCount == 0) {
            return 0
        }
        var consumed = delta
        val newOffset = centerOffset - delta
        if ((delta < 0 && centerPosition == 0 && newOffset > 0)
            || (delta > 0 && centerPosition == state.itemCount - 1 && newOffset < 0)
        ) {
            consumed = centerOffset
            centerOffset = 0
        } else {
            centerOffset = newOffset
        }
        fill(recycler, state)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        if (position < 0) {
            return
        }
        centerPosition = position
        centerOffset = 0
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val first = getChildAt(0) ?: return null
        val direction = if (targetPosition < getPosition(first)) -1f else 1f
        return if (orientation == RecyclerView.HORIZONTAL) PointF(direction, 0f) else PointF(0f, direction)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnScrollListener(scrollListener)
    }

    private fun listCenter(): Int = orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2

    private fun childCenter(child: View): Int =
        (orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedEnd(child)) / 2

    /**
     * Lays out the middle card and then its neighbours on both sides until the list is full.
     */
    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val center = listCenter()
        val centerView = layoutItem(recycler, centerPosition, center = center + centerOffset)
        var start = orientationHelper.getDecoratedStart(centerView)
        var end = orientationHelper.getDecoratedEnd(centerView)
        var position = centerPosition - 1
        while (position >= 0 && start > orientationHelper.startAfterPadding) {
            start = orientationHelper.getDecoratedStart(layoutItem(recycler, position, endBefore = start))
            position--
        }
        position = centerPosition + 1
        while (position < state.itemCount && end < orientationHelper.endAfterPadding) {
            end = orientationHelper.getDecoratedEnd(layoutItem(recycler, position, startAfter = end))
            position++
        }
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }

        // the card nearest the middle becomes the one later layouts start from
        var nearest: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (nearest == null || abs(childCenter(child) - center) < abs(childCenter(nearest) - center)) {
                nearest = child
            }
        }
        nearest?.let {
            centerPosition = getPosition(it)
            centerOffset = childCenter(it) - center
        }
        transformItems()
    }

    /**
     * Adds the card at position: ending at endBefore, starting at startAfter, or centred on center.
     */
    private fun layoutItem(
        recycler: RecyclerView.Recycler,
        position: Int,
        endBefore: Int? = null,
        startAfter: Int? = null,
        center: Int = 0
    ): View {
        val view = recycler.getViewForPosition(position)
        if (endBefore != null) addView(view, 0) else addView(view)
        measureChildWithMargins(view, 0, 0)
        val size = orientationHelper.getDecoratedMeasurement(view)
        val crossSize = orientationHelper.getDecoratedMeasurementInOther(view)
        val start = when {
            endBefore != null -> endBefore - size
            startAfter != null -> startAfter
            else -> center - size / 2
        }
        val crossStart = if (orientation == RecyclerView.HORIZONTAL) {
            paddingTop + (height - paddingTop - paddingBottom - crossSize) / 2
        } else {
            paddingLeft + (width - paddingLeft - paddingRight - crossSize) / 2
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            layoutDecoratedWithMargins(view, start, crossStart, start + size, crossStart + crossSize)
        } else {
            layoutDecoratedWithMargins(view, crossStart, start, crossStart + crossSize, start + size)
        }
        return view
    }

    private fun transformItems() {
        val transformer = itemTransformer ?: return
        val center = listCenter()
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val size = orientationHelper.getDecoratedMeasurement(child)
            if (size > 0) {
                transformer.transformItem(this, child, (childCenter(child) - center).toFloat() / size)
            }
        }
    }

    /**
     * Tells the listener when the card in the middle changed while the list came to rest.
     */
    private fun updateSelection() {
        val center = listCenter()
        var nearest: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (nearest == null || abs(childCenter(child) - center) < abs(childCenter(nearest) - center)) {
                nearest = child
            }
        }
        val view = nearest ?: return
        val position = getPosition(view)
        if (position == selectedPosition) {
            return
        }
        val listener = onItemSelectedListener
        val oldPosition = selectedPosition
        selectedPosition = position
        if (listener != null) {
            findViewByPosition(oldPosition)?.let { listener.onItemUnSelected(recyclerView, it, oldPosition) }
            listener.onItemSelected(recyclerView, view, position)
        }
    }

    /**
     * Scrolls until the target card sits in the middle.
     */
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
