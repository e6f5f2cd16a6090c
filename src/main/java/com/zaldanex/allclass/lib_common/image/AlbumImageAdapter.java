/*
 * Drives the photo grid. allMedias holds the shown items, and selectMedias holds the picked ones
 * in pick order, capped at maxSelect. A camera entry uses view type 1 and the camera layout; every
 * other item is an image cell. An image cell's check tap reaches itemCallback, which checks the
 * size, toggles the pick through setSelectMedias and reports the count to the IAlbumChooser. Picks
 * are matched by path, and each item's isSelect flag is kept in step with selectMedias.
 */
package com.zaldanex.allclass.lib_common.image;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils;
import com.zaldanex.allclass.lib_basecore.utils.ToastUtils;
import com.zaldanex.allclass.lib_common.AppContext;
import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AlbumImageItem> allMedias = new ArrayList<>();
    private List<AlbumImageItem> selectMedias = new ArrayList<>();
    private IAlbumChooser albumChooser;
    private int maxSelect;
    public AlbumImageAdapter(int maxSelect){
        this.maxSelect = maxSelect;
    }

    /**
     * 更新数据源
     */
    public void updateAdapter(ArrayList<AlbumImageItem> medias) {
        // Copies the given items into its own list, while selectMedias is left untouched, so picks
        // survive a switch of folder.
        allMedias.clear();
        if (medias != null) {
            allMedias.addAll(medias);
        }
        notifyDataSetChanged();
        if (albumChooser != null) {
            albumChooser.updateSelectNum(selectMedias == null ? 0 : selectMedias.size());
        }
    }

    public void clearData() {
        allMedias.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View camera = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_opencamera_item, parent, false);
            holder = new OpenCameraViewHolder(this,camera);
        } else {
            View image = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_image_item, parent, false);
            holder = new ImageViewHolder(this, image);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 0, the image layout.
        return (position >= 0 && position < allMedias.size() && allMedias.get(position).isOpenCamera) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= allMedias.size()) {
            return;
        }
        AlbumImageItem media = allMedias.get(position);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            imageHolder.setItemCallback(itemCallback);
            imageHolder.bindViewHolder(media);
            // The badge shows the 1-based pick order; for example, the third picked item shows
            // "3", and unpicked items show empty text.
            imageHolder.check_image.setText(media.isSelect ? String.valueOf(isSelect(media) + 1) : "");
            // For an unpicked cell, the mask appears once the limit is reached; for example, with
            // maxSelect 9 and 9 picks, every unpicked cell is masked. Picked cells keep the mask
            // that setSelect showed.
            if (!media.isSelect) {
                imageHolder.mask_view.setVisibility(maxSelect > selectMedias.size() ? View.GONE : View.VISIBLE);
            }
        } else if (holder instanceof OpenCameraViewHolder) {
            OpenCameraViewHolder cameraHolder = (OpenCameraViewHolder) holder;
            cameraHolder.setItemCallback(itemCallback);
        }
    }

    /**
     * 校验图片大小是否在限制内
     */
    public static boolean isImageSizeValid(long size) {
        // A size of 0 is rejected without a toast.
        if (size == 0) {
            return false;
        }
        // The limit is 40 MB, or 41,943,040 bytes. tipSize then comes out as 40.0, so "%.1f"
        // prints "40.0" and the replace trims it to "40". The K and byte branches apply only to
        // limits under about 0.1 MB.
        long maxSize = 40 * 1024 * 1024;
        if (maxSize < size) {

            String tip;
            float tipSize = (maxSize / 1024f) / 1024f;
            if (tipSize >= 0.1) {
                tip = String.format("请选择%.1fM以内的图片哦~", tipSize);
                tip = tip.replace(".0","");
            } else {
                tipSize = maxSize / 1024f;
                if (tipSize >= 0.1) {
                    tip = String.format("请选择%.1fK以内的图片哦~", tipSize);
                    tip = tip.replace(".0","");
                } else {
                    tip = String.format("请选择%d字节以内的图片哦~", (int) maxSize);
                }
            }

            tip = TextUtils.isEmpty(tip)?"图片尺寸过大，请重新选择":tip;
            ToastUtils.showText(AppContext.context, tip);
            return false;
        }

        return true;
    }

    private ImageViewHolder.ImageItemCallback itemCallback = new ImageViewHolder.ImageItemCallback() {
        @Override
        public void onCheckItemClick(ImageViewHolder holder) {
            AlbumImageItem item = holder.getItem();
            if (item == null) {
                return;
            }
            // The size check applies only when adding a pick, so an already picked item can always
            // be unpicked.
            if (isSelect(item) < 0 && !isImageSizeValid(item.size)) {
                return;
            }
            setSelectMedias(item);

            if (albumChooser != null) {
                albumChooser.updateSelectNum(selectMedias == null ? 0 : selectMedias.size());
            }
        }

        @Override
        public void onItemClick(ImageViewHolder holder) {
        }

        @Override
        public void openCamera() {
            if (albumChooser != null) {
                albumChooser.openCamera();
            }
        }
    };

    public void setAlbumChooser(IAlbumChooser albumChooser) {
        this.albumChooser = albumChooser;
    }


    /**
     * 设置选中后的列表状态
     */
    public void setSelectMedias(AlbumImageItem img) {
        // Toggles a pick. An unpicked item is added only while under maxSelect, otherwise a toast
        // is shown; adding clears isDel and sets isSelect. A picked item is removed by its index
        // and has its flag cleared. The full redraw renumbers every badge.
        if (img == null) {
            return;
        }
        int index = isSelect(img);
        if (index == -1) {
            if (selectMedias.size() >= maxSelect) {
                ToastUtils.showText(AppContext.context, String.format(Locale.CHINA, "最多支持选择%d张哦~", maxSelect));
                return;
            }
            img.isDel = false;
            img.isSelect = true;
            selectMedias.add(img);
        } else {
            AlbumImageItem model = selectMedias.remove(index);
            if (model != null) {
                model.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    public int isSelect(AlbumImageItem img) {
        //空指针保护
        if (selectMedias == null) {
            return -1;
        }
        // Compares by path, so a different object with the same path counts as already picked.
        for (int i = 0; i < selectMedias.size(); i++) {
            if (selectMedias.get(i).path.equals(img.path)) {
                return i;
            }
        }
        return -1;
    }

    public interface IAlbumChooser {
        void updateSelectNum(int size);

        void openCamera();
    }


    @Override
    public int getItemCount() {
        return allMedias == null ? 0 : allMedias.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<AlbumImageItem> getSelectMedias() {
        return selectMedias;
    }

    /**
     * Inserts into the picks at a position clamped to the list size, where a negative position
     * appends; for example, position 5 with 2 picks inserts at index 2. It does not set isSelect,
     * check maxSelect or redraw.
     */
    public void appendSelectItem(AlbumImageItem localPathItem, int position) {
        if (localPathItem == null) {
            return;
        }
        position = position < 0 ? selectMedias.size() : position; // 位置小于0时追加到末尾
        selectMedias.add(Math.min(position, selectMedias.size()), localPathItem);
    }

    int getItemHeight() {
        // Cell height is a quarter of the screen width minus 3 px; for example, a width of 1080
        // gives 267.
        return DeviceUtils.getScreenWidth(AppContext.context) / 4 - 3;
    }
}
