/*
 * Pull-down refresh header for SmartRefreshLayout. While the user drags, onMoving picks a numbered
 * mipmap frame from the drag percent. When the layout enters Refreshing, the image is swapped for
 * an animation drawable that is started, and onFinish stops it. When showRefreshAnimation is
 * false, both image updates are skipped.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldanex.allclass.lib_basecore.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class UiRefreshHeader extends LinearLayout implements RefreshHeader {

    private final String TAG="UiRefreshHeader";
    private AnimationDrawable animationDrawable;
    private ImageView imageView;
    private View headerView;
    private RelativeLayout rl_refreshHeader;
    /**
     * Controls all image changes: the frame-by-frame drag images and the refresh animation.
     */
    private boolean showRefreshAnimation=true;

    public UiRefreshHeader(Context context){
        super(context);
        init(context);
    }

    public UiRefreshHeader(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public void setShowRefreshAnimation(boolean showRefreshAnimation){
        this.showRefreshAnimation=showRefreshAnimation;
        // Resource id 0 clears the image, so turning the flag off also empties the view.
        imageView.setImageResource(showRefreshAnimation?R.drawable.ani_refresh:0);
    }

    @Override
    public ViewGroup getView(){
        return this;
    }

    /**
     * Called from the constructor through init, so an override runs before the subclass's own
     * fields are set. The layout it returns must contain rl_refreshHeader and imageView.
     */
    protected int attachLayoutId(){
        return R.layout.refresh_header;
    }

    private void init(Context context){
        headerView=LayoutInflater.from(getContext()).inflate(attachLayoutId(),this,false);
        rl_refreshHeader=headerView.findViewById(R.id.rl_refreshHeader);
        imageView=headerView.findViewById(R.id.imageView);
        addView(headerView);
    }

    /**
     * The inner layout, which UiRefreshLayout.getHeader exposes to callers.
     */
    public ViewGroup getHeaderView(){
        return rl_refreshHeader;
    }

    @Override
    public SpinnerStyle getSpinnerStyle(){
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors){

    }

    @Override
    public void onInitialized(RefreshKernel kernel,int height,int maxDragHeight){
    }

    @Override
    public void onMoving(boolean isDragging,float percent,int offset,int height,int maxDragHeight){
        logDebug("onMoving isDragging= "+isDragging+",percent = "+percent+",offset = "+offset+",height = "+height
                +",maxDragHeight = "+maxDragHeight);
        // Only drag percents from 0.5 to 1.5 select a frame: 1.5 gives num 20, 1.0 gives 20+9.5
        // truncated to 29, and 0.5 gives 39, so pulling further shows lower-numbered frames.
        if(percent<=1.5 && percent>=0.5 && showRefreshAnimation){
            int num=(int)(20+(1.5-percent)*19);
            String name="ani_refresh_0"+num;
            // getIdentifier returns 0 when no mipmap has that name, and setImageResource(0) then
            // clears the image.
            int id=this.getContext().getResources().getIdentifier(name,"mipmap",this.getContext().getPackageName());
            imageView.setImageResource(id);
        }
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
        // animationDrawable is only set after a Refreshing state, so it can still be null when the
        // layout finishes.
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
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
    public void onStateChanged(RefreshLayout refreshLayout,RefreshState oldState,
            RefreshState newState){
        logDebug("newState = "+newState);
        switch(newState){
            case Refreshing:
                if(showRefreshAnimation){
                    imageView.setImageResource(R.drawable.ani_refresh_pull);
                    // The cast requires ani_refresh_pull to be an animation drawable; it replaces
                    // whatever drag frame was shown.
                    animationDrawable=(AnimationDrawable)imageView.getDrawable();
                    if(animationDrawable!=null){
                        animationDrawable.start();
                    }
                }
                break;
        }
    }

    /**
     * Empty body, so all debug messages are discarded.
     */
    private void logDebug(String msg){
    }

}
