/*
 * Wraps a BaseRecyclerView in an inflated pull-to-refresh layout and passes refresh commands to
 * the UiRefreshLayout inside it. init inflates layout_pullview, looks up the recycler, the
 * RelativeLayout body and the refresh layout, and adds the inflated view to this LinearLayout. The
 * caller's OnRefreshListener is adapted to the refresh layout's own listener type. The stored
 * listener is also fired when the status view is tapped. A CommonPageStatusView is created lazily
 * inside the body the first time loading or an empty/error state is shown, and updateStatusView
 * switches visibility between it and the list.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils;
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView;

/**
 *  下拉刷新
 */
public abstract class PullBaseView extends LinearLayout {
    /**
     * Assigned in init during construction, so subclass code and the forwarding methods can use it
     * right away.
     */
    public BaseRecyclerView mRecyclerView;
    private View pullView;
    private LayoutInflater mInflater;
    private OnRefreshListener refreshListener;
    /**
     * Stays null until addStatusView first runs, so every use of it in this class checks for null.
     */
    protected CommonPageStatusView commonPageStatusView;
    private RelativeLayout clBody;
    private UiRefreshLayout pullRefreshLayout;
    /**
     * Local copies of the flags last handed to the refresh layout. They start false and only
     * change through setCanPullUp and setCanPullDown.
     */
    private boolean isCanPullUp = false;
    private boolean isCanPullDown = false;
    public UiRefreshLayout getPullRefreshLayout(){
        return pullRefreshLayout;
    };

    public PullBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * attrs is not read. Inflating with attachToRoot false and then calling addView makes the
     * inflated root a child of this layout.
     */
    private void init(Context context, AttributeSet attrs) {
        mInflater = LayoutInflater.from(getContext());
        pullView = mInflater.inflate(R.layout.layout_pullview, this, false);
        mRecyclerView = pullView.findViewById(R.id.recyclerView);
        clBody = pullView.findViewById(R.id.cl_body);
        // OVER_SCROLL_NEVER stops the list drawing its own over-scroll effect at the ends.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(pullView);
        pullRefreshLayout = pullView.findViewById(R.id.pullRefreshLayout);
    }

    /**
     * Nothing happens while the refresh layout is null. The header is found by id and cast, so the
     * layout must hold a UiRefreshHeader with id_refreshHeader.
     */
    public void setShowRefreshAnimation(Boolean showAnimation){
        if(pullRefreshLayout!=null){
            UiRefreshHeader refreshHeader = (UiRefreshHeader)pullRefreshLayout.findViewById(R.id.id_refreshHeader);
            refreshHeader.setShowRefreshAnimation(showAnimation);
        }
    }

    @Override
    protected void onFinishInflate() {
        logDebug("onFinishInflate()");
        super.onFinishInflate();
    }

    /**
     * 开始下拉刷新
     */
    public void startHeaderRefresh() {
        logDebug("startRefresh()");
        pullRefreshLayout.autoRefresh();
    }

    /**
     * 开始上拉刷新
     */
    public void startFooterRefresh() {
        logDebug("startRefresh()");
        pullRefreshLayout.autoLoadMore();
    }

    /**
     * Ends both the header refresh and the footer load-more, whichever of them is running.
     */
    public void refreshComplete() {
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    public void onHeaderRefreshComplete() {
        logDebug("onHeaderRefreshComplete()");
        pullRefreshLayout.finishRefresh();
    }

    public void onFooterRefreshComplete() {
        logDebug("onFooterRefreshComplete()");
        pullRefreshLayout.finishLoadMore();
    }

    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onHeaderRefresh();

        /**
         * 上拉刷新
         */
        void onFooterRefresh();

    }

    /**
     * The field is stored before the null check so the status-view tap handler sees it. A null
     * listener only clears the field, and the refresh layout keeps whatever adapter it already
     * had.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        if (refreshListener == null) {
            return;
        }
        // This anonymous adapter captures the parameter, not the field, so each call installs a
        // bridge bound to that particular listener.
        pullRefreshLayout.setRefreshListener(new UiRefreshLayout.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refreshListener.onHeaderRefresh();
            }

            @Override
            public void onFooterRefresh() {
                refreshListener.onFooterRefresh();
            }
        });
    }

    public OnRefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    public boolean getCanPullUp() {
        return isCanPullUp;
    }

    public boolean getCanPullDown() {
        return isCanPullDown;
    }

    /**
     * Updates the local flag and the refresh layout together so the getter and the actual gesture
     * setting agree.
     */
    public void setCanPullUp(boolean canPullUp) {
        logDebug("setCanPullUp: canPullUp = " + canPullUp);
        isCanPullUp = canPullUp;
        pullRefreshLayout.setCanPullUp(canPullUp);
    }

    public void setCanPullDown(boolean canPullDown) {
        logDebug("setCanPullDown: canPullDown = " + canPullDown);
        isCanPullDown = canPullDown;
        pullRefreshLayout.setCanPullDown(canPullDown);
    }

    /**
     * Passes null text and image 0. With isShow false, this shows the status view with no text and
     * image 0.
     */
    protected void updateStatusView(boolean isShow){
        updateStatusView(isShow,null,0);
    }

    /**
     * Creates the status view on first use, then shows the loading text. The recycler's visibility
     * is not changed here.
     */
    public void showLoading(String text){
        addStatusView();
        if(commonPageStatusView!=null){
            commonPageStatusView.showLoading(text);
            commonPageStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the status view; it does not make the recycler visible again.
     */
    public void hideLoading(){
        if(commonPageStatusView!=null){
            commonPageStatusView.hideLoading();
            commonPageStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * isShow true means the list is shown and the status view is gone. isShow false shows the
     * status view and hides the list. If the text contains the net_abnormal_text_tips string,
     * ic_net_error replaces img. Otherwise img is used as given, including 0.
     */
    public void updateStatusView(boolean isShow,String text,int img){
        if(isShow){
            mRecyclerView.setVisibility(VISIBLE);
            if(commonPageStatusView!=null){
                commonPageStatusView.setVisibility(GONE);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            addStatusView();
            if(commonPageStatusView!=null){
                commonPageStatusView.setVisibility(VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                String netAbnormalText = getContext().getResources().getString(R.string.net_abnormal_text_tips);
                int imgResId;
                if(text!=null){
                    if(text.contains(netAbnormalText)){
                        imgResId = R.drawable.ic_net_error;
                    }else{
                        imgResId = img;
                    }
                }else{
                    imgResId = img;
                }
                commonPageStatusView.updateView(imgResId,text);
            }
        }
    }

    /**
     * Builds the view only once and centers it horizontally in clBody. The top margin is a fifth
     * of the recycler height, or of the screen height when the recycler has not been laid out yet.
     * For example, a 1000 px recycler gives a 200 px margin.
     */
    private void addStatusView() {
        if(commonPageStatusView==null){
            commonPageStatusView = new CommonPageStatusView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            int height = mRecyclerView.getHeight();
            if(height==0){
                height = DeviceUtils.getScreenHeight(getContext());
            }
            layoutParams.topMargin = height/5;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            clBody.addView(commonPageStatusView,layoutParams);
            // Tapping the status view calls the same onHeaderRefresh the pull gesture would, so it
            // works as a retry.
            commonPageStatusView.setOnClickListener(view -> {
                if(refreshListener!=null){
                    refreshListener.onHeaderRefresh();
                }
            });
        }
    }

    public View getHeader() {
        return pullRefreshLayout.getHeader();
    }
    /**
     * Empty on purpose; subclasses can override it to send the debug messages somewhere.
     */
    protected void logDebug(String msg) {
    }
}
