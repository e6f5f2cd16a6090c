/*
 * Builds and drives a list on a PullRecyclerView. The constructor turns off both pull directions,
 * picks a layout manager through recyclerViewType(), creates a BaseRvAdapter over the infos list
 * and adds a SpaceItemDecoration. infos is the one data list: the update, add and remove methods
 * change it and then notify the adapter at the matching positions. Loading, status and refresh
 * calls are passed on to the PullRecyclerView. The optional IRecyclerViewSupport callback supplies
 * the layout type and waterfall span count. Because these overridable methods run inside the
 * constructor, subclass overrides execute before subclass fields are initialized.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;

/**
 *  recyclerView构建者
 */
@SuppressWarnings({"unused","rawtypes","unchecked"})
public class RecyclerViewSupport {

    // The adapter receives this same instance, so changes here are what it reads. The field is
    // final, so the adapter's list is never swapped.
    private final ArrayList<BaseRvItemInfo>infos = new ArrayList<>();
    private IRecyclerViewSupport iRecyclerViewSupport;

    protected PullRecyclerView pullRecyclerView;
    protected BaseRvAdapter adapter;

    private RecyclerViewType mRvType;
    // Created by the first setRvFloatingValid(true) call and kept after removal, so enabling it
    // again reuses the same decoration.
    private FloatingDecoration floatingDecoration;
    public RecyclerViewSupport(@NonNull FragmentManager manager,
                               PullRecyclerView pullRecyclerView, IRecyclerViewSupport iRecyclerViewSupport){
        this.pullRecyclerView = pullRecyclerView;
        this.iRecyclerViewSupport = iRecyclerViewSupport;
        // Both pull gestures start disabled; callers must enable them with setCanPullDown and
        // setCanPullUp.
        pullRecyclerView.setCanPullDown(false);
        pullRecyclerView.setCanPullUp(false);
        // The grid branch's span lookup reads infos, which field initialization has already
        // created by this point.
        setRecyclerViewType(recyclerViewType());
        adapter = new BaseRvAdapter(pullRecyclerView.getContext(),manager,infos);
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.addItemDecoration(new SpaceItemDecoration());
    }

    /**
     *  是否激活下拉刷新功能
     */
    public void setCanPullDown(boolean canPullDown){
        pullRecyclerView.setCanPullDown(canPullDown);
    }

    /**
     *  是否显示刷新动画
     */
    public void setShowRefreshAnimation(Boolean isShow){
        if(pullRecyclerView!=null){
            pullRecyclerView.setShowRefreshAnimation(isShow);
        }
    }

    /**
     *   显示页面加载loading
     */
    public void showLoading(){
        // Uses this class's hasData, based on infos, not the adapter count. Loading is shown only
        // while infos is empty.
        if(!hasData()){
            pullRecyclerView.showLoading(null);
        }
    }

    /**
     *   显示页面加载loading
     */
    public void showLoading(String text){
        if(!hasData()){
           pullRecyclerView.showLoading(text);
        }
    }

    /**
     *   隐藏loading
     */
    public void hideLoading(){
        pullRecyclerView.hideLoading();
    }

    /**
     *   滚动至底部(带滚动动画)
     */
    public void smoothScrollToEnd(){
        // Targets the last index, for example position 4 with five items. Nothing happens on an
        // empty list.
        if(pullRecyclerView!=null&&infos.size()>0){
            pullRecyclerView.smoothScrollToPosition(infos.size()-1);
        }
    }

    /**
     *   滚动至底部(无滚动动画)
     */
    public void scrollToEnd(){
        if(pullRecyclerView!=null&&infos.size()>0){
            pullRecyclerView.scrollToPosition(infos.size()-1);
        }
    }

    /**
     *  添加无更多数据填充标识
     */
     public void setNoMoreData(boolean noMore){
        // The marker is appended only when the list already has items, and the adapter is not
        // notified, so it appears on the next refresh. Calling this twice appends two markers.
        if(noMore&&hasData()){
            // -10000: 无更多数据的item类型
            infos.add(new BaseRvItemInfo(-10000));
        }
     }

    /**
     *  是否有数据
     */
    public boolean hasData(){
        return infos!=null&&infos.size()>0;
    }

    /**
     *  更新错误信息
     */
    public void updateApiError(String msg){
        pullRecyclerView.updateApiError(msg);
    }

    /**
     *  是否激活上拉加载功能
     */
    public void setCanPullUp(boolean canPullUp){
        pullRecyclerView.setCanPullUp(canPullUp);
    }

    /**
     *  上拉完成通知
     */
    public void onFooterRefreshComplete() {
        pullRecyclerView.onFooterRefreshComplete();
    }

    /**
     *  下拉完成通知
     */
    public void onHeaderRefreshComplete() {
        pullRecyclerView.onHeaderRefreshComplete();
    }

    /**
     * 上下拉完成通知
     */
    public void onRefreshComplete(){
        pullRecyclerView.refreshComplete();
    }

    /**
     * 更新列表视图
     */
    public void updateView(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *  启动下拉刷新
     */
    public void startHeaderRefresh(){
        if(pullRecyclerView!=null){
            pullRecyclerView.startHeaderRefresh();
        }
    }

    /**
     *  滚至顶部
     */
    public void scrollToTop(){
        if(pullRecyclerView!=null){
            pullRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * 获取指定位置的数据
     */
    public final <T> T getItemData(int position) {
        // Out-of-range positions return null. The cast is unchecked, so a wrong T surfaces as a
        // ClassCastException where the caller uses the result.
        if(infos ==null||position<0||position>= infos.size()){
            return null;
        }
        return (T) infos.get(position).getData();
    }

    public final Object getItemObject(int position) {
        if(infos ==null||position<0||position>= infos.size()){
            return null;
        }
        return infos.get(position).getData();
    }

    /**
     * 获取指定类型数据
     */
    public final BaseRvItemInfo getItemByType(int castType) {
        // Returns the first item with a matching view type, or null if none matches.
        for(int i=0;i>=0&&i<infos.size();i++){
            if(infos.get(i).getViewType()==castType){
                return infos.get(i);
            }
        }
        return null;
    }

    /**
     * 删除特定类型数据并通知刷新
     */
    public final void removeItemByType(int castType) {
        // Removes only the first matching item and notifies that single position.
        for(int i=0;i>=0&&i<infos.size();i++){
            if(infos.get(i).getViewType()==castType){
                getInfos().remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * 获取指定位置的类型
     */
    public final Object getItemType(int position) {
        // Returns null for positions outside the list.
        if(infos ==null||position<0||position>= infos.size()){
            return null;
        }
        return infos.get(position).getViewType();
    }

    /**
     * {@link FloatingDecoration}激活与否
     */
    public void setRvFloatingValid(boolean valid){
        // Adds the decoration on every true call. Disabling does nothing if it was never created.
        if(valid){
            if(floatingDecoration == null) {
                floatingDecoration = new FloatingDecoration();
            }
            pullRecyclerView.addItemDecoration(floatingDecoration);
        } else {
            if(floatingDecoration!=null) {
                pullRecyclerView.removeItemDecoration(floatingDecoration);
            }
        }
    }

    /**
     * 设置加载监听
     */
    public void setOnRefreshListener(PullBaseView.OnRefreshListener refreshListener){
        pullRecyclerView.setOnRefreshListener(refreshListener);
    }

    /**
     * 更新数据
     */
    public void updateData(ArrayList<BaseRvItemInfo>objList,boolean clear) {
        hideLoading();
        if(clear){
            infos.clear();
        }
        if(objList!=null){infos.addAll(objList);}
        updateView();
    }

    /**
     *  动态更新列表,请与updateView()区别开
     */
    public void updateData(ArrayList<BaseRvItemInfo> objList) {
        hideLoading();
        if(objList!=null){
            if(getInfos().size()>objList.size()){
                // Removal runs from the end so earlier indexes stay valid. For example, going from
                // 5 items to 3 removes index 4, then 3.
                for ( int i=getInfos().size()-1;i>=objList.size();i--) {
                    //删除多出来的
                    getInfos().remove(i);
                    notifyItemRemoved(i);
                }
            }
            for (int i = 0; i < getInfos().size(); i++) {
                // newJsonStr holds the current item and tmpJsonStr the incoming one. Items whose
                // serialized forms are equal are left untouched.
                String newJsonStr = JsonUtil.toJsonString(getInfos().get(i));
                String tmpJsonStr = JsonUtil.toJsonString(objList.get(i));
                if (!newJsonStr.equals(tmpJsonStr)) {
                    // set returns the old item. The bound view is updated in place only if it
                    // exists, the old and new view types match, it is attached, and its position
                    // is still i.
                    BaseRvItemInfo itemInfo = getInfos().set(i, objList.get(i));
                    if(adapter.getItemView(i)!=null&&
                            itemInfo.getViewType()==objList.get(i).getViewType()&&
                            adapter.getItemView(i).isAttached()
                            &&adapter.getItemView(i).getPosition()==i ){

                        // Passes the list size, the index and the item just stored, so the view
                        // redraws without going through the adapter.
                        adapter.getItemView(i).updateView(adapter,infos.size(),i,infos.get(i));

                    }else{
                        // Falls back to a partial change notification, for example when the view
                        // type changed or the row is off screen.
                        updateViewByPosition(i);
                    }

                }
            }
            // After trimming, the list is never longer than objList, so this branch covers exactly
            // the case where new items were added.
            if (getInfos().size()<objList.size()) {
                //新增多出来的
                for ( int i=getInfos().size();i<objList.size();i++) {
                    getInfos().add(objList.get(i));
                    adapter.notifyItemInserted(i);
                }
            }
        }

        // Uses the adapter's item count and the default empty tip and image.
        pullRecyclerView.emptyCheck(null);
    }

    public void emptyCheck(String tips) {
        emptyCheck(tips,0);

    }
    public void emptyCheck(String tips,@DrawableRes int img) {
        pullRecyclerView.emptyCheck(tips,img);

    }

    public void notifyItemRemoved(int position){
        if(adapter!=null){
            adapter.notifyItemRemoved(position);
        }
    }

    // Unlike the single-position version, this has no adapter null check.
    protected void notifyItemRemoved(int positionStart,int itemCount){
        adapter.notifyItemRangeRemoved(positionStart,itemCount);
    }

    /**
     *  刷新指定位置数据
     */
    public void updateViewByPosition(int position) {
        updateViewByPosition(position,1);
    }

    /**
     * 添加一项数据
     */
    public void addItem(BaseRvItemInfo info){
        if(infos==null){
            return;
        }
        infos.add(info);
        adapter.notifyItemInserted(infos.size()-1);
    }

    /**
     * 添加一项数据
     */
    public void addItem(BaseRvItemInfo info,int position){
        if(infos==null){
            return;
        }
        // Negative positions are clamped to 0. A position past the end makes ArrayList.add throw.
        // The whole list is rebound, not just the inserted row.
        infos.add(Math.max(0, position),info);
        adapter.notifyDataSetChanged();
    }

    /**
     * 局部刷新并不更新全部ui
     */
    protected void updateViewByPosition(int position,int itemCount){
        // Passing a non-null payload (-1) asks RecyclerView for a partial rebind of these
        // positions instead of a full one.
        adapter.notifyItemRangeChanged(position, itemCount, Integer.valueOf(-1));
    }

    /**
     * @param viewType 初始化
     */
    protected void setRecyclerViewType(RecyclerViewType viewType){
        mRvType = viewType;
        switch (mRvType){
            case WATERFALL:
                RecyclerView.LayoutManager layoutManager0 = new StaggeredGridLayoutManager(waterfallSpanCount(),StaggeredGridLayoutManager.VERTICAL);
                pullRecyclerView.setLayoutManager(layoutManager0);
                break;
            case HORIZONTAL:
                LinearLayoutManager layoutManager1 = new LinearLayoutManager(pullRecyclerView.getContext());
                layoutManager1.setOrientation(RecyclerView.HORIZONTAL);//横向
                pullRecyclerView.setLayoutManager(layoutManager1);
                break;
            case VERTICAL:
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(pullRecyclerView.getContext());
                layoutManager2.setOrientation(RecyclerView.VERTICAL);//纵向
                pullRecyclerView.setLayoutManager(layoutManager2);
                break;
            case FLOW:
                //创建流式布局的实例，并设置给RecyclerView
                FlexboxLayoutManager layoutManager3 = new FlexboxLayoutManager(pullRecyclerView.getContext());
                //设置主轴排列方式
                layoutManager3.setFlexWrap(FlexWrap.WRAP);
                layoutManager3.setFlexDirection(FlexDirection.ROW);
                layoutManager3.setAlignItems(AlignItems.STRETCH);
                layoutManager3.setJustifyContent(JustifyContent.FLEX_START);
                pullRecyclerView.setLayoutManager(layoutManager3);
                break;
            default :
                // The default branch covers DEAFAULT and any type not listed above; the span count
                // comes from RvViewManager.
                GridLayoutManager layoutManager4 = new NpaGridLayoutManager(pullRecyclerView.getContext(), RvViewManager.getInstance().getSpanCounts());
                layoutManager4.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Positions beyond infos get span size 0. Otherwise RvViewManager maps the
                        // item's view type to its span size.
                        int size = 0;
                        if(position<infos.size()){
                            BaseRvItemInfo p = infos.get(position);
                            size = RvViewManager.getInstance().getSpanSize(p.getViewType());
                        }
                        return size;
                    }
                });
                pullRecyclerView.setLayoutManager(layoutManager4);
                break;
        }
    }

    protected void startFooterRefresh(){
        pullRecyclerView.startFooterRefresh();
    }

    // Returns the screen x and y of the PullRecyclerView's top-left corner.
    public int[] getRecyclerViewPosition(){
        int[] location = new int[2] ;
        pullRecyclerView.getLocationOnScreen(location);
        return location;
    }

    /**
     *  设置裁剪
     */
    public void setClipChildren(boolean clip){
        // Sets clipping on the wrapper and the inner list only; layouts between them keep their
        // own setting.
        pullRecyclerView.setClipChildren(clip);
        pullRecyclerView.getView().setClipChildren(clip);
    }

    /**
     * 指定类型的item是否仍显示中
     */
    protected boolean isItemShowing(int viewType){
        // Only items whose view exists and is attached count as showing.
        for (int i = 0; i < infos.size(); i++) {
            BaseRvItemView itemView = adapter.getItemView(i);
            if(itemView!=null&&itemView.isAttached() && infos.get(i).getViewType()==viewType){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数据列表
     */
    public ArrayList<BaseRvItemInfo> getInfos() {
        return infos;
    }

    public PullRecyclerView getRecyclerView(){
        return pullRecyclerView;
    }

    public BaseRvAdapter getAdapter(){
        return adapter;
    }

    /**
     *   视图类型
     */
    protected RecyclerViewType recyclerViewType(){
        // Without a callback, the DEAFAULT grid layout is used.
        return (iRecyclerViewSupport ==null)?
                RecyclerViewType.DEAFAULT:
                iRecyclerViewSupport.recyclerViewType();
    }

    protected int waterfallSpanCount(){
        // Without a callback, waterfall layouts use two columns.
        return (iRecyclerViewSupport ==null)?
                2:
                iRecyclerViewSupport.waterfallSpanCount();
    }

    public interface IRecyclerViewSupport {

        RecyclerViewType recyclerViewType();

        /**
         *  瀑布流类型下显示列数
         */
        int waterfallSpanCount();
    }
}
