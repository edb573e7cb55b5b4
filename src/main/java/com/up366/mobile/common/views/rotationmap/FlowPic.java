/*
 * Plain holder for one carousel entry: the image URL RotationMapView loads into a page, the
 * forward URL it opens when that page is tapped, and a display order number.
 */
package com.up366.mobile.common.views.rotationmap;

public class FlowPic {
    private String resUrl;
    private String forwordUrl;
    private int displayOrder;

    public void setResUrl(String url) {
        this.resUrl = url;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setForwordUrl(String url) {
        this.forwordUrl = url;
    }

    public String getForwordUrl() {
        return forwordUrl;
    }

    public void setDisplayOrder(int order) {
        this.displayOrder = order;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
