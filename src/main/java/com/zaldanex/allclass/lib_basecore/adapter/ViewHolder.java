/*
 * Per-row cache of child views, stored on the row as its tag so CommonAdapter can get it back when
 * the row is recycled.
 */
package com.zaldanex.allclass.lib_basecore.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * CommonAdapter 的条目Holder，缓存 findViewById 的结果
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked: asking for the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
