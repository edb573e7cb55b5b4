/*
 * Holds image attachments in a list that starts empty; the getter returns that same list, not a
 * copy.
 */
package com.up366.logic.course.logic.imgupload;

import java.util.ArrayList;
import java.util.List;

public class ImagesUpload {
    private List<ImageAttachInfo> attachUrls = new ArrayList<>();

    public List<ImageAttachInfo> getAttachUrls() {
        return attachUrls;
    }
}
