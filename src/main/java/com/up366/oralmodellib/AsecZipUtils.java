/*
 * Extracts a zip file into a directory in one pass. Entries are read in order from a
 * ZipInputStream, and each is resolved against destDir and checked by canonical path before
 * anything is written. Directories are created, and file entries are copied through one shared 4
 * KB buffer. Both streams are closed in finally blocks, so a failure part way leaves the files
 * already written in place.
 */
package com.up366.oralmodellib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the speech model zip.
 */
public class AsecZipUtils {

    /**
     * Unpacks every entry of the zip into destDir (made when missing). An entry whose path would
     * leave destDir stops the unpacking with an IOException.
     */
    public static void unZip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't make " + destDir);
        }
        // The trailing separator makes the prefix test exact, so a sibling folder such as dest2
        // does not pass as being inside dest.
        String basePath = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // The result of this call is not checked; a later file inside this directory
                    // still creates its missing parents.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file at the target is overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // zin.read returns -1 at the end of the current entry, not at the end of the
                    // whole zip.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
