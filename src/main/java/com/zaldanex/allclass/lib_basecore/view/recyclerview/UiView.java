/*
 * Base class for UI pieces built in code. It holds a Context and a FragmentManager and offers
 * helpers that set size, margins and padding in one of three units: raw pixels, dp, or design
 * units scaled from a 375-wide layout. Each helper converts its value through getLength and then
 * requests a new layout. A null view makes the helpers do nothing.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zaldanex.allclass.lib_utils.DensityUtils;

public abstract class UiView {

    /**
     * Unit selectors for the helpers: raw pixels, density-independent pixels, and design units
     * scaled to the screen width.
     */
    protected final int PX=0,DP=1,UI_DP=2;
    private float uiDpScale;
    protected Context context;
    private FragmentManager fragmentManager;

    public UiView(Context context,FragmentManager fm){
        this.fragmentManager=fm;
        this.context=context;
        // Design-unit scale is screen width over 375; on a 1080-pixel-wide screen it is 2.88, so
        // getUiPx(100) gives 288.
        uiDpScale=(float)getScreenWidth()/(float)375;
    }

    protected final Context getContext(){
        return context;
    }

    protected int getScreenWidth(){
        return DensityUtils.getScreenWidth(getContext());
    }

    protected int getScreenHeight(){
        return DensityUtils.getScreenHeight(getContext());
    }

    protected Activity getActivity(){
        // Requires the context passed in to be an Activity; otherwise the cast throws.
        return (Activity)context;
    }

    public FragmentManager getFragmentManager(){
        return fragmentManager;
    }

    protected int getUiPx(float len){
        return (int)(uiDpScale*len);
    }

    protected boolean isValid(String str){
        // Null, empty and whitespace-only strings are all invalid.
        return str!=null && str.trim().length()>0;
    }

    protected String tag(){
        return this.getClass().getName();
    }

    protected void setText(TextView textView,String text){
        if(textView!=null){
            if(isValid(text)){
                textView.setText(text);
            }else{
                // Invalid text clears the view instead of leaving earlier text in it.
                textView.setText("");
            }
        }
    }

    protected int dip2px(float value){
        return DensityUtils.dp2px(context,value);
    }

    /** 图片加载 **/
    protected void loadingImage(View view,String path){
    }

    /** 图片加载 **/
    protected void loadingImage(View view,int resId,String path){
    }

    protected void setWidth(View view,int px){
        setWidth(view,px,PX);
    }

    protected void setHeight(View view,int px){
        setHeight(view,px,PX);
    }

    protected void setWidth(View view,float len,int type){
        if(view!=null){
            // The view must already have layout params, since they are changed in place without a
            // null check.
            view.getLayoutParams().width=getLength(len,type);
            view.requestLayout();
        }
    }

    protected void setHeight(View view,float len,int type){
        if(view!=null){
            view.getLayoutParams().height=getLength(len,type);
            view.requestLayout();
        }
    }

    /**
     * Any type other than DP or UI_DP is taken as pixels; fractions are truncated, so 10 design
     * units at scale 2.88 give 28.
     */
    protected int getLength(float len,int type){
        switch(type){
            case DP:
                len=dip2px(len);
                break;
            case UI_DP:
                len=getUiPx(len);
                break;
        }
        return (int)len;
    }

    protected void setTopMargin(View view,int px){
        setTopMargin(view,px,PX);
    }

    protected void setBottomMargin(View view,int px){
        setBottomMargin(view,px,PX);
    }

    protected void setLeftMargin(View view,int px){
        setLeftMargin(view,px,PX);
    }

    protected void setRightMargin(View view,int px){
        setRightMargin(view,px,PX);
    }

    protected void setMargins(View view,int top,int right,int bottom,int left){
        // Arguments are passed as top, bottom, right, left to match the order of the float
        // overload.
        setMargins(view,top,bottom,right,left,PX);
    }

    protected void setMargins(View view,int px){
        setMargins(view,px,PX);
    }

    protected void setTopMargin(View view,float len,int type){
        // Margins are set only when the params are MarginLayoutParams; for other params the call
        // does nothing.
        if(view!=null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin=getLength(len,type);
            view.requestLayout();
        }
    }

    protected void setBottomMargin(View view,float len,int type){
        if(view!=null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin=getLength(len,type);
            view.requestLayout();
        }
    }

    protected void setLeftMargin(View view,float len,int type){
        if(view!=null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin=getLength(len,type);
            view.requestLayout();
        }
    }

    protected void setRightMargin(View view,float len,int type){
        if(view!=null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin=getLength(len,type);
            view.requestLayout();
        }
    }

    protected void setMargins(View view,float top,float bottom,float right,float left,int type){
        if(view!=null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(getLength(left,type),getLength(top,type),
                    getLength(right,type),getLength(bottom,type));
            view.requestLayout();
        }
    }

    protected void setMargins(View view,float len,int type){
        setMargins(view,len,len,len,len,type);
    }

    protected void setPadding(View view,int px){
        setPadding(view,px,PX);
    }

    protected void setPadding(View view,float len,int type){
        // The length is converted before the null check, and one value is used for all four sides.
        int px=getLength(len,type);
        if(view!=null){
            view.setPadding(px,px,px,px);
            view.requestLayout();
        }
    }

    protected void setPadding(View view,float top,float bottom,float right,float left){
        setPadding(view,top,bottom,right,left,PX);
    }

    protected void setPadding(View view,float top,float bottom,float right,float left,int type){
        if(view!=null){
            // View.setPadding takes left, top, right, bottom, while this method receives top,
            // bottom, right, left.
            view.setPadding(getLength(left,type),
                    getLength(top,type),
                    getLength(right,type),
                    getLength(bottom,type));
            view.requestLayout();
        }
    }

    /**
     * The three log methods have empty bodies, so their messages are discarded.
     */
    protected void logDebug(String message){
    }

    protected void logInfo(String message){
    }

    protected void logError(String message){
    }

}
