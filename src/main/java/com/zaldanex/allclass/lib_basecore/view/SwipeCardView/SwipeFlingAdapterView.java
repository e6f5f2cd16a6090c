package com.zaldanex.allclass.lib_basecore.view.SwipeCardView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A stack of cards fed by an adapter. The first MAX_VISIBLE items are shown on top of each other,
 * item 0 on top. The top card follows a horizontal drag and flies out to the left or right once
 * it passes a quarter of the view width (or on swipeLeft/swipeRight). After a card leaves, the
 * fling listener gets onLeftCardExit/onRightCardExit with the item and then
 * removeFirstObjectInAdapter, which is expected to drop item 0 and notify the adapter.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 3;
    /** onAdapterAboutToEmpty is called when the adapter holds this many items or fewer. */
    private static final int MIN_ADAPTER_STACK = 3;
    private static final float MAX_ROTATION = 15f;
    private static final float STACK_SCALE_STEP = 0.05f;
    private static final int STACK_OFFSET_DP = 10;
    private static final long FLY_DURATION = 250L;
    private static final long RESET_DURATION = 200L;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private boolean needSwipe = true;

    /** Children are rebuilt from the adapter on the next layout only when this is set. */
    private boolean dataChanged = true;
    private boolean flying;
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final int stackOffset;
    private final ArrayList<View> scrap = new ArrayList<>();
    private final Rect hitRect = new Rect();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        stackOffset = (int) (STACK_OFFSET_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        onDataChanged();
    }

    @Override
    public View getSelectedView() {
        return getTopCard();
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Taps on the top card (outside any clickable child) report the card view, position 0 and
     * adapter item 0.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Whether the top card can be dragged by touch. swipeLeft/swipeRight work either way. */
    public boolean isNeedSwipe() {
        return needSwipe;
    }

    public void setNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    public void swipeLeft() {
        flyOut(false);
    }

    public void swipeRight() {
        flyOut(true);
    }

    private void onDataChanged() {
        dataChanged = true;
        requestLayout();
        if (flingListener != null && adapter != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(adapter.getCount());
        }
    }

    private View getTopCard() {
        int count = getChildCount();
        return count > 0 ? getChildAt(count - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A card in flight keeps its view until it has left; the rebuild follows its exit.
        if (dataChanged && !flying) {
            dataChanged = false;
            rebuildCards();
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                            0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY),
                            0, lp.height));
            int childLeft = getPaddingLeft() + (contentWidth - child.getMeasuredWidth()) / 2;
            int childTop = getPaddingTop();
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            // Scaled and rotated about the bottom centre, so the stack shows below the top card.
            child.setPivotX(child.getMeasuredWidth() / 2f);
            child.setPivotY(child.getMeasuredHeight());
        }
    }

    /** Replaces the children with the first MAX_VISIBLE adapter items, the last added on top. */
    private void rebuildCards() {
        scrap.clear();
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        boolean reuse = adapter.getViewTypeCount() == 1;
        int visible = Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int position = visible - 1; position >= 0; position--) {
            View convertView = reuse && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
            View card = adapter.getView(position, convertView, this);
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            card.animate().cancel();
            card.setTranslationX(0f);
            card.setRotation(0f);
            // Cards below the top one sit a little lower and smaller, so their bottom edges show.
            float scale = 1f - STACK_SCALE_STEP * position;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(stackOffset * position);
            addViewInLayout(card, -1, lp, true);
        }
        scrap.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken from a clickable child of the card once the finger moves sideways.
                if (startDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = getTopCard();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (card == null || flying) {
                    return false;
                }
                card.getHitRect(hitRect);
                return hitRect.contains((int) downX, (int) downY);
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                if (dragging && card != null) {
                    moveCard(card, ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release(card, ev.getX() - downX);
                } else if (card != null && !flying && itemClickListener != null && adapter != null
                        && adapter.getCount() > 0
                        && Math.hypot(ev.getX() - downX, ev.getY() - downY) <= touchSlop) {
                    itemClickListener.onItemClicked(card, 0, adapter.getItem(0));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(card, 0f);
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag of the top card when the finger has moved sideways past the touch slop. */
    private boolean startDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!needSwipe || flying || getTopCard() == null
                || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float getFlyThreshold() {
        return getWidth() / 4f;
    }

    private void moveCard(View card, float dx) {
        card.setTranslationX(dx);
        card.setRotation(MAX_ROTATION * dx / Math.max(getWidth(), 1));
        reportScroll(dx);
    }

    /**
     * progress: the drag as a share of the fly-out threshold, -1 (left) to 1 (right).
     * scrollXProgress: the drag as a share of the view width, not clamped.
     */
    private void reportScroll(float dx) {
        if (flingListener != null) {
            float progress = Math.max(-1f, Math.min(1f, dx / Math.max(getFlyThreshold(), 1f)));
            flingListener.onScroll(progress, dx / Math.max(getWidth(), 1));
        }
    }

    private void release(View card, float dx) {
        if (card == null) {
            return;
        }
        if (Math.abs(dx) > getFlyThreshold()) {
            flyOut(dx > 0);
        } else {
            card.animate().translationX(0f).rotation(0f).setDuration(RESET_DURATION).start();
            reportScroll(0f);
        }
    }

    private void flyOut(final boolean right) {
        View card = getTopCard();
        if (card == null || flying || adapter == null || adapter.getCount() == 0) {
            return;
        }
        flying = true;
        final Object item = adapter.getItem(0);
        float distance = getWidth() * 1.5f;
        card.animate()
                .translationX(right ? distance : -distance)
                .rotation(right ? MAX_ROTATION : -MAX_ROTATION)
                .setDuration(FLY_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flying = false;
                        if (flingListener != null) {
                            if (right) {
                                flingListener.onRightCardExit(item);
                            } else {
                                flingListener.onLeftCardExit(item);
                            }
                            flingListener.removeFirstObjectInAdapter();
                        }
                        // Rebuilt even if the adapter did not change, so the card never stays out.
                        dataChanged = true;
                        requestLayout();
                    }
                })
                .start();
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float progress, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position, Object dataObject);
    }
}
