/*
 * Draws a pinned copy of the nearest floating row over the list for RecyclerViews that use a
 * BaseRvAdapter. On each draw it scans back from the first visible row to the closest floating
 * position, creates and binds a fresh holder for it, lays it out if needed, and draws it at the
 * top. When the next floating row comes close, the pinned copy is pushed up. The area and position
 * drawn are stored for getFloatingRect and getFloatingPosition, so both reflect the last draw.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FloatingDecoration extends RecyclerView.ItemDecoration implements IFloatingDecoration {

    /**
     * Null when nothing is pinned; otherwise the area the pinned view covers, reused from frame to
     * frame.
     */
    private Rect mFloatingRect = null;
    private int mFloatingPosition = -1;
    public FloatingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!(parent.getAdapter() instanceof BaseRvAdapter)) {
            return;
        }
        if (parent.getChildCount() <= 0) {
            return;
        }

        BaseRvAdapter adapter = (BaseRvAdapter) parent.getAdapter();

        View firstChild = parent.getChildAt(0);
        // May be -1 for a child without an adapter position; the backward scan then finds nothing
        // and nothing is pinned.
        int firstAdapterPosition = parent.getChildAdapterPosition(firstChild);
        int floatingPosition = getFloatingViewPosition(firstAdapterPosition, adapter);
        mFloatingPosition = floatingPosition;
        logDebug("onDrawOver:firstAdapterPosition = " + firstAdapterPosition + ",floatingPosition = " + floatingPosition);
        if (floatingPosition == -1) {
            mFloatingRect = null;
            return;
        }

        int viewType = adapter.getItemViewType(floatingPosition);
        RecyclerView.LayoutParams layoutParams = null;

        // A new holder is created and bound on every draw. Binding also writes it into the
        // adapter's position map, replacing the weak reference to the on-screen view at that
        // position.
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
        adapter.onBindViewHolder(holder, floatingPosition);

        View floatingView = holder.itemView;

        ensureFloatingViewLayout(floatingView, parent);

        int sectionPinOffset = 0;
        // When the next floating item reaches the pinned view, push the pinned view up instead of swapping at once.
        for (int i = 0; i < parent.getChildCount(); i++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (adapter.isFloatingPosition(position)) {
                View header = parent.getChildAt(i);
                // Only a floating row whose top lies strictly between 0 and the pinned height
                // pushes the view. E.g. a pinned height of 60 and a next header at top 40 give an
                // offset of -20. If several rows match, the last visible one wins.
                if (header.getTop() < floatingView.getHeight() && header.getTop() > 0) {
                    sectionPinOffset = header.getTop() - floatingView.getHeight();
                }
            }
        }
        logDebug("onDrawOver: sectionPinOffset  = " + sectionPinOffset);

        final int saveCount = c.save();
        layoutParams = (RecyclerView.LayoutParams) floatingView.getLayoutParams();
        if(layoutParams == null){
            throw new NullPointerException(tag());
        }
        // Shift right by the item's left margin and up by the push offset, then clip to the
        // parent's width and the view's measured height in the shifted coordinates.
        c.translate(layoutParams.leftMargin, sectionPinOffset);
        c.clipRect(0, 0, parent.getWidth(), floatingView.getMeasuredHeight());
        logDebug("onDrawOver: parent.getWidth()  = " + parent.getWidth()+ ",floatingView.getMeasuredHeight() =" + floatingView.getMeasuredHeight());
        floatingView.setBackgroundColor(Color.parseColor("#ffffff"));
        floatingView.draw(c);
        c.restoreToCount(saveCount);
        if (mFloatingRect == null) {
            mFloatingRect = new Rect();
        }
        // The stored rect ignores the margin shift, and its height shrinks by the push; e.g. 60 +
        // (-20) = 40.
        mFloatingRect.set(0, 0, parent.getWidth(), floatingView.getMeasuredHeight() + sectionPinOffset);

    }

    /**
     * Walks back from the given position to 0 and returns the first floating index, or -1 if there
     * is none; the cost grows with the distance to the previous floating row.
     */
    private int getFloatingViewPosition(int adapterPosition, BaseRvAdapter adapter) {
        int position = -1;
        for (int i = adapterPosition; i >= 0; i--) {
            if (adapter.isFloatingPosition(i)) {
                position = i;
                break;
            }
        }

        return position;
    }

    private int getNextFloatingViewPosition(int adapterPosition, BaseRvAdapter adapter) {
        int position = -1;
        for (int i = adapterPosition; i < adapter.getItemCount(); i++) {
            if (adapter.isFloatingPosition(i)) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Measures only while a layout is pending. The width is exactly the parent's measured width
     * minus the item's horizontal margins; e.g. a 1080 px parent with 16 px margins on each side
     * gives 1048. The height is the fixed layout height when positive, otherwise the view's own
     * preferred height.
     */
    private void ensureFloatingViewLayout(View floatingView, RecyclerView parent) {
        if (floatingView.isLayoutRequested()) {
            int widthSpec = 0;
            int heightSpec = 0;
            RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams) floatingView.getLayoutParams();

            if(layoutParams == null){
                logDebug("ensurePinnedHeaderViewLayout:layoutParams = null");
                throw new NullPointerException(tag());
            }

            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin, View.MeasureSpec.EXACTLY);
            if (layoutParams.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }

            floatingView.measure(widthSpec, heightSpec);
            floatingView.layout(0, 0, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
        }
    }

    @Override
    public Rect getFloatingRect() {
        return mFloatingRect;
    }

    @Override
    public int getFloatingPosition() {
        return mFloatingPosition;
    }

    private void logDebug(String msg) {
    }

    private String tag(){
        return FloatingDecoration.class.getSimpleName();
    }
}
