/*
 * A picture path with a selection flag; the no-argument constructor leaves path null.
 */
package com.zaldanex.allclass.lib_common.image;

/**
 * 图片
 */
public class ImageItem {
    public String path;

    /**
     * 当前item是否被选中
     */
    public boolean isSelect = false;

    public ImageItem(String path) {
        this.path = path;
    }

    public ImageItem() {
    }

}
