/*
 * SmartRefreshLayout subclass that gives pull-down and pull-up names to refresh and load-more, and
 * routes both through one two-callback listener. Callers report completion with
 * onHeaderRefreshComplete or onFooterRefreshComplete, and each reports success to the header or
 * footer.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class UiRefreshLayout extends SmartRefreshLayout{

    private final String TAG="UiRefreshLayout";

    public UiRefreshLayout(Context context){
        super(context);
    }

    public UiRefreshLayout(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public void setHeaderBgColor(int color){
        setBackgroundColor(color);
    }

    public void setCanPullDown(boolean enable){
        setEnableRefresh(enable);
    }

    public void setCanPullUp(boolean enable){
        setEnableLoadMore(enable);
    }

    public void setRefreshListener(final OnRefreshListener onRefreshListener){
        // A null listener returns early and keeps any listeners set before.
        if(onRefreshListener==null)
            return;

        setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout){
                onRefreshListener.onHeaderRefresh();
            }
        });

        setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(RefreshLayout refreshLayout){
                onRefreshListener.onFooterRefresh();
            }
        });
    }

    public void onHeaderRefreshComplete(){
        logDebug("onHeaderRefreshComplete()");
        // Passing true marks the refresh as successful, which reaches the header's onFinish as
        // success.
        finishRefresh(true);
    }

    public View getHeader(){
        // The cast requires the installed header to be a UiRefreshHeader; any other header type
        // throws ClassCastException.
        return ((UiRefreshHeader)mRefreshHeader).getHeaderView();
    }

    public void onFooterRefreshComplete(){
        logDebug("onFooterRefreshComplete()");
        finishLoadMore(true);
    }

    private void logDebug(String msg){
    }

    /**
     * onHeaderRefresh runs on pull-down refresh and onFooterRefresh on pull-up load more.
     */
    public interface OnRefreshListener{
        void onHeaderRefresh();

        void onFooterRefresh();
    }
}
