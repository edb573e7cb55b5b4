/*
 * Holds a mutable list of image attachment info; it starts empty and the getter hands it out
 * directly.
 */
package com.up366.ismart.course.logic.imgupload;

import java.util.ArrayList;
import java.util.List;

public class ImagesUpload {

    private List<ImageAttachInfo> attachUrls = new ArrayList<ImageAttachInfo>();

    public List<ImageAttachInfo> getAttachUrls() {
        return attachUrls;
    }
}
