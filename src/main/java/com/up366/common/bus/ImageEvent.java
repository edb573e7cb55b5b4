/*
 * An immutable message: the URI and the status are fixed in the constructor and only read
 * afterwards.
 */
package com.up366.common.bus;

/**
 * Posted on the event bus when an image download ends: status 0 when the image is in the disk
 * cache, -1 when it failed.
 */
public class ImageEvent {

    private final String uri;
    private final int status;

    public ImageEvent(String uri, int status) {
        this.uri = uri;
        this.status = status;
    }

    public String getUri() {
        return uri;
    }

    public int getStatus() {
        return status;
    }
}
