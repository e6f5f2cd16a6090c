/*
 * Callbacks for a load-more footer: state notifications, a hook for when automatic load-more is
 * off, visibility control and its height.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh.callback;

import com.zaldanex.allclass.lib_basecore.view.pull2refresh.XRefreshView;

/**
 * XRefreshView 的上拉加载尾部回调
 */
public interface IFooterCallBack {
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
