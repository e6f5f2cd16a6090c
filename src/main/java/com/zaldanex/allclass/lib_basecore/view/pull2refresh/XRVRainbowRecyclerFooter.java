/*
 * Footer view that inflates its layout and starts a looping loading animation on its image once,
 * at construction. The state callbacks only change that image's visibility: it is visible during
 * loading (onStateRefreshing) and gone in every other state. show and isShowing keep their own
 * flag, separate from the view's visibility.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.pull2refresh.callback.IFooterCallBack;

public class XRVRainbowRecyclerFooter extends LinearLayout implements IFooterCallBack {

    private Context mContext;
    private ImageView mLoadingIv;

    /**
     * Starts true, so show(true) does nothing until show(false) has been called.
     */
    private boolean showing = true;

    public XRVRainbowRecyclerFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onStateReady() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateRefreshing() {
        mLoadingIv.setVisibility(VISIBLE);
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateComplete() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

    @Override
    public void show(boolean show) {
        // 避免重复设置
        if (show == showing) {
            return;
        }
        // Only the flag changes here; no view's visibility is touched.
        showing = show;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    private void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // this view, so the layout params below apply to the footer itself.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.xrefreshview_rainbow_recycler_footer, this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        moreView.setLayoutParams(lp);

        mLoadingIv = moreView.findViewById(R.id.iv_loading);
        // The animation is started only here. No method in this class stops it; hiding the image
        // is all the state callbacks do.
        mLoadingIv.setBackgroundResource(R.drawable.xrefreshview_rainbow_loading);
        AnimationDrawable loadingAnim = (AnimationDrawable) mLoadingIv.getBackground();
        loadingAnim.start();
    }

    @Override
    public int getFooterHeight() {
        // Measured height, which is 0 until the footer has been through a measure pass.
        return getMeasuredHeight();
    }
}
