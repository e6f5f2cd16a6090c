/*
 * Pull-to-refresh list that passes adapter, layout-manager, decoration, animator and scroll calls
 * straight to the inner BaseRecyclerView set up by PullBaseView. Its empty and error checks decide
 * between the list and the status view from the adapter's item count, then call updateStatusView.
 * Scroll listeners are fanned out through a single RecyclerView.OnScrollListener installed the
 * first time one is added. smoothScrollToPosition runs a custom LinearSmoothScroller that snaps
 * the target to the start edge, shifted by an offset stored in a field for the length of the
 * scroll.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView;

import java.util.ArrayList;

/**
 *  RecyclerView包装类
 * RecyclerView部分API及操作无法代理，比如滑动等等，直接使用getView
 */
public class PullRecyclerView extends PullBaseView {

    /**
     * Listeners are called in the order they were added. Duplicates are not filtered, so a
     * listener added twice is called twice per event.
     */
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();

    /**
     * The single bridge into the RecyclerView. It is created on the first addOnScrollListener call
     * and never removed.
     */
    private RecyclerView.OnScrollListener onRvScrollListener;
    /**
     * Extra distance that UiSmoothScroller adds to every fit calculation. It is overwritten by
     * each two-argument smoothScrollToPosition call and read while that scroll runs.
     */
    private int scrollOffsetY = 0;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *  设置adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter){
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter(){
        return mRecyclerView.getAdapter();
    }

    /**
     *  设置布局管理器
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     *  设置item分割线
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    /**
     *  移除item分割线
     */
    public void removeItemDecoration(RecyclerView.ItemDecoration decor){
        mRecyclerView.removeItemDecoration(decor);
    }

    /**
     *  无数据填充页显示与隐藏
     */
    public void emptyCheck(String tip){
        emptyCheck(tip,0);
    }

    /**
     *  无数据填充页显示与隐藏
     */
    public void emptyCheck(String tip, @DrawableRes int img){
        // Null or empty tip falls back to page_data_tips, and img 0 falls back to ic_com_empty.
        // The status view is shown only when the adapter has no items; otherwise the list is shown
        // and the tip is ignored.
        if(TextUtils.isEmpty(tip)){
            tip = this.getContext().getString(R.string.page_data_tips);
        }
        if(img==0){
            img = R.drawable.ic_com_empty;
        }
        updateStatusView(hasData(),tip,img);
    }

    /**
     * api报错
     */
    public void updateApiError(String msg){
        // Shows msg with the error image only when the adapter is empty. When items exist, the
        // list stays visible and msg is dropped.
        updateStatusView(hasData(),msg,R.drawable.ic_status_error);
    }

    /**
     * 是否有数据
     */
    private boolean hasData(){
        // False when there is no adapter. The count covers every adapter item, including any
        // marker rows.
        return mRecyclerView!=null&&
                mRecyclerView.getAdapter()!=null &&
                mRecyclerView.getAdapter().getItemCount()>0;
    }


    public void addOnScrollListener(@NonNull OnScrollListener onScrollListener){
        // Checked even with @NonNull, because the annotation does not stop a null argument at
        // runtime.
        if(onScrollListener==null){
            return;
        }
        scrollListeners.add(onScrollListener);
        if(onRvScrollListener==null){
            onRvScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The index loop re-reads size on every pass, so listeners added during
                    // dispatch are reached in the same pass.
                    for(int i=0;i<scrollListeners.size();i++){
                        scrollListeners.get(i).onRvScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    for(int i=0;i<scrollListeners.size();i++){
                        scrollListeners.get(i).onRvScrolled(recyclerView, dx, dy);
                    }
                }
            };
            mRecyclerView.addOnScrollListener(onRvScrollListener);
        }
    }

    /**
     * 设置Item刷新动画
     */
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    /**
     * 带滚动效果的滚动到指定位置
     */
    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position,0);
    }

    /**
     * 直接滚动到指定位置
     */
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * 带滚动效果的滚动到指定位置
     */
    public void smoothScrollToPosition(int position,int yOffset) {
        // The offset must be stored before the scroller runs because the scroller reads the field,
        // not a copy. A layout manager must already be set, since it is dereferenced directly.
        scrollOffsetY = yOffset;
        LinearSmoothScroller linearSmoothScroller = new UiSmoothScroller(getContext());
        linearSmoothScroller.setTargetPosition(position);
        mRecyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    /**
     * 获取recyclerView
     */
    public BaseRecyclerView getView() {
        return mRecyclerView;
    }


    public CommonPageStatusView getCommonPageStatusView() {
        return commonPageStatusView;
    }

    /**
     * Non-static so it can read scrollOffsetY from the enclosing view.
     */
    private class UiSmoothScroller extends LinearSmoothScroller {

        UiSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // Returns the parent's result unchanged; the offset is applied in calculateDtToFit
            // instead.
            int dy = super.calculateDyToMakeVisible(view, snapPreference);
            return dy;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Both axes use SNAP_TO_START. For example, with the view at 300 and boxStart 0, super
            // returns -300; an offset of 50 gives -250, so the item stops 50 px below the top.
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)+scrollOffsetY;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     *   滚动监听
     */
    public interface OnScrollListener {
        void onRvScrollStateChanged(RecyclerView recyclerView, int newState);
        void onRvScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
