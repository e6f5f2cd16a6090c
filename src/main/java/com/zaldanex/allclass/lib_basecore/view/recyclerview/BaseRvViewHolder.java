/*
 * A holder that keeps a reference back to the BaseRvItemView that built it, so adapter callbacks
 * given only the holder can reach that item view through getBaseView.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRvViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View view;
    public BaseRvItemView baseView;

    public BaseRvViewHolder(BaseRvItemView baseRvItemView,Context context, @NonNull View itemView) {
        super(itemView);

        this.view = itemView;
        this.context = context;
        this.baseView = baseRvItemView;
    }

    public BaseRvItemView getBaseView() {
        return baseView;
    }
}
