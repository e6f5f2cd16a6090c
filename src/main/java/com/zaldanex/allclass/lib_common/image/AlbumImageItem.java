package com.zaldanex.allclass.lib_common.image;

/**
 * 相册中的一张图片：ImageItem (path, isSelect) plus what the media store reports for it.
 * mediaType is the MediaStore.Files media type (1 = image); size is in bytes; parent is the name
 * of the folder holding the file. isOpenCamera marks the camera tile at the head of the grid.
 */
public class AlbumImageItem extends ImageItem {

    public String name;

    /**
     * Seconds since the epoch, as MediaStore's DATE_ADDED.
     */
    public long addTime;

    public int mediaType;

    public int id;

    public String parent;

    public long size;

    /**
     * 是否已从选中列表移除；选中时清为 false
     */
    public boolean isDel = false;

    /**
     * 是否为打开相机的入口
     */
    public boolean isOpenCamera = false;

    public AlbumImageItem(String path, String name, long addTime, int mediaType, int id, String parent, long size) {
        super(path);
        this.name = name;
        this.addTime = addTime;
        this.mediaType = mediaType;
        this.id = id;
        this.parent = parent;
        this.size = size;
    }
}
