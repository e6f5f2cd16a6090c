/*
 * Queries MediaStore's external files table through a CursorLoader and groups the rows into album
 * folders. onLoadFinished keeps only non-empty image rows whose display name ends in .jpg, .png or
 * .jpeg. Each kept item is filed into an all folder, an image folder, and a folder named after its
 * parent directory. Each item is reported to the DataCallback as it is created, and the finished
 * folder list then goes to onData. The last cursor is kept in a field so that close can release
 * it.
 */
package com.zaldanex.allclass.lib_common.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;

public class AlbumDataLoader implements LoaderManager.LoaderCallbacks {

    private Context mContext;
    /**
     * Columns requested for each row; PARENT is fetched, but the folder name is taken from the
     * file path by getParent.
     */
    String[] MEDIA_PROJECTION = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.PARENT};
    private DataCallback mLoader;

    public AlbumDataLoader(Context context, DataCallback loader) {
        super();
        this.mContext = context;
        this.mLoader = loader;
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Selects rows of media_type 1 or 3, newest first by DATE_ADDED, so every folder lists its
        // items in that order.
        return new CursorLoader(
                mContext, contentUri,
                MEDIA_PROJECTION, "media_type=1 OR media_type=3"
                , null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    private Cursor cursor;

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        try {
            ArrayList<AlbumClassItem> models = new ArrayList<>();
            AlbumClassItem all = new AlbumClassItem(mContext.getResources().getString(R.string.album_choose_title));
            AlbumClassItem image = new AlbumClassItem(mContext.getResources().getString(R.string.album_choose_image));

            models.add(all);
            models.add(image);
            cursor = ((Cursor) o);
            // Rewinds before iterating, so the loop starts at the first row even if this cursor
            // was already read.
            cursor.moveToPosition(-1);
            AlbumImageItem mediaItem;
            while (cursor.moveToNext()) {
                String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                long mediaAddTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                long mediaSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                // Skips rows with a size below 1, a type other than 1, or a missing path or name,
                // so the media_type 3 rows matched by the query never reach any folder.
                if (mediaSize < 1 || mediaType != 1 || mediaPath == null || mediaPath.equals("") || mediaName == null) { //空数据或非图片数据剔除
                    continue;
                }
                String lowerCaseName = mediaName.toLowerCase().trim();
                boolean isJpg = lowerCaseName.endsWith(".jpg");
                boolean isPng = lowerCaseName.endsWith(".png");
                boolean isJpeg = lowerCaseName.endsWith(".jpeg");
                if (!isJpg && !isPng && !isJpeg) {  // 只显示jpg png jpeg格式
                    continue;
                }
                String parent = getParent(mediaPath);
                mediaItem = new AlbumImageItem(mediaPath, mediaName, mediaAddTime, mediaType, mediaId, parent, mediaSize);
                if (mLoader != null) {
                    mLoader.onMediaCreated(mediaItem);
                }
                all.addMedias(mediaItem);
                // The filter above already limits mediaType to 1, so this branch runs for every
                // kept item.
                if (mediaItem.mediaType == 1) {
                    image.addMedias(mediaItem);
                }
                // hasDir matches by name across every folder, including the two fixed ones, so a
                // directory whose name equals either title string is merged into that folder.
                int indexDir = hasDir(models, parent);
                if (indexDir != -1) {
                    models.get(indexDir).addMedias(mediaItem);
                } else {
                    AlbumClassItem m = new AlbumClassItem(parent);
                    m.addMedias(mediaItem);
                    models.add(m);
                }
            }
            // Reached only after the whole cursor is read; if anything in the loop throws, the
            // stack trace is printed and onData is not called for this load.
            mLoader.onData(models);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Closes the last delivered cursor and clears the field; any exception thrown while closing is
     * swallowed.
     */
    public void close() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        } catch (Exception e) {
        }
    }

    /**
     * Returns the second-to-last path segment, so "/storage/emulated/0/DCIM/Camera/a.jpg" gives
     * "Camera". A path without a slash splits into one element, and index -1 throws.
     */
    public String getParent(String path) {
        String[] array = path.split("/");
        return array[array.length - 2];
    }

    /**
     * Linear search returning the index of the first folder whose name equals key, or -1 if none
     * does.
     */
    public int hasDir(ArrayList<AlbumClassItem> concurrentMap, String key) {
        for (int index = 0; index < concurrentMap.size(); index++) {
            AlbumClassItem model = concurrentMap.get(index);
            if (model.name.equals(key)) {
                return index;
            }
        }
        return -1;
    }

    public interface DataCallback {
        void onData(ArrayList<AlbumClassItem> models);

        void onMediaCreated(AlbumImageItem mediaItem);
    }
}
