/*
 * Fetches a URL in a task posted with TaskUtils.postGlobleTask and reports the outcome through
 * ICallbackCodeInfo.onResult(code, info), posted with TaskUtils.postMainTask. The codes are 0 with
 * the body text or the local path, -1 on any exception, -2 with the status for codes other than
 * 200 and 302, and -3 when a 302 points back to the same URL. The instance method keeps the body
 * in memory as a String. The static overload streams it to a temporary file and then copies that
 * file to the requested path. Both follow a 302 by calling themselves again with the Location
 * header, which posts a new task for the redirected URL.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadStringHelper {

    public void load(final String url, final ICallbackCodeInfo info) {
        TaskUtils.postGlobleTask(() -> {
            HttpURLConnection conn = null;
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                URL mURL = new URL(url);
                conn = (HttpURLConnection) mURL.openConnection();
                // Only the read timeout is set, to 3000 ms; the connect timeout keeps the
                // connection's default.
                conn.setReadTimeout(3000);
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    is = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    // An effectively final alias is needed so the result lambda can capture the
                    // buffer, because baos itself is reassigned from null.
                    final ByteArrayOutputStream content = baos;
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                        // The check runs after each write, so the limit applies to the running
                        // total. Once it passes 102400 bytes, the Content-Length header is
                        // reported and the throw lands in the catch, giving code -1.
                        if (baos.size() > 100 * 1024) { // limited 100k
                            OpLog.report("Illegal-Download-String-Length", "Content-Length:" + conn.getHeaderField("Content-Length"));
                            throw new IllegalStateException();
                        }
                    }
                    // The bytes are decoded with the platform default charset.
                    TaskUtils.postMainTask(() -> info.onResult(0, new String(content.toByteArray())));
                } else if (responseCode == 302) {
                    String locationUrl = conn.getHeaderField("Location");
                    // A Location equal to the requested URL ends with -3 instead of requesting the
                    // same URL again.
                    if (url.equals(locationUrl)) {
                        TaskUtils.postMainTask(() -> info.onResult(-3, "responseCode:" + responseCode + " url:" + url));
                    } else {
                        // The redirect runs as a new posted task with the same callback. This
                        // connection is still closed by the finally block below.
                        load(locationUrl, info);
                    }
                } else {
                    TaskUtils.postMainTask(() -> info.onResult(-2, "responseCode:" + responseCode));
                }
            } catch (Exception e) {
                // This variant passes null as the info on failure, whereas the file variant passes
                // the exception message.
                TaskUtils.postMainTask(() -> info.onResult(-1, null));
            } finally {
                IOUtils.close(baos);
                IOUtils.close(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    public static void load(final String url, final String local, final ICallbackCodeInfo info) {
        TaskUtils.postGlobleTask(() -> {
            // The destination's parent directory is created before any network access, so it
            // exists even if the download fails.
            FileUtilsUp.mkdirParentDir(local);
            // The temp name is the MD5 of the local path inside the "net" folder of the HTTP cache
            // directory. Each destination therefore always maps to the same temp file, and
            // different destinations get different ones.
            String tempPath = FileUtilsUp.join(GB.getCallBack().getHttpCacheDir(), "net", MD5.md5(local));
            FileUtilsUp.mkdirParentDir(tempPath);

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL mURL = new URL(url);
                conn = (HttpURLConnection) mURL.openConnection();
                conn.setReadTimeout(3000);
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    is = conn.getInputStream();
                    // Clears whatever an earlier attempt left at the temp path before writing
                    // anew.
                    FileUtilsUp.deleteDirOrFile(tempPath);
                    fos = new FileOutputStream(tempPath);
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // The destination is written only after the whole body is flushed to the temp
                    // file. A failure mid-stream leaves the local path untouched.
                    FileUtilsUp.copyFileOrDir(tempPath, local);
                    Logger.info("TAG - 2019/2/20 - DownloadStringHelper - load - ok! " + local);
                    TaskUtils.postMainTask(() -> info.onResult(0, local));
                } else if (responseCode == 302) {
                    String locationUrl = conn.getHeaderField("Location");
                    if (url.equals(locationUrl)) {
                        TaskUtils.postMainTask(() -> info.onResult(-3, "responseCode:" + responseCode + " url:" + url));
                    } else {
                        load(locationUrl, local, info);
                    }
                } else {
                    TaskUtils.postMainTask(() -> info.onResult(-2, "responseCode:" + responseCode));
                }
            } catch (Exception e) {
                Logger.error("TAG - 2018/7/14 - DownloadStringHelper - load - " + e.getMessage(), e);
                // The failure info is the exception message, which may itself be null.
                TaskUtils.postMainTask(() -> info.onResult(-1, e.getMessage()));
            } finally {
                IOUtils.close(fos);
                IOUtils.close(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
