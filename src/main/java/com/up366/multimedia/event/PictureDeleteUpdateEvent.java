/*
 * Mutable event pairing a list of album image items with a view id string. Both are kept by
 * reference, not copied, and either can be replaced through its setter after construction, so a
 * receiver sees whatever was set last.
 */
package com.up366.multimedia.event;

import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public class PictureDeleteUpdateEvent {

    private ArrayList<AlbumHelper.ImageItem> imageItems;
    private String viewId;

    public PictureDeleteUpdateEvent(ArrayList<AlbumHelper.ImageItem> imageItems, String viewId){
        this.imageItems = imageItems;
        this.viewId = viewId;
    }

    public ArrayList<AlbumHelper.ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(ArrayList<AlbumHelper.ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
}
