/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which is not served here: a ViewPager (see
 * getViewPager) that turns to the next page every playDelay ms while playing (resume/pause; held
 * while a finger is down and while detached), loops through a LoopPagerAdapter's real items and
 * reports taps on a page.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends FrameLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::next;
    private final GestureDetector taps;
    private int playDelay = 3000;
    private boolean playing = true;
    private boolean held;
    private HintView hintView;
    private OnItemClickListener itemClickListener;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount() > 0) hintView.setCurrent(position % realCount());
            }
        });
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null && realCount() > 0) {
                    itemClickListener.onItemClick(viewPager.getCurrentItem() % realCount());
                }
                return false;
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        onDataSetChanged();
    }

    public void setPlayDelay(int delayMs) {
        playDelay = delayMs;
        schedule();
    }

    public void setHintView(HintView hintView) {
        this.hintView = hintView;
        if (hintView != null) hintView.initView(realCount());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Starts (again) turning pages. */
    public void resume() {
        playing = true;
        schedule();
    }

    /** Stops turning pages. */
    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Called by LoopPagerAdapter when its data changed. */
    public void onDataSetChanged() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        if (hintView != null) hintView.initView(realCount());
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        taps.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            held = true;
            handler.removeCallbacks(tick);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            held = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private int realCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return 0;
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (playing && !held && playDelay > 0 && isAttachedToWindow() && realCount() > 1) {
            handler.postDelayed(tick, playDelay);
        }
    }

    private void next() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // the end of the loop: carry on from the same real item at the start position
            int start = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getStartPosition() : 0;
            viewPager.setCurrentItem(start + next % realCount(), false);
        } else {
            viewPager.setCurrentItem(next, true);
        }
        schedule();
    }
}
