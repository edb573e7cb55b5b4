/*
 * Unpacks a zip archive into a folder, either on the calling thread (unzipSync) or on a background
 * task posted through TaskUtils (unzip). The async path only wraps the sync one: unzipSync does
 * the work and reports progress, and unzip turns its outcome into exactly one onFail or onSuccess
 * call. unzipSync first copies the entry list so it knows the total for percentages. It then
 * checks that each entry's resolved path stays inside the destination before writing anything for
 * that entry.
 */
package com.up366.common.download;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files.
 */
public class ZipHelper {

    public interface ZipCallback {
        void onSuccess();

        void onFail(Exception e);

        /**
         * Share of the entries unpacked so far, 0 to 100.
         */
        void onProgress(int p);
    }

    /**
     * Unpacks on a background thread; the callback is called there too.
     */
    public static void unzip(final String zipPath, final String destDir, final ZipCallback callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // Unlike unzipSync, this path calls onFail and onSuccess without a null check, so
                // callback must not be null here.
                try {
                    unzipSync(zipPath, destDir, callback);
                } catch (Exception e) {
                    callback.onFail(e);
                    return;
                }
                // Reached only when unzipSync returned normally. An exception thrown by onSuccess
                // itself is therefore not turned into an onFail call.
                callback.onSuccess();
            }
        });
    }

    /**
     * Unpacks every entry of the zip into destDir (made when missing) on the calling thread. An
     * entry whose path would leave destDir stops it with an IOException. callback may be null; only
     * its onProgress is called.
     */
    public static void unzipSync(String zipPath, String destDir, ZipCallback callback) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't make " + destDir);
        }
        // The trailing separator keeps a sibling folder from passing the prefix test: with
        // basePath "/a/dest/", the path "/a/dest2/x" is rejected.
        String basePath = dest.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            // Copied into a list first, because the total entry count is needed to turn entries
            // done into a percent.
            List<? extends ZipEntry> entries = list(zip);
            byte[] buffer = new byte[8192];
            int done = 0;
            int lastPercent = -1;
            for (ZipEntry entry : entries) {
                File target = new File(dest, entry.getName());
                // getCanonicalPath resolves "..", so an entry named "../x" resolves outside
                // basePath and stops the whole unzip before anything is written for it.
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made here because an archive may list a file before its
                    // folder entry, or omit folder entries entirely.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
                done++;
                // Integer division gives whole percents. With 3 entries this reports 33, 66 and
                // 100. With 1000 entries the first entry gives 0, and repeated values are skipped,
                // so there are at most 101 calls.
                int percent = done * 100 / entries.size();
                if (callback != null && percent != lastPercent) {
                    lastPercent = percent;
                    callback.onProgress(percent);
                }
            }
        } finally {
            // Closing in finally releases the archive even when the path check or a write throws.
            zip.close();
        }
    }

    /**
     * Drains the enumeration into a list so the loop can use size() and plain iteration.
     */
    private static List<? extends ZipEntry> list(ZipFile zip) {
        List<ZipEntry> entries = new ArrayList<ZipEntry>();
        Enumeration<? extends ZipEntry> en = zip.entries();
        while (en.hasMoreElements()) {
            entries.add(en.nextElement());
        }
        return entries;
    }
}
