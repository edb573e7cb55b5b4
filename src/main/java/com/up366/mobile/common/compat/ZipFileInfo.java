/*
 * An immutable event carrying a file name and a byte size; both are fixed at construction and only
 * read back.
 */
package com.up366.mobile.common.compat;

/**
 * Posted while files are being packed before an upload: the file being added and its size in
 * bytes.
 */
public class ZipFileInfo {
    private final String name;
    private final long size;

    public ZipFileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
