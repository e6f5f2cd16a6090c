/*
 * Pull-to-refresh layout built on SmartRefreshLayout. Its static block runs once when the class
 * loads and uses SmartRefreshLayout's static setters to register default behaviour flags, a header
 * built from the nested CustomHeader, and a classic footer with texts from this module's
 * resources. Each instance caps fling speed at 5000 by setting the inherited maximum velocity and
 * clamping the value passed to startFlingIfNeed. CustomHeader shows an arrow while pulling, a
 * spinner while refreshing and a result text when done.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.zaldanex.allclass.lib_basecore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * @description: 下拉刷新View
 */
public class LangRefreshLayout extends SmartRefreshLayout {
    static {
        // Lets AppCompat load vector drawables from resources; the switch is process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //设置全局的初始化器
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setEnableAutoLoadMore(true);
            layout.setEnableOverScrollDrag(false);
            layout.setEnableOverScrollBounce(true);
            layout.setEnableLoadMoreWhenContentNotFull(false);
            layout.setEnableScrollContentWhenRefreshed(true);
        });
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // CustomHeader.setPrimaryColors maps these two colours to its background and its
            // label.
            layout.setPrimaryColors(Color.TRANSPARENT, Color.GRAY);//全局设置主题颜色
            return new CustomHeader(context);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer，默认是 BallPulseFooter
            ClassicsFooter.REFRESH_FOOTER_PULLING = context.getString(R.string.custom_footer_pull_normal);
            ClassicsFooter.REFRESH_FOOTER_RELEASE = context.getString(R.string.custom_footer_pull_release);
            ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.custom_footer_loading);
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = context.getString(R.string.custom_footer_loading);
            ClassicsFooter.REFRESH_FOOTER_FINISH = context.getString(R.string.custom_footer_loading_done);
            ClassicsFooter.REFRESH_FOOTER_FAILED = context.getString(R.string.custom_footer_loading_fail);
            ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.custom_footer_no_more);
            // The strings above are static fields, so each footer creation overwrites them for
            // every ClassicsFooter; they are assigned before the footer is constructed.
            ClassicsFooter classicsFooter = new ClassicsFooter(context);
            classicsFooter.setBackgroundResource(android.R.color.transparent);
            classicsFooter.setSpinnerStyle(SpinnerStyle.FixedBehind);
            return classicsFooter;
        });
    }

    public LangRefreshLayout(Context context) {
        this(context, null);
    }

    public LangRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the inherited maximum velocity that startFlingIfNeed clamps against.
        mMaximumVelocity = 5000;
    }

    @Override
    protected boolean startFlingIfNeed(float velocityY) {
        // When velocityY is 0, only the stored mCurrentVelocity is capped, and from above only.
        // Otherwise velocityY is clamped to plus or minus the maximum before the superclass runs,
        // so 8000 becomes 5000 and -7000 becomes -5000.
        if(velocityY == 0) {
            mCurrentVelocity = (int)Math.min(mCurrentVelocity, mMaximumVelocity);
        }else {
            velocityY = velocityY >= mMaximumVelocity ? mMaximumVelocity : velocityY;
            velocityY = velocityY < -mMaximumVelocity ? -mMaximumVelocity : velocityY;
        }
        return super.startFlingIfNeed(velocityY);
    }

    /**
     * 自定义头
     */
    static class CustomHeader extends LinearLayout implements RefreshHeader {
        private ImageView mArrowView;
        private ImageView mProgressView;
        private TextView mHeaderText;
        private ProgressDrawable mProgressDrawable;

        public CustomHeader(Context context) {
            this(context, null);
        }

        public CustomHeader(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs, 0);
            setGravity(Gravity.CENTER);
            mHeaderText = new TextView(context);
            mProgressDrawable = new ProgressDrawable();
            mArrowView = new ImageView(context);
            mProgressView = new ImageView(context);
            mProgressView.setImageDrawable(mProgressDrawable);
            mArrowView.setImageDrawable(new ArrowDrawable());
            // Children go in the order spinner, arrow, 20dp spacer, label, and the row is at least
            // 60dp high; onStateChanged keeps only one of spinner and arrow visible.
            addView(mProgressView, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
            addView(mArrowView, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
            addView(new Space(context), SmartUtil.dp2px(20), SmartUtil.dp2px(20));
            addView(mHeaderText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setMinimumHeight(SmartUtil.dp2px(60));
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }

        @NonNull
        @Override
        public SpinnerStyle getSpinnerStyle() {
            // Translate moves the header together with the content as it is pulled.
            return SpinnerStyle.Translate;
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
            mProgressDrawable.start();
        }

        @Override
        public int onFinish(@NonNull RefreshLayout layout, boolean success) {
            // Hides the spinner and shows the outcome. The 500 returned is the delay in
            // milliseconds before the layout closes the header, which keeps the result text on
            // screen for half a second.
            mProgressDrawable.stop();
            mProgressView.setVisibility(View.GONE);
            if(success) {
                mHeaderText.setText(R.string.custom_header_refresh_done);
            } else {
                mHeaderText.setText(R.string.custom_header_refresh_failure);
            }
            return 500;
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            // None and PullDownToRefresh share a branch that resets the arrow to 0 degrees, and
            // ReleaseToRefresh animates it to 180, so it turns back when the pull drops below the
            // release point. Refreshing swaps the arrow for the spinner, and other states leave
            // the views as they are.
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    mHeaderText.setText(R.string.custom_header_pull_normal);
                    mArrowView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                    mArrowView.animate().rotation(0);
                    break;
                case Refreshing:
                    mHeaderText.setText(R.string.custom_header_refreshing);
                    mProgressView.setVisibility(View.VISIBLE);
                    mArrowView.setVisibility(View.GONE);
                    break;
                case ReleaseToRefresh:
                    mHeaderText.setText(R.string.custom_header_pull_release);
                    mArrowView.animate().rotation(180);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        /**
         * No work is done on init, moving or release; every view change happens in onStateChanged,
         * onStartAnimator and onFinish.
         */
        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public void setPrimaryColors(@ColorInt int... colors) {
            // The first colour sets the background and the second the label; extra colours are
            // ignored and an empty call changes nothing.
            if(colors.length > 0) {
                setBackgroundColor(colors[0]);
                if(colors.length > 1) {
                    mHeaderText.setTextColor(colors[1]);
                }
            }
        }

    }
}
