/*
 * Gives list pages a standard layout of title bar, body, list header and bottom area around a
 * PullRecyclerView, and hands list work to a RecyclerViewSupport that calls back into this
 * fragment. initView, reached through BaseUiFragment's findViews, caches the containers and builds
 * the support once. fetchPageData stamps the time. onPageStayingStart uses that time to refresh a
 * page that is shown again after more than two minutes, if the subclass enables it. Most list
 * helpers do nothing while the support is null.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RecyclerViewSupport;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RecyclerViewType;

import java.util.ArrayList;

/**
 * 继承这个类就不需要再写Recyclerview的布局
 */
public abstract class BaseRvFragment extends BaseUiFragment implements RecyclerViewSupport.IRecyclerViewSupport {
    protected RelativeLayout rl_body;
    protected PullRecyclerView pullRecyclerView;
    protected RecyclerViewSupport recyclerViewSupport;
    private RelativeLayout rl_bottom, rl_titleBar, rl_rvHeader;
    private ViewGroup rl_page;
    /**
     * 0 means no fetch has happened. Subclasses that override fetchPageData must call super, or
     * the time stays 0 and each showing counts as stale.
     */
    protected long lastFetchDataTime = 0;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_recycleview;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rl_titleBar = view.findViewById(R.id.rl_titleBar);
        rl_bottom = view.findViewById(R.id.rl_bottom);
        rl_body = view.findViewById(R.id.rl_body);
        rl_page = view.findViewById(R.id.rl_page);
        rl_rvHeader = view.findViewById(R.id.rl_rvHeader);

        pullRecyclerView = view.findViewById(R.id.pullRecyclerView);
        // Created only once. Because BaseFragment keeps the same root view, later initView calls
        // find the same PullRecyclerView the support was built with.
        if (recyclerViewSupport == null) {
            recyclerViewSupport = new RecyclerViewSupport(getFragmentManager(), pullRecyclerView, this);
        }
    }

    @Override
    public RecyclerViewType recyclerViewType() {
        return RecyclerViewType.DEAFAULT;
    }

    protected RelativeLayout getRvHeader(){
        return rl_rvHeader;
    }

    @Override
    public int waterfallSpanCount() {
        // Number of columns when the list runs in waterfall mode.
        return 2;
    }

    protected void updateView() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Runs on the UI thread, so it can be called from background callbacks. The update is
            // dropped if the fragment has no activity.
            fragmentActivity.runOnUiThread(() -> {
                if (recyclerViewSupport != null) {
                    recyclerViewSupport.updateView();
                }
            });
        }
    }

    protected void addTitleBar(int resId) {
        // Inflated with attachToRoot true, so each call adds another layout to the title bar. It
        // needs an attached activity.
        getActivity().getLayoutInflater().inflate(resId, rl_titleBar, true);
    }

    protected void addBoottomView(int resId) {
        getActivity().getLayoutInflater().inflate(resId, rl_bottom, true);
    }

    protected void showTitleView() {
        rl_titleBar.setVisibility(View.VISIBLE);
    }

    protected void hideTitleView() {
        rl_titleBar.setVisibility(View.GONE);
    }

    public ViewGroup getBottomView() {
        return rl_bottom;
    }

    public ViewGroup getBodyView() {
        return rl_body;
    }

    public ViewGroup getPageView() {
        return rl_page;
    }

    public ViewGroup getTitleView(){
        return rl_titleBar;
    }
    protected PullRecyclerView getRecyclerView(){
        return recyclerViewSupport != null? recyclerViewSupport.getRecyclerView() : null;
    }
    protected Fragment getFragment(){
        return this;
    }
    @Override
    protected void fetchPageData(boolean isRefresh) {
        // Overrides should call super so the staleness check in onPageStayingStart sees the fetch.
        lastFetchDataTime = System.currentTimeMillis();
    }

    @Override
    protected void onPageStayingStart() {
        super.onPageStayingStart();
        // 2 * 60 * 1000 = 120000 ms. After a fetch at t=0, showing the page at 90 s does nothing,
        // while showing it at 150 s refetches if auto-refresh is on. A page with no fetch yet
        // always counts as stale.
        if (lastFetchDataTime == 0 || System.currentTimeMillis() - lastFetchDataTime > 2 * 60 * 1000) {
            if (isAutoRefrechWhileVisible()) {
                // Passing true makes this a refresh, and going through this class's override
                // resets the timestamp.
                fetchPageData(true);
            }
        }
    }

    public boolean isAutoRefrechWhileVisible() {
        return false;
    }

    protected ArrayList<BaseRvItemInfo> getInfos() {
        return recyclerViewSupport != null? recyclerViewSupport.getInfos(): null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setBackgroundColor(int color){
        rl_page.setBackgroundColor(color);
    }
    public View getBackground(){
        return rl_page;
    }

    @Override
    public void startRefresh() {
        super.startRefresh();
        if(recyclerViewSupport != null){
            recyclerViewSupport.startHeaderRefresh();
        }
    }
    protected void setClipChildren(boolean clip){
        // Applied to the page, the body and the list alike, so children can draw past their bounds
        // at every level.
        rl_page.setClipChildren(clip);
        rl_body.setClipChildren(clip);
        if(recyclerViewSupport != null){
            recyclerViewSupport.setClipChildren(clip);
        }
    }

    protected void updateData(ArrayList<BaseRvItemInfo> infos, boolean isLoadMore) {
        if(recyclerViewSupport != null){
            // isLoadMore is passed through so the support can append rather than replace.
            recyclerViewSupport.updateData(infos, isLoadMore);
        }
    }

    protected void updateData(ArrayList<BaseRvItemInfo> infos) {
        if(recyclerViewSupport != null){
            recyclerViewSupport.updateData(infos);
        }
    }

    @Override
    public void scrollToTop() {
        if(recyclerViewSupport != null){
            recyclerViewSupport.scrollToTop();
        }
    }
}
