/*
 * Callbacks for a pull-down header: state notifications, drag progress with offsets, the last
 * refresh time, visibility and its height.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh.callback;

/**
 * XRefreshView 的下拉头回调
 */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
