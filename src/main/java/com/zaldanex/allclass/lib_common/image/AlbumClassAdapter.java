/*
 * Backs a list of album folders, where each row shows a cover image, the folder name, its media
 * count, and a marker on the selected row. The folder list comes from the constructor or
 * updateAdapter. If none is set, getFolders creates a one-entry list holding a folder titled with
 * album_choose_title. lastSelected is the shared state: setSelectIndex changes it and redraws,
 * getView shows the indicator on that row, and getSelectMedias returns that folder's media.
 */
package com.zaldanex.allclass.lib_common.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldanex.allclass.lib_baseimage.ImageLoader;
import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;

public class AlbumClassAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AlbumClassItem> folders;

    public AlbumClassAdapter(ArrayList<AlbumClassItem> folders, Context mContext) {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folders = folders;
        this.mContext = mContext;
    }

    public ArrayList<AlbumClassItem> getFolders(Context context) {
        if (folders == null) {
            folders = new ArrayList<>();
            AlbumClassItem model = new AlbumClassItem(context.getString(R.string.album_choose_title));
            folders.add(model);
        }
        return folders;
    }

    /**
     * Finds the first folder whose name equals the album_choose_title string and puts the item at
     * index 0, but only when it is the camera entry; any other item is not added anywhere.
     */
    void addImageItemToallFolder(Context context, AlbumImageItem item) {
        ArrayList<AlbumClassItem> folders = getFolders(context);
        for (int i = 0; i < folders.size(); i++) {
            AlbumClassItem AlbumClassItem = folders.get(i);
            if (folders.get(i).name.equals(context.getString(R.string.album_choose_title))) {
                if (AlbumClassItem.medias == null) {
                    AlbumClassItem.medias = new ArrayList<>();
                }
                if (item.isOpenCamera) {
                    AlbumClassItem.medias.add(0, item);
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public AlbumClassItem getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void updateAdapter(ArrayList<AlbumClassItem> folders) {
        if (this.folders != null) {
            this.folders.clear();
        }
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.album_class_item, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cover is the first media, unless that is the camera entry and another item follows.
        // For example, [camera, a.jpg] shows a.jpg, while a folder holding only [camera] loads the
        // camera entry's path.
        AlbumClassItem folder = getItem(i);
        if (folder.getMedias().size() > 0) {
            AlbumImageItem media = folder.getMedias().get(0);
            if (media.isOpenCamera && folder.getMedias().size() > 1) {
                media = folder.getMedias().get(1);
            }
            // Builds a file URI by prefixing the raw path, so path is expected to be an absolute
            // filesystem path.
            ImageLoader.displayImage(holder.cover, Uri.parse("file://" + media.path));
        } else {
            holder.cover.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.place_cover_default));
        }
        holder.name.setText(folder.name);
        holder.size.setText(String.valueOf(folder.getMedias().size()));

        if (lastSelected == i) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    /**
     * Caches a row's child views; the constructor stores itself as the row's tag, so getView can
     * read it back from a recycled row.
     */
    class ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        ViewHolder(View view) {
            cover = (SimpleDraweeView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }
    }

    /**
     * Index of the highlighted folder, starting at the first one. It is not checked against the
     * list size, so getSelectMedias needs it to be in range.
     */
    int lastSelected = 0;

    /**
     * Returns early when the index is unchanged, which avoids a needless full redraw.
     */
    public void setSelectIndex(int i) {
        if (lastSelected == i) {
            return;
        }
        lastSelected = i;
        notifyDataSetChanged();
    }

    public ArrayList<AlbumImageItem> getSelectMedias() {
        return folders.get(lastSelected).getMedias();
    }
}
