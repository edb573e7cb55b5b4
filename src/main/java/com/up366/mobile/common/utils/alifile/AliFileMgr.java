/*
 * Uploads local files to Alibaba Cloud OSS with temporary STS credentials and builds download URLs
 * for them, keeping all state in static fields. uploadFile checks isHasExpiration, refreshes the
 * credentials through initSTSInfo and initWithSTS when needed, then sends the file asynchronously
 * and reports to an AliFileOSSPrgoressCallBack. getObjectKey derives a key from the current date,
 * the user id, the file's MD5 and its length, which lets getDownloadUrlByFilePath rebuild the key
 * of a default upload.
 */
package com.up366.mobile.common.utils.alifile;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.logic.common.utils.PreferenceUtils;

import java.io.File;
import java.util.Date;

public class AliFileMgr {
    private static OSS ossClient;
    private static boolean initOSSService = false;
    private static String bucketName;
    /**
     * NTP time in milliseconds when the token expires; starting at 0 makes isHasExpiration true,
     * so the first upload always fetches a token.
     */
    private static long expirationTime = 0;
    /**
     * Cached download URL prefix; empty means getDownloadUrl still has to resolve it, and
     * initWithSTS replaces it with the bucket URL.
     */
    private static String preUrl = "";
    private static final String downUrlPre = "https://download-bucket.example/";
    private static final String downUrlPreTest = "http://test-bucket.example/";

    public static void uploadFile(String localUrl, final AliFileOSSPrgoressCallBack ossPrgoressCallBack) {
        uploadFile(localUrl, getObjectKey(localUrl, null), ossPrgoressCallBack);
    }

    public static void uploadFile(String localUrl, String objectKey, final AliFileOSSPrgoressCallBack ossPrgoressCallBack) {
        // Near expiry a token request is started, the calling thread sleeps 1.5 s and the method
        // returns; the token callback calls uploadFile again only for response code 0, and
        // otherwise passes that code and info to onFailure.
        if (isHasExpiration()) {
            initSTSInfo(new ICallbackResponse<String>() {
                @Override
                public void onResult(Response response, String obj) {
                    if (response.getCode() == 0) {
                        uploadFile(localUrl, objectKey, ossPrgoressCallBack);
                    } else {
                        ossPrgoressCallBack.onFailure(null, response.getCode(), response.getInfo());
                        Logger.error("获取 Ali STS失败!");
                    }

                }
            });
            try {
                Thread.sleep(1500);
            } catch (Exception ex) {
                Logger.error("uploadFile sleep error:" + ex.getMessage(), ex);
            }
            return;
        }
        if (!initOSSService) {
            ossPrgoressCallBack.onFailure(null, -703, "上传组件初始化失败");
            Logger.error("OSSService not init.");
        }
        if (StringUtils.isEmptyOrNull(bucketName)) {
            ossPrgoressCallBack.onFailure(null, -704, "上传组件初始化失败");
            Logger.error("BucketName is empty or null");
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localUrl);

        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (ossPrgoressCallBack != null) {
                ossPrgoressCallBack.onProgress(request, currentSize, totalSize);
            }
        });

        // Failure codes are -999 while the device is connected, with whichever exception is
        // non-null logged, and -10000 when offline; both carry the same message.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (ossPrgoressCallBack != null) {
                    ossPrgoressCallBack.onSuccess(request);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (ossPrgoressCallBack != null) {
                    if (NetworkUtilsUp.isConnected()) {
                        ossPrgoressCallBack.onFailure(request, -999, "访问服务器失败，请检查网络(OSS)。");
                        Logger.error(request.getObjectKey(), clientExcepion == null ? serviceException : clientExcepion);
                    } else {
                        ossPrgoressCallBack.onFailure(request, -10000, "访问服务器失败，请检查网络(OSS)。");
                        Logger.error("网络异常：" + request.getObjectKey());
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the class, and the MD5 reads the whole file. A 2048-byte "clip.mp4" gives
     * the "yyyy/MM/dd/" folder followed by the user id, "t", the MD5 and "2048.mp4". A non-empty
     * extensionName is appended as given, so it needs its own leading dot.
     */
    public synchronized static String getObjectKey(String filePath, String extensionName) {
        File file = new File(filePath);
        String path = TimeUtils.formatTime(new Date(), "yyyy/MM/dd/");
        String md5 = MD5.md5(file);
        String objectKey = path + Auth.UID() + "t" + md5 + file.length();
        objectKey += StringUtils.isEmptyOrNull(extensionName) ? getExtensionName(filePath) : extensionName;
        return objectKey;
    }

    public static String getDownloadUrlByFilePath(String filePath) {
        return getDownloadUrlByFilePath(filePath, null);
    }

    /**
     * The key is recomputed, not looked up, and embeds today's date, so the URL matches an upload
     * only for the same unchanged file keyed on the same day with the same extension argument.
     */
    public static String getDownloadUrlByFilePath(String filePath, String extendName) {
        String oss = getObjectKey(filePath, extendName);
        return getDownloadUrl(oss);
    }

    /**
     * Uses the cached prefix when set; otherwise loads the "downUrlPre" preference, defaulting to
     * the fixed download prefix, and keeps it for later calls.
     */
    private static String getDownloadUrl(String oss) {
        if (!StringUtils.isEmptyOrNull(preUrl)) {
            return preUrl + oss;
        }
        preUrl = PreferenceUtils.getString("downUrlPre", downUrlPre);
        if ("main-host.example".contains("up366") && !"release-host.example".equals("main-host.example")) {
            preUrl = downUrlPreTest;
        } else if ("main-host.example".contains("ismart") && !"main-host.example".equals("main-host.example")) {
            preUrl = downUrlPreTest.replace("up366", "gj");
        }
        return preUrl + oss;
    }

    /**
     * Splits off the last path segment and returns its last dot-separated piece: "/a/photo.v2.jpg"
     * gives ".jpg", while "/a/README" and "/a/name." give "" because split drops trailing empty
     * pieces.
     */
    private static String getExtensionName(String filename) {
        if (StringUtils.isEmptyOrNull(filename))
            return "";
        String[] firstSplit = filename.split("/");
        String[] arr = firstSplit[firstSplit.length - 1].split("\\.");
        return arr.length == 1 ? "" : "." + arr[arr.length - 1];
    }

    /**
     * handleResponse parses the body into an AliYunToken, rebuilds the client through initWithSTS
     * and sets expirationTime 300000 ms past the current NTP time; onResponse only forwards the
     * Response with a null value, and its code decides whether uploadFile retries.
     */
    public static void initSTSInfo(final ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("https://setup.main-host.example/client/aliyuntoken/getaliyuntoken") {
            @Override
            public String handleResponse(Response response, String result) {
                AliYunToken aliYunToken = JSON.parseObject(response.getResponse(), AliYunToken.class);
                initWithSTS(aliYunToken.getTmpAkId(), aliYunToken.getTmpAkSecret(), aliYunToken.getSecurityToken(), aliYunToken.getBucketname(), aliYunToken.getDefaulthostid());
                expirationTime = TimeUtils.getCurrentNtpTimeInMillisecond() + 300000;
                // 过期时间,5分钟后
                return null;
            }

            @Override
            public void onResponse(Response response, String s) {
                callBack.onResult(response, null);
            }
        });
    }

    private static void initWithSTS(final String tmpAkId, final String tmpAkSecret, final String securityToken, String bName, String endPointUrl) {
        bucketName = bName;
        preUrl = "http://" + bName + "." + endPointUrl + "/";
        PreferenceUtils.putStringSync("downUrlPre", downUrlPre);
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = new OSSFederationToken(tmpAkId, tmpAkSecret, securityToken, String.valueOf(3600));
                return token;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(10);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(GB.getCallBack().getApplicationContext(), endPointUrl, credentialProvider, conf);
        initOSSService = true;
    }

    /**
     * True once fewer than 30 s remain, including past expiry: a token fetched at time T expires
     * at T + 300000, so uploads from T + 270001 on fetch a new one.
     */
    public static boolean isHasExpiration() {
        return expirationTime - TimeUtils.getCurrentNtpTimeInMillisecond() < 30 * 1000;
    }
}
