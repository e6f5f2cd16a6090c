/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Pull-to-refresh container. Its one content child (from XML or addView) fills it; a header sits
 * above the content and a footer below it. Children that implement RefreshHeader / RefreshFooter
 * are taken as header / footer, otherwise the default creators make them.
 *
 * The "spinner" is how far the content is moved: positive pulls the header out, negative the
 * footer. Dragging past the header (footer) height and releasing starts refreshing (loading).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshInitializer sInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private static final int ANIMATION_MS = 300;
    /** How fast a fling of the content is assumed to slow down, in px/s per second. */
    private static final float FLING_DECELERATION = 5000f;

    /** Cap for the velocity measured when the finger lifts, in px/s. */
    protected int mMaximumVelocity;
    /** Vertical velocity of the last gesture that did not pull the header or footer, in px/s. */
    protected int mCurrentVelocity;
    protected RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private View mScrollTarget;
    private RecyclerView mWatchedList;

    private boolean mEnableRefresh = true;
    /**
     * Stays false until setEnableLoadMore(true) is called, whatever footer is installed; in
     * SmartRefreshLayout, a footer from XML or from setRefreshFooter turns load-more on unless
     * setEnableLoadMore was called first.
     */
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private ValueAnimator mAnimator;
    private Runnable mFlingWatch;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mTouchY;
    private boolean mDragging;
    private boolean mDraggingDown;
    private int mReportedHeaderHeight = -1;
    private int mReportedFooterHeight = -1;
    /**
     * This kernel is empty, so a header or footer that gets it in onInitialized can make no calls
     * through it; SmartRefreshLayout's kernel lets them move the spinner and change the state.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    private final RecyclerView.OnScrollListener mAutoLoadMore = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !mDragging && canStartLoadMore()) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinimumVelocity = vc.getScaledMinimumFlingVelocity();
        mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
        setChildrenDrawingOrderEnabled(true);
        if (sInitializer != null) {
            sInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- settings ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** Start loading by itself when a RecyclerView content is scrolled to its end. */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Dragging with refresh / load-more disabled is not supported, so only false is honoured. */
    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    /** Bounce the content when a fling runs into its top or bottom. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    /** With false, load-more needs content that is longer than the layout. */
    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Accepted; the content is never scrolled by this layout, only moved. */
    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Only stores the listener; SmartRefreshLayout also turns load-more on when a non-null
        // listener is set and setEnableLoadMore was never called.
        mLoadMoreListener = listener;
        return this;
    }

    // ---- refresh / load-more control ----

    /** Opens the header and starts refreshing, as if pulled and released. */
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        animateSpinner(headerHeight(), ANIMATION_MS, this::startRefreshing);
        return true;
    }

    /** Opens the footer and starts loading, as if pulled and released. */
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore) {
            return false;
        }
        setState(RefreshState.LoadReleased);
        animateSpinner(-footerHeight(), ANIMATION_MS, this::startLoading);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        // Goes straight to finishRefresh(true), so the header's own delay is the only wait;
        // SmartRefreshLayout's finishRefresh() first waits until about 300 ms have passed since
        // refreshing began.
        return finishRefresh(true);
    }

    /** Ends refreshing: the header shows the result, then closes after the delay it asks for. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
            setState(RefreshState.RefreshFinish);
            closeAfter(delay);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        // As with finishRefresh(), there is no minimum time since loading began;
        // SmartRefreshLayout's finishLoadMore() waits until about 300 ms have passed since the
        // footer opened.
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
            setState(RefreshState.LoadFinish);
            closeAfter(delay);
        }
        return this;
    }

    private void closeAfter(int delay) {
        postDelayed(() -> animateSpinner(0, ANIMATION_MS, () -> setState(RefreshState.None)),
                Math.max(0, delay));
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, headerHeight(), maxDrag(headerHeight()));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, footerHeight(), maxDrag(footerHeight()));
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    // ---- touch ----

    private boolean canScroll(int direction) {
        View target = mScrollTarget != null ? mScrollTarget : mContent;
        return target != null && target.canScrollVertically(direction);
    }

    private boolean canStartRefresh() {
        return mEnableRefresh && mState == RefreshState.None && !canScroll(-1);
    }

    private boolean canStartLoadMore() {
        return mEnableLoadMore && mState == RefreshState.None && !canScroll(1)
                && (mEnableLoadMoreWhenContentNotFull || canScroll(-1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.clear();
            removeCallbacks(mFlingWatch);
            mScrollTarget = findScrollTarget(mContent);
            mTouchY = e.getY();
            mDragging = false;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(e);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - mTouchY;
            if (!mDragging && mAnimator == null && Math.abs(dy) > mTouchSlop) {
                mTouchY = e.getY();
                if (dy > 0 ? canStartRefresh() : canStartLoadMore()) {
                    mDragging = true;
                    mDraggingDown = dy > 0;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mDragging) {
                float pulled = Math.max(0f, mDraggingDown ? e.getY() - mTouchY : mTouchY - e.getY());
                int max = maxDrag(mDraggingDown ? headerHeight() : footerHeight());
                int offset = (int) (pulled * max / (pulled + max)); // grows ever slower towards max
                moveSpinner(mDraggingDown ? offset : -offset, true);
                return true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDragging) {
                mDragging = false;
                release();
                return true;
            }
            if (action == MotionEvent.ACTION_UP && mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                mCurrentVelocity = (int) mVelocityTracker.getYVelocity();
                boolean handled = super.dispatchTouchEvent(e);
                startFlingIfNeed(0);
                return handled;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            if (mRefreshHeader != null) {
                mRefreshHeader.onReleased(this, headerHeight(), maxDrag(headerHeight()));
            }
            setState(RefreshState.RefreshReleased);
            animateSpinner(headerHeight(), ANIMATION_MS, this::startRefreshing);
        } else if (mState == RefreshState.ReleaseToLoad) {
            if (mRefreshFooter != null) {
                mRefreshFooter.onReleased(this, footerHeight(), maxDrag(footerHeight()));
            }
            setState(RefreshState.LoadReleased);
            animateSpinner(-footerHeight(), ANIMATION_MS, this::startLoading);
        } else {
            animateSpinner(0, ANIMATION_MS, () -> setState(RefreshState.None));
        }
    }

    /**
     * Called when a finger lifts without pulling the header or footer. velocity (px/s, negative
     * when the finger moved up) falls back to mCurrentVelocity when 0. If over-scroll bounce is
     * on, the content's fling is followed and, should it run into the top or bottom while still
     * fast, the content bounces by an amount that grows with the speed left.
     * Returns whether a fling is being followed.
     */
    protected boolean startFlingIfNeed(float velocity) {
        final float v = velocity != 0 ? velocity : mCurrentVelocity;
        if (!mEnableOverScrollBounce || mState != RefreshState.None || mAnimator != null
                || Math.abs(v) < mMinimumVelocity) {
            return false;
        }
        final int direction = v < 0 ? 1 : -1; // finger up: the content heads for its end
        final long start = SystemClock.uptimeMillis();
        removeCallbacks(mFlingWatch);
        mFlingWatch = new Runnable() {
            @Override
            public void run() {
                float left = Math.abs(v) - FLING_DECELERATION * (SystemClock.uptimeMillis() - start) / 1000f;
                if (left < mMinimumVelocity || mState != RefreshState.None || mAnimator != null) {
                    return;
                }
                if (canScroll(direction)) {
                    postOnAnimation(this);
                    return;
                }
                int bounce = (int) Math.min(left / 30f, SmartUtil.dp2px(60));
                animateSpinner(-direction * bounce, ANIMATION_MS / 2,
                        () -> animateSpinner(0, ANIMATION_MS, null));
            }
        };
        postOnAnimation(mFlingWatch);
        return true;
    }

    // ---- moving ----

    private void animateSpinner(int to, int duration, Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, to).setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveSpinner((int) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                moveSpinner(to, false);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void moveSpinner(int spinner, boolean dragging) {
        int old = mSpinner;
        mSpinner = spinner;
        int hh = headerHeight(), fh = footerHeight();
        if (dragging && mDraggingDown) {
            setState(spinner >= hh ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (dragging) {
            setState(-spinner >= fh ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        if (mRefreshHeader != null && spinner >= 0 && (spinner > 0 || old > 0)) {
            mRefreshHeader.onMoving(dragging, spinner / (float) hh, spinner, hh, maxDrag(hh));
        }
        if (mRefreshFooter != null && spinner <= 0 && (spinner < 0 || old < 0)) {
            mRefreshFooter.onMoving(dragging, -spinner / (float) fh, -spinner, fh, maxDrag(fh));
        }
        applySpinner();
    }

    /** Puts content, header and footer where the spinner says. */
    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        View header = viewOf(mRefreshHeader), footer = viewOf(mRefreshFooter);
        if (header != null) {
            header.setVisibility(mSpinner > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(isTranslate(mRefreshHeader) ? Math.max(mSpinner, 0) : 0);
        }
        if (footer != null) {
            footer.setVisibility(mSpinner < 0 ? VISIBLE : INVISIBLE);
            footer.setTranslationY(isTranslate(mRefreshFooter) ? Math.min(mSpinner, 0) : 0);
        }
    }

    // ---- children, measuring and layout ----

    private static View viewOf(RefreshInternal component) {
        return component == null ? null : component.getView();
    }

    private static boolean isTranslate(RefreshInternal component) {
        return component.getSpinnerStyle() != SpinnerStyle.FixedBehind;
    }

    private int headerHeight() {
        View v = viewOf(mRefreshHeader);
        // A header with no measured height counts as 60 dp here; SmartRefreshLayout's default
        // header height is 100 dp.
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : SmartUtil.dp2px(60);
    }

    private int footerHeight() {
        View v = viewOf(mRefreshFooter);
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : SmartUtil.dp2px(60);
    }

    private static int maxDrag(int height) {
        return height * 5 / 2;
    }

    /** The first visible scrolling view in the content (depth first), or null. */
    private static View findScrollTarget(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sorts the children into header, footer and content; creates a missing header or footer. */
    private void ensureComponents() {
        View header = viewOf(mRefreshHeader), footer = viewOf(mRefreshFooter);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                continue;
            }
            if (header == null && child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
                header = child;
                installed(mRefreshHeader);
            } else if (footer == null && child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
                footer = child;
                installed(mRefreshFooter);
            } else if (mContent == null || mContent.getParent() != this) {
                mContent = child;
            }
        }
        if (header == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addComponent(mRefreshHeader);
        }
        if (footer == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addComponent(mRefreshFooter);
        }
    }

    private void addComponent(RefreshInternal component) {
        View view = viewOf(component);
        if (view != null) {
            LayoutParams lp = view.getLayoutParams();
            addView(view, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            installed(component);
        }
    }

    private void installed(RefreshInternal component) {
        if (mPrimaryColors != null) {
            component.setPrimaryColors(mPrimaryColors);
        }
        applySpinner();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureComponents();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        ensureComponents();
        int w = 0, h = 0;
        if (mContent != null) {
            measureChild(mContent, widthSpec, heightSpec);
            w = mContent.getMeasuredWidth();
            h = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        View header = viewOf(mRefreshHeader), footer = viewOf(mRefreshFooter);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                int lpHeight = child.getLayoutParams().height;
                child.measure(width, lpHeight >= 0
                        ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            } else {
                child.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        View header = viewOf(mRefreshHeader), footer = viewOf(mRefreshFooter);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ch = child.getMeasuredHeight();
            if (child == header) {
                int top = isTranslate(mRefreshHeader) ? -ch : 0;
                child.layout(0, top, width, top + ch);
            } else if (child == footer) {
                int top = isTranslate(mRefreshFooter) ? height : height - ch;
                child.layout(0, top, width, top + ch);
            } else {
                child.layout(0, 0, width, height);
            }
        }
        if (mRefreshHeader != null && headerHeight() != mReportedHeaderHeight) {
            mReportedHeaderHeight = headerHeight();
            mRefreshHeader.onInitialized(mKernel, mReportedHeaderHeight, maxDrag(mReportedHeaderHeight));
        }
        if (mRefreshFooter != null && footerHeight() != mReportedFooterHeight) {
            mReportedFooterHeight = footerHeight();
            mRefreshFooter.onInitialized(mKernel, mReportedFooterHeight, maxDrag(mReportedFooterHeight));
        }
        mScrollTarget = findScrollTarget(mContent);
        if (mScrollTarget instanceof RecyclerView && mScrollTarget != mWatchedList) {
            if (mWatchedList != null) {
                mWatchedList.removeOnScrollListener(mAutoLoadMore);
            }
            mWatchedList = (RecyclerView) mScrollTarget;
            mWatchedList.addOnScrollListener(mAutoLoadMore);
        }
        // A header or footer opened before the first layout used a guessed height; fit it now.
        if (mAnimator == null && !mDragging) {
            if (mState == RefreshState.Refreshing) {
                mSpinner = headerHeight();
            } else if (mState == RefreshState.Loading) {
                mSpinner = -footerHeight();
            }
        }
        applySpinner();
    }

    /** The content is drawn last, over a header or footer that stays behind it. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int content = mContent == null ? -1 : indexOfChild(mContent);
        if (content < 0) {
            return i;
        }
        return i == childCount - 1 ? content : (i >= content ? i + 1 : i);
    }
}
