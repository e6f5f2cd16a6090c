/*
 * Base adapter holding its own item list: setDatalist fills it and notifies the list view, while
 * getView inflates a row once, wraps it in a ViewHolder and hands it with the item to the
 * subclass's convert.
 */
package com.zaldanex.allclass.lib_basecore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 通用适配器：一个条目布局，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutId;
    /**
     * getDatalist returns this live list; changes made through it need notifyDataSetChanged to
     * show.
     */
    protected final List<T> datas = new ArrayList<>();

    public CommonAdapter(Context context, @LayoutRes int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * @param clear true 先清掉旧数据再加入
     */
    public void setDatalist(List<T> list, boolean clear) {
        if (clear) {
            datas.clear();
        }
        // A null list with clear true just empties the adapter; with clear false it only triggers
        // a refresh.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatalist() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, set in the ViewHolder constructor,
        // so child views found earlier are reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
