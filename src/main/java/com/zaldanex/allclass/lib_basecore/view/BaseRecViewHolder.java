/*
 * Bare RecyclerView view holder that only keeps the item view passed in.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
