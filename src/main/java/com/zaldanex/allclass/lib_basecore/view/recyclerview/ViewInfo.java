/*
 * Holds an item view class and how much of a grid row it takes. RvViewManager.getSpanSize uses
 * spanPercent when it is non-zero, otherwise the total span count divided by spanCount.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

public class ViewInfo {

    private Class viewClass;
    /**
     * Default of 4, which applies whenever the int constructor is not used.
     */
    private int spanCount=4;
    /**
     * Zero means unset, so spanCount decides the span size.
     */
    private float spanPercent=0F;

    public ViewInfo(Class viewClass){
        setViewClass(viewClass);
    }

    public ViewInfo(Class viewClass,float spancPercent){
        setViewClass(viewClass);
        setSpanPercent(spancPercent);
    }

    public ViewInfo(Class viewClass,int spanCount){
        setViewClass(viewClass);
        setSpanCount(spanCount);
    }

    public Class getViewClass(){
        return viewClass;
    }

    public void setViewClass(Class viewClass){
        this.viewClass=viewClass;
    }

    public int getSpanCount(){
        return spanCount;
    }

    public void setSpanCount(int spanCount){
        this.spanCount=spanCount;
    }

    public float getSpanPercent(){
        return spanPercent;
    }

    public void setSpanPercent(float spanPercent){
        this.spanPercent=spanPercent;
    }
}
