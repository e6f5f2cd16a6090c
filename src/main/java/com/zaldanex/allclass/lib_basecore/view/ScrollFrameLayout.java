/*
 * Frame layout that slowly scrolls its content down and back up when the first child is taller
 * than the layout. Each layout change and each return to visible restarts a ValueAnimator that
 * drives scrollTo. Hiding or detaching the layout cancels it.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 背景缓慢滚动的容器：子View比容器高的部分上下往复滚动，隐藏时停止
 */
public class ScrollFrameLayout extends FrameLayout {

    /**
     * Milliseconds of animation per pixel of overflow, which keeps the speed the same whatever the
     * overflow: 200 px takes 8000 ms each way.
     */
    private static final long DURATION_PER_PX = 40;
    private ValueAnimator animator;

    public ScrollFrameLayout(Context context) {
        super(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            startScroll();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startScroll();
        } else {
            stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void startScroll() {
        // Cancelling first means repeated layouts never leave two animators running.
        stopScroll();
        if (getChildCount() == 0 || !isShown()) {
            return;
        }
        // Only the first child counts: a child 900 high in a 600 high layout gives an overflow of
        // 300, scrolled from 0 to 300 and back.
        int overflow = getChildAt(0).getHeight() - getHeight();
        if (overflow <= 0) {
            return;
        }
        animator = ValueAnimator.ofInt(0, overflow);
        animator.setDuration(overflow * DURATION_PER_PX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with an infinite repeat count moves down, then up, then down again, with no jump
        // back to the top.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void stopScroll() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
