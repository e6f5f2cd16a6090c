/*
 * Load-more footer for SmartRefreshLayout that shows the image from the refresh_header layout and
 * plays its frame animation. The animation starts when the layout enters the Loading state and
 * stops in onFinish, and the other callbacks do nothing.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanex.allclass.lib_basecore.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class UiRefreshFooter extends LinearLayout implements RefreshFooter {

    private final String TAG="UiRefreshFooter";
    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public UiRefreshFooter(Context context){
        super(context);
        init(context);
    }

    public UiRefreshFooter(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    private void init(Context context){

        // Inflated without attaching so the inflated view can be added once through addView below.
        View headerView=LayoutInflater.from(getContext()).inflate(R.layout.refresh_header,this,false);
        imageView=headerView.findViewById(R.id.imageView);
        // The cast requires the image in the layout to be an AnimationDrawable; any other drawable
        // type throws here.
        animationDrawable=(AnimationDrawable)imageView.getDrawable();
        addView(headerView);
    }

    @Override
    public View getView(){
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle(){
        // Translate style moves the footer along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    /**
     * Colors, drag progress, release and horizontal drag are ignored by this footer.
     */
    @Override
    public void setPrimaryColors(int... colors){

    }

    @Override
    public void onInitialized(RefreshKernel kernel,int height,int maxDragHeight){

    }

    @Override
    public void onMoving(boolean isDragging,float percent,int offset,int height,int maxDragHeight){
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout,int height,int maxDragHeight){

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout,int height,int maxDragHeight){

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout,boolean success){
        logDebug("onFinish:success = "+success);
        animationDrawable.stop();
        return 200;//延迟200毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag(){
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX,int offsetX,int offsetMax){

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData){
        // Returning false tells the layout that this footer does not handle the no-more-data
        // state.
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout,RefreshState oldState,
            RefreshState newState){
        logDebug("newState = "+newState);
        // Only Loading starts the animation; every other state leaves it as it is until onFinish
        // stops it.
        switch(newState){
            case Loading:
                animationDrawable.start();
                break;
        }
    }

    /**
     * Empty body, so all debug messages are discarded.
     */
    private void logDebug(String msg){
    }

}
