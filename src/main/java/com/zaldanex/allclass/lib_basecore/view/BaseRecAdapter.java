/*
 * RecyclerView adapter base that leaves holder creation and binding to subclasses.
 * onCreateViewHolder stores the parent and then calls onCreateHolder, and onBindViewHolder passes
 * the list item at the position to onHolder. The list is kept as given, not copied, so changes to
 * it show after a notify call.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 通用适配器：子类创建 Holder 并绑定数据
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    protected List<T> list;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getViewByRes reads this field, so it can only be called once onCreateViewHolder has run
        // at least once.
        this.parent = parent;
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 在 onCreateHolder 中调用：按父布局加载条目布局
     */
    protected View getViewByRes(@LayoutRes int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    public abstract void onHolder(K holder, T item, int position);

    public abstract K onCreateHolder();
}
