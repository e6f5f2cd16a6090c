/*
 * Base for one RecyclerView row. The constructor inflates the subclass's layout without attaching
 * it, wraps it in a BaseRvViewHolder that points back here, and then calls initView so the
 * subclass can look up its children. On each bind the adapter calls updateView, which stores the
 * row info, position, list size and adapter before calling the subclass's setView; getters such as
 * getData, getPosition and getSpanSize therefore reflect the last bind. Adapter callbacks move a
 * small status between attached, detached and released. Helpers cover screen location, margins,
 * text size, visibility and left and right padding at grid edges.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRvItemView extends UiView {

    /**
     * The inflated row root; it is also the holder's itemView, so it is the view RecyclerView lays
     * out.
     */
    View view;
    private enum Status{
        ATTACHED,
        DETACHED,
        RELEASE,
        DESTROY
    }

    private BaseRvViewHolder viewHolder;
    private Object tag;
    private BaseRvItemInfo info;
    private int position,itemCounts;
    private BaseRvAdapter baseRvAdapter;
    /**
     * Null until the first lifecycle callback, so each isX check returns false for a fresh view.
     */
    private Status status;
    private TextView textView;
    private ViewGroup parent;

    public BaseRvItemView(Context context, FragmentManager fragmentManager, ViewGroup parent) {
        super(context,fragmentManager);
        init(parent);
    }

    private void init(ViewGroup parent) {
        this.parent = parent;
        // Inflating against the parent with attachToRoot false gives the root layout params of the
        // parent's type without adding it, which RecyclerView needs because it adds the view
        // itself.
        view = ((LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE))
                .inflate(attachLayoutId(), parent, false);

        // The holder exists before initView runs, but info is still null until the first
        // updateView.
        viewHolder = new BaseRvViewHolder(this,context,view);
        initView(context,view);

    }

    protected abstract void initView(Context context,View view);
    protected abstract int attachLayoutId();

    /**
     * An unchecked cast to the type the caller expects; a mismatch shows up as a
     * ClassCastException where the result is used.
     */
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Reads the on-screen origin of the parent the view was inflated against; index 0 is x and
     * index 1 is y.
     */
    public int getParentLocationXInScreen(){
        int[] location = new int[2];
        getParent().getLocationOnScreen(location);

        return location[0];
    }

    public int getParentLocationYInScreen(){
        int[] location = new int[2];
        getParent().getLocationOnScreen(location);

        return location[1];
    }

    public int getLocationXInScreen(){
        int[] location = new int[2];
        getView().getLocationOnScreen(location);

        return location[0];
    }
    public int getLocationYInScreen(){
        int[] location = new int[2];
        getView().getLocationOnScreen(location);
        logDebug("getLocationYInScreen:" + location[1]);

        return location[1];
    }

    public void onAttached() {
        logDebug("onAttached()");
        status = Status.ATTACHED;
    }

    public void onDetached() {
        logDebug("onDetached()");
        status = Status.DETACHED;
    }

    public void onRelease() {
        logDebug("onRelease()");
        status = Status.RELEASE;
    }

    public void onDestroy() {
        logDebug("onDestroy()");
        status = Status.DESTROY;
    }

    public void onWindowFocusChanged(){
        logDebug("onWindowFocusChanged()");
    }

    public View getView() {
        return view;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BaseRvViewHolder getViewHolder() {
        return viewHolder;
    }


    /**
     * The fields are set before setView so the subclass sees the new values; e.g. binding row 3 of
     * 10 makes getPosition 3 and getItemCounts 10 inside setView.
     */
    public void updateView(BaseRvAdapter baseRvAdapter, int itemCounts, int position, BaseRvItemInfo info) {
        this.info = info;
        this.position = position;
        this.itemCounts = itemCounts;
        this.baseRvAdapter = baseRvAdapter;
        setView();
    }

    protected abstract void setView();

    public BaseRvAdapter getBaseRvAdapter() {
        return baseRvAdapter;
    }

    protected void showToast(String str) {
    }

    public BaseRvItemInfo getInfo() {
        return info;
    }

    /**
     * 0 before the first bind; after that, the span size RvViewManager gives for the info's view
     * type.
     */
    public int getSpanSize() {
        int spanSize = 0;
        if(info!= null){
            spanSize = RvViewManager.getInstance().getSpanSize(info.getViewType());
        }

        return spanSize;
    }

    public boolean getItemOffsets(RecyclerView parent,Rect outRect, int itemPosition) {
        return false;
    }

    protected String getStringById(int resId) {
        return getContext().getResources().getString(resId);
    }

    protected void setVisibility(View view,int status){
        if(view.getVisibility() != status){
            view.setVisibility(status);
        }
    }

    /**
     * The value goes through getUiPx first; the result is compared with the current size in pixels
     * and is applied in pixel units only when it differs.
     */
    protected void setTextSize(TextView view, int px){
        px = getUiPx(px);

        if(view.getTextSize()!= px){
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,px);
        }

    }

    public int getPosition() {
        return position;
    }

    protected int getItemCounts() {
        return itemCounts;
    }

    /**
     * Creates one red TextView on first use and reuses it after that. It is added to the root only
     * while it has no parent, and the root is cast to ViewGroup. The centering rule applies only
     * when that root is a RelativeLayout.
     */
    protected void showDebugInfo(String str){
        if(textView == null){
            textView = new TextView(getContext());
            textView.setTextColor(Color.RED);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(layoutParams);
        }
        textView.setText(str);
        if(textView.getParent()==null){
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.addView(textView);
        }
    }

    protected ViewGroup getParent() {
        return parent;
    }

    protected Object getData(){
        if(getInfo()!= null && getInfo().getData()!= null){
            return getInfo().getData();
        }

        return null;
    }

    protected Object getCallBack(){
        if(getInfo()!= null && getInfo().getCallBack()!= null){
            return getInfo().getCallBack();
        }

        return null;
    }

    protected String getName(){
        if(getInfo()!= null && getInfo().getName() != null){
            return getInfo().getName();
        }

        return null;
    }

    public boolean isAttached(){
        return status == Status.ATTACHED;
    }

    public boolean isDetached(){
        return status == Status.DETACHED;
    }

    public boolean isRelease(){
        return status == Status.RELEASE;
    }

    /**
     * Each margin goes through getUiPx; a null params object is ignored.
     */
    protected void setMargins(RelativeLayout.LayoutParams layoutParams, float left, float top, float right, float bottom) {
        if(layoutParams!= null){
            layoutParams.setMargins(getUiPx(left),getUiPx(top),getUiPx(right),getUiPx(bottom));
        }
    }


    /**
     * -1 before the first bind; after that, the info's local position.
     */
    public int getLocalPosition() {
        int position = -1;
        if(info!= null){
            position = info.getLocalPosition();
        }

        return position;
    }

    protected void setNumberTypeface(TextView textView){
        if(textView!= null){
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/LucidaGrande.ttc"));
        }
    }

    /**
     * Has an effect only with a GridLayoutManager, and uses the position from the last bind. Edge
     * cells get lrMaxPadding on their outer side, and inner sides get lrMinPadding. A non-grid
     * layout leaves outRect unchanged.
     */
    protected void setOutRectLeftRight(Rect outRect, RecyclerView parent, int lrMaxPadding, int lrMinPadding){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = null;
        int spanCount = 0;
        if(layoutManager instanceof  GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
        }
        if(spanSizeLookup!= null){
            final int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            final int size = spanSizeLookup.getSpanSize(position);
            boolean isLeft = spanIndex == 0;
            boolean isRight = spanIndex + size == spanCount;
            // More than two cells of this size fit in a row; e.g. 4 spans with size 1 gives 4 > 2,
            // so the cell at span index 0 gets left = max and right = 0, the cell at index 3 gets
            // the mirror, and the middle cells get min on both sides.
            if(spanCount/size > 2){
                if(isLeft){
                    outRect.left = lrMaxPadding;
                    outRect.right = 0;
                } else if(isRight){
                    outRect.left = 0;
                    outRect.right = lrMaxPadding;
                } else {
                    outRect.left = lrMinPadding;
                    outRect.right = lrMinPadding;
                }
            } else {
                // One or two cells fit in a row. A full-width cell gets max on both sides. With 2
                // spans of size 1 and a min of 20, the left cell gets right = 10 and the right
                // cell gets left = 10, making a 20 px gap. A cell that is neither left nor right
                // keeps outRect unchanged.
                if(isLeft && isRight){
                    outRect.left = lrMaxPadding;
                    outRect.right = lrMaxPadding;
                } else if(isLeft){
                    outRect.left = lrMaxPadding;
                    outRect.right = lrMinPadding/2;
                }  else if(isRight){
                    outRect.left = lrMinPadding/2;
                    outRect.right = lrMaxPadding;
                }
            }
        }
    }


}
