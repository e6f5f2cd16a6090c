/*
 * Describes one adapter row: the view type that selects its item-view class, plus an optional
 * payload, name, callback object and Bundle, a floating flag for pinned rows, and a local
 * position. Constructors that take a BaseRvItemView class turn it into a view type through
 * RvViewManager, so the stored type depends on what RvViewManager holds for that class when the
 * info is built.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.os.Bundle;

public class BaseRvItemInfo implements Cloneable {
    private String name;
    private Object data;
    private int viewType;
    /**
     * Rows flagged here are the ones BaseRvAdapter.isFloatingPosition reports, which
     * FloatingDecoration pins at the top.
     */
    private boolean isFloating = false;
    /**
     * Stored unchanged and read by BaseRvItemView.getLocalPosition; it is separate from the
     * adapter position.
     */
    private int localPosition;
    private Object callBack;

    /**
     * Optional extra arguments; no constructor sets them, only setParams does.
     */
    private Bundle params;

    public BaseRvItemInfo(int viewType) {
        setViewType(viewType);
    }

    public BaseRvItemInfo(int viewType, int localPosition) {
        setViewType(viewType);
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(Class<? extends BaseRvItemView> clazz) {
        // The class is resolved once, here; changes to RvViewManager made later don't update the
        // stored type.
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }

    public BaseRvItemInfo(Class<? extends BaseRvItemView> clazz, int localPosition) {
        setViewType(RvViewManager.getInstance().getViewType(clazz));
        setLocalPosition(localPosition);
    }


    /**
     * With only data given, viewType stays 0, so the adapter treats this row as type 0.
     */
    public BaseRvItemInfo(Object data) {
        setData(data);
    }

    public BaseRvItemInfo(Object data, int viewType) {
        setData(data);
        setViewType(viewType);
    }

    public BaseRvItemInfo(Object data, int viewType, Object callBack) {
        setData(data);
        setViewType(viewType);
        setCallBack(callBack);
    }

    public BaseRvItemInfo(Object data, int viewType, boolean isFloating) {
        setData(data);
        setViewType(viewType);
        setFloating(isFloating);
    }

    public BaseRvItemInfo(Object data, Class<? extends BaseRvItemView> clazz) {
        setData(data);
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }

    public BaseRvItemInfo(Object data, Class<? extends BaseRvItemView> clazz, int localPosition) {
        setViewType(RvViewManager.getInstance().getViewType(clazz));
        setData(data);
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(Object data, Class<? extends BaseRvItemView> clazz,  Object callBack) {
        setData(data);
        setViewType(RvViewManager.getInstance().getViewType(clazz));
        setCallBack(callBack);
    }

    public BaseRvItemInfo(String name, Object data, int viewType) {
        setName(name);
        setData(data);
        setViewType(viewType);
    }

    public BaseRvItemInfo(String name, Object data, int viewType, int localPosition) {
        setName(name);
        setData(data);
        setViewType(viewType);
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(String name, Object data, int viewType, boolean isFloating) {
        setName(name);
        setData(data);
        setViewType(viewType);
        setFloating(isFloating);
    }

    public BaseRvItemInfo(String name, Object data, Class<? extends BaseRvItemView> clazz) {
        setName(name);
        setData(data);
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isFloating() {
        return isFloating;
    }

    public void setFloating(boolean isFloating) {
        this.isFloating = isFloating;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    public Object getCallBack() {
        return callBack;
    }

    public void setCallBack(Object callBack) {
        this.callBack = callBack;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Shallow copy: data, callBack and params are shared with the original, not duplicated.
     * Because the class implements Cloneable, super.clone succeeds, and the null return in the
     * catch branch is not reached.
     */
    @Override
    public Object clone() {
        BaseRvItemInfo o = null;
        try {
            o = (BaseRvItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
