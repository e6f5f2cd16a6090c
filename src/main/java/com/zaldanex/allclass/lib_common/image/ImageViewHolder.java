/*
 * Grid cell for one image. It holds the bound item, a cover view, a check badge and a mask, and
 * forwards taps on the root view or the check container to an ImageItemCallback. The adapter sets
 * the callback and calls bindViewHolder on each bind. getItem then hands the bound item to the
 * callback.
 */
package com.zaldanex.allclass.lib_common.image;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldanex.allclass.lib_baseimage.ImageLoader;
import com.zaldanex.allclass.lib_common.R;
import com.iqiyi.common.utils.FastClickListener;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    private AlbumImageItem media;
    public SimpleDraweeView media_image;
    public AppCompatTextView check_image;
    public View mask_view;
    public FrameLayout checkContainer;
    private ImageItemCallback itemCallback;

    public ImageViewHolder(AlbumImageAdapter adapter, View itemView) {
        super(itemView);
        media_image = (SimpleDraweeView) itemView.findViewById(R.id.media_image);
        check_image = (AppCompatTextView) itemView.findViewById(R.id.check_image);
        mask_view = itemView.findViewById(R.id.mask_view);
        checkContainer = (FrameLayout) itemView.findViewById(R.id.fl_check_img);
        // Gives each cell the fixed height that the adapter computes from the screen width.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getItemHeight()));
        initOnClick(itemView);
    }


    private void initOnClick(View view) {
        // A single listener serves both the root view and the check container, and it tells them
        // apart by view id.
        FastClickListener clickListener = new FastClickListener(){
            @Override
            public void onItemClick(View v) {
                if(v == null){
                    return;
                }
                int id = v.getId();
                if (id == R.id.root) {
                    if (itemCallback != null) {
                        itemCallback.onItemClick(ImageViewHolder.this);
                    }
                } else if (id == R.id.fl_check_img) {
                    if (itemCallback != null) {
                        itemCallback.onCheckItemClick(ImageViewHolder.this);
                    }
                }
            }
        };
        view.findViewById(R.id.root).setOnClickListener(clickListener);
        checkContainer.setOnClickListener(clickListener);
    }

    public void bindViewHolder(AlbumImageItem media) {
        if (media == null) {
            return;
        }
        AlbumImageItem oldMedia = this.media;
        this.media = media;

        // Reloads the picture only when the bound id changes, so rebinding after a pick toggle
        // keeps the loaded image. A different item with an equal id also keeps the old picture.
        if(oldMedia==null || oldMedia.id!=media.id) {
            ImageLoader.displayFixsizeImage(media_image, media.path, null);
        }
        setSelect(media.isSelect);
    }

    public void setItemCallback(ImageItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Shows and enables the mask only for picked items; the adapter may then also show it on
     * unpicked items once the pick limit is reached.
     */
    public void setSelect(boolean isSelect) {
        check_image.setSelected(isSelect);
        mask_view.setEnabled(isSelect);
        mask_view.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    public AlbumImageItem getItem() {
        return media;
    }

    public interface ImageItemCallback {
        void onItemClick(ImageViewHolder holder);

        void onCheckItemClick(ImageViewHolder holder);

        void openCamera();
    }
}
