/*
 * Lets each item view decide its own spacing. When the adapter is a BaseRvAdapter, the item view
 * at the child's adapter position may fill outRect and return true to take over; in every other
 * case the base decoration's zero offsets apply.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 设置item之间的间隔
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state) {
        if(parent==null)
            return;

        if(parent.getAdapter() instanceof BaseRvAdapter && parent.getChildCount()>0){
            BaseRvAdapter adapter=(BaseRvAdapter)parent.getAdapter();
            int position=parent.getChildAdapterPosition(view);
            BaseRvItemView itemView=adapter.getItemView(position);
            if(itemView!=null){
                // A false return, or no item view for this position, falls through to the default
                // below.
                if(itemView.getItemOffsets(parent,outRect,position)){
                    return ;
                }
            }
        }
        super.getItemOffsets(outRect,view,parent,state);
    }
}
