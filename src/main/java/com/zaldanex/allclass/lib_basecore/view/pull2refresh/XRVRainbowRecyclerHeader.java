/*
 * Pull-to-refresh header whose loading image follows the user's pull. While the header is dragged,
 * onHeaderMove shows one of 19 static frames chosen from the pull percentage and forwards the move
 * to an optional listener. When refreshing starts, the image switches to a frame animation.
 * isStateReady then blocks the pull-frame updates until onStateFinish stops the animation.
 * showWhiteLoading picks the white frame set and the white animation in both paths.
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
import com.zaldanex.allclass.lib_basecore.view.pull2refresh.callback.IHeaderCallBack;

public class XRVRainbowRecyclerHeader extends LinearLayout implements IHeaderCallBack {
    private ImageView mLoadingIv;
    private AnimationDrawable mLoadingAnim;
    /**
     * True from startLoadingAnim until stopLoadingAnim. While it is true, onHeaderMove leaves the
     * background alone so the running animation is not replaced by a static frame.
     */
    private boolean isStateReady = false;
    /**
     * Set only by the constructors that take the flag; it defaults to the normal frame set.
     */
    private boolean showWhiteLoading = false;
    /**
     * May stay null; header moves are then not forwarded.
     */
    OnHeaderMoveListener headerMoveListener;

    public XRVRainbowRecyclerHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Chains through the two-argument constructor, which inflates the layout before the flag and
     * the listener are stored.
     */
    public XRVRainbowRecyclerHeader(Context context, boolean showWhiteLoading, OnHeaderMoveListener headerMoveListener) {
        this(context, showWhiteLoading);
        this.headerMoveListener = headerMoveListener;
    }

    public XRVRainbowRecyclerHeader(Context context, boolean showWhiteLoading) {
        this(context);
        this.showWhiteLoading = showWhiteLoading;
    }

    public XRVRainbowRecyclerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    private void initView(Context context) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.xrefreshview_rainbow_recycler_header, this);
        // The image gets no background from this code until the first move or refresh.
        mLoadingIv = parent.findViewById(R.id.iv_loading);
    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {
        startLoadingAnim();
    }

    @Override
    public void onStateFinish(boolean success) {
        stopLoadingAnim();
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        if (isStateReady) return;
        // map pull progress to an animation frame
        int index = (int) (headerMovePercent * 18);
        // Both arrays hold 19 entries, so maxIndex is 18 for either set.
        int maxIndex = showWhiteLoading ? HEADER_WHITE_LOADING_IDS.length - 1 : HEADER_LOADING_IDS.length - 1;
        if (index > maxIndex) index = maxIndex;
        if (index < 0) index = 0;
        mLoadingIv.setBackgroundResource(showWhiteLoading ? HEADER_WHITE_LOADING_IDS[index] : HEADER_LOADING_IDS[index]);
        // Reached only while no loading animation is running, after the frame has been set.
        if (headerMoveListener != null) headerMoveListener.onHeaderMove(headerMovePercent, offsetY, deltaY);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

    /**
     * Nineteen frames, indices 0 to 18, matching the multiplier 18 in onHeaderMove.
     */
    private int[] HEADER_LOADING_IDS = new int[]{R.mipmap.ani_refresh_001, R.mipmap.ani_refresh_002, R.mipmap.ani_refresh_003
            , R.mipmap.ani_refresh_004, R.mipmap.ani_refresh_005, R.mipmap.ani_refresh_006, R.mipmap.ani_refresh_007
            , R.mipmap.ani_refresh_008, R.mipmap.ani_refresh_009, R.mipmap.ani_refresh_010, R.mipmap.ani_refresh_011
            , R.mipmap.ani_refresh_012, R.mipmap.ani_refresh_013, R.mipmap.ani_refresh_014, R.mipmap.ani_refresh_015
            , R.mipmap.ani_refresh_016, R.mipmap.ani_refresh_017, R.mipmap.ani_refresh_018, R.mipmap.ani_refresh_019};

    private int[] HEADER_WHITE_LOADING_IDS = new int[]{R.mipmap.ani_refresh_white_001, R.mipmap.ani_refresh_white_002, R.mipmap.ani_refresh_white_003
            , R.mipmap.ani_refresh_white_004, R.mipmap.ani_refresh_white_005, R.mipmap.ani_refresh_white_006, R.mipmap.ani_refresh_white_007
            , R.mipmap.ani_refresh_white_008, R.mipmap.ani_refresh_white_009, R.mipmap.ani_refresh_white_010, R.mipmap.ani_refresh_white_011
            , R.mipmap.ani_refresh_white_012, R.mipmap.ani_refresh_white_013, R.mipmap.ani_refresh_white_014, R.mipmap.ani_refresh_white_015
            , R.mipmap.ani_refresh_white_016, R.mipmap.ani_refresh_white_017, R.mipmap.ani_refresh_white_018, R.mipmap.ani_refresh_white_019};

    /**
     * Setting the flag first stops later moves from overwriting the animation. The chosen
     * background is cast to AnimationDrawable, so the resource must inflate to one or a
     * ClassCastException follows.
     */
    public void startLoadingAnim() {
        isStateReady = true;
        mLoadingIv.setBackgroundResource(showWhiteLoading ? R.drawable.xrefreshview_rainbow_white_loading : R.drawable.xrefreshview_rainbow_loading);
        mLoadingAnim = (AnimationDrawable) mLoadingIv.getBackground();
        mLoadingAnim.start();
    }

    public void stopLoadingAnim() {
        // mLoadingAnim is null if startLoadingAnim never ran. After stopping, the animation stays
        // as the background until the next onHeaderMove replaces it.
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        isStateReady = false;
    }

    public interface OnHeaderMoveListener {

        void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);
    }
}
