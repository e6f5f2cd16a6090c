/*
 * Grid cell for the camera entry: it takes the same fixed height as image cells, and a tap on its
 * root view calls openCamera on the callback the adapter sets. bindViewHolder ignores its
 * argument, and the adapter does not call it.
 */
package com.zaldanex.allclass.lib_common.image;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_common.R;
import com.iqiyi.common.utils.FastClickListener;

public class OpenCameraViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until setItemCallback runs, so taps that arrive before that do nothing.
     */
    private  ImageViewHolder.ImageItemCallback itemCallback;

    public OpenCameraViewHolder(AlbumImageAdapter adapter, View itemView) {
        super(itemView);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getItemHeight()));
        initOnClick(itemView);

    }

    private void initOnClick(View view) {
        FastClickListener clickListener = new FastClickListener(){
            @Override
            public void onItemClick(View v) {
                if(v == null){
                    return;
                }
                int id = v.getId();
                if (id == R.id.root) {
                    if (itemCallback != null) {
                        itemCallback.openCamera();
                    }
                }
            }
        };
        view.findViewById(R.id.root).setOnClickListener(clickListener);
    }

    public void setItemCallback(ImageViewHolder.ImageItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void bindViewHolder(AlbumImageItem media) {
    }
}
