/*
 * A named album folder holding its media items. getMedias recreates the list if the field was set
 * to null, so callers of it get a list.
 */
package com.zaldanex.allclass.lib_common.image;

import java.util.ArrayList;

public class AlbumClassItem {

    public AlbumClassItem(String name) {
        this.name = name;
    }

    ArrayList<AlbumImageItem> medias = new ArrayList<>();

    public void addMedias(AlbumImageItem media) {
        medias.add(media);
    }

    public ArrayList<AlbumImageItem> getMedias() {
        if (medias == null) {
            medias = new ArrayList<>();
        }
        return medias;
    }


    public String name;
}
