/*
 * Uploads local files to an Alibaba Cloud OSS bucket and downloads objects from it, and fetches
 * the temporary credentials needed to do so. initSTSInfo asks the app server for an STS token,
 * then initWithSTS and initOSSService set up the shared static OSSService, bucket name, host and
 * download URL prefix. Until that has happened, uploadFile and downloadFile throw
 * IllegalStateException. Uploads are keyed by "rec_" plus the MD5 of the file content, so
 * getDownloadUrlByFilePath can rebuild the URL of an uploaded file from the same local file. The
 * transfers themselves are handed to GetAndUploadFile.
 */
package com.up366.logic.common.utils.file.alifile;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.http.HttpMgrUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.logic.speech.urlmodel.UrlAliYunToken;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class AliFileMgr {
    private static String TAG = "GetAndUploadFile";
    /**
     * Set to true only at the end of initOSSService. uploadFile and downloadFile check it before
     * using ossService, which stays null until then.
     */
    private static boolean initOSSService = false;

    private static String bucketName = null;
    private static String defaultHostId = null;
    private static OSSService ossService = null;
    /**
     * Prepended to the content MD5 to form every object key that uploadFile writes and that
     * getDownloadUrlByFilePath computes. If it changes, keys for files uploaded earlier no longer
     * match.
     */
    private static String prefix = "rec_";
    /**
     * Stays 0 until initSTSInfo succeeds, so isHasExpiration reports true before the first token
     * has been fetched.
     */
    private static long expirationTime = 0; // token 过期时间（毫秒）
    /**
     * Replaced in initOSSService. getDownloadUrl appends the object key to it.
     */
    private static String downUrlPre = "http:// <你的bucket名字>.region.aliyuncs.com/"; // 文件访问域名 前缀

    public static void uploadFile(String filePath, String mimeType, SaveCallback callback) {
        if (!initOSSService) {
            throw new IllegalStateException("OSSService not init.");
        }
        OSSBucket bucket = ossService.getOssBucket(bucketName);

        // The key depends only on the file's bytes, so the same content uploaded from two
        // different paths maps to one object, "rec_" followed by its MD5 digest.
        String objectId = prefix + MD5.MD5DigestFile(new File(filePath));

        // A null callback is replaced by one that only logs progress and the outcome, so the
        // caller gets no notification.
        if (callback == null) {
            callback = new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: "
                            + totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                    ossException.printStackTrace();
                }
            };
        }
        // Both null and empty strings take the fallback type.
        if (StringUtils.isEmptyOrNull(mimeType)) {
            mimeType = "raw/binary"; // 自定义 上传文件类型
        }
        GetAndUploadFile.resumableUpload(ossService, bucket, objectId, filePath, mimeType, callback);
    }

    public static String getDownloadUrl(String objectId) {
        return downUrlPre + objectId;
    }

    /**
     * Hashes the file again, so the file must still exist with unchanged content to give the URL
     * it was uploaded under.
     */
    public static String getDownloadUrlByFilePath(String filePath) {
        return getDownloadUrl(prefix + MD5.MD5DigestFile(new File(filePath)));
    }

    public static void downloadFile(String filePath, String objectId, GetFileCallback callback) {
        if (!initOSSService) {
            throw new IllegalStateException("OSSService not init.");
        }
        OSSBucket bucket = ossService.getOssBucket(bucketName);
        // Same fallback as in uploadFile: a null callback becomes one that only logs.
        if (callback == null) {
            callback = new GetFileCallback() {
                @Override
                public void onSuccess(String objectKey, String filePath) {
                    Log.d(TAG, "[onSuccess] - " + objectKey + " storage path: " + filePath);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current download: " + objectKey + " bytes:" + byteCount
                            + " in total:" + totalSize);

                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - download " + objectKey + " failed!\n" + ossException.toString());
                    ossException.printStackTrace();
                }
            };
        }
        GetAndUploadFile.resumableDownloadWithSpecConfig(ossService, bucket, objectId, filePath, callback);
    }

    /**
     * Sets the service to use federation tokens. The getter returns the same four values captured
     * here every time the SDK asks, so new credentials need another call to initSTSInfo.
     */
    private static void initWithSTS(Context context, final String tmpAkId, final String tmpAkSecret, final String securityToken,
                                    final long expiration, String bucketname, String defaulthostid, long curTime) {
        initOSSService(context, bucketname, defaulthostid, curTime);
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() { // Federated application server authorization
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(tmpAkId, tmpAkSecret, securityToken, expiration);
            }
        });
    }

    // user AK and SCRKEY
    public static void initWithAK_SK(Context context, final String accessKey, final String screctKey, String bucketname, String defaulthostid) {
        // Uses the device clock in epoch seconds, whereas the STS path uses the server's time. The
        // signer joins method, MD5, type and date with newlines, appends headers and resource, and
        // signs the result with the fixed key pair.
        initOSSService(context, bucketname, defaulthostid, System.currentTimeMillis() / 1000L);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });
    }

    private static void initOSSService(Context context, String bucketname, String defaulthostid, long curTime) {
        bucketName = bucketname;
        defaultHostId = defaulthostid;
        downUrlPre = "http://" + bucketname + "." + defaulthostid + "/";
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);
        ossService.setGlobalDefaultHostId(defaultHostId);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        // Sets the service's reference time in epoch seconds. initSTSInfo passes the server's time
        // here, so the SDK works from the server's clock rather than the device's.
        ossService.setCustomStandardTimeWithEpochSec(curTime);

        // 网络参数配置：连接时间和读写超时等
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // 读写超时
        conf.setMaxConnections(50); // 最大连接数
        ossService.setClientConfiguration(conf); // 全局设置

        // Set last, so the upload and download guards pass only after the bucket, host, ACL and
        // client configuration are all in place.
        initOSSService = true;
    }

    //初始化 阿里云信息 包括AK SK 自定义 定义 bucketname defaulthostid
    public static void initSTSInfo(final CommonCallBack<String> callBack) {
        // Both early returns leave callBack uncalled, so a caller waiting on it gets no result
        // when the device is offline or the user is not logged in.
        if (!NetworkStatus.isConnected()) {
            Logger.warn("network is no connected ...");
            return;
        }
        if (!ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
            Logger.info("user not authed ....");
            return;
        }
        HttpMgrV10.getString(HttpMgrUtils.getAliYunToken, new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                UrlAliYunToken aliYunToken = JSON.parseObject(response, UrlAliYunToken.class);
                final String tmpAkId = aliYunToken.getTmpAkId();
                final String tmpAkSecret = aliYunToken.getTmpAkSecret();
                final String securityToken = aliYunToken.getSecurityToken();
                // The expiration is a fixed 60 * 60 = 3600; it is not read from the response.
                final long expiration = 60 * 60;
                final String bucketname = aliYunToken.getBucketname();
                final String defaulthostid = aliYunToken.getDefaulthostid();
                // The server time is divided by 1000, so 123456000 becomes 123456 epoch seconds
                // for setCustomStandardTimeWithEpochSec.
                final long curTime = aliYunToken.getCurrentTime() / 1000L;

                initWithSTS(GB.getCallBack().getContext(), tmpAkId, tmpAkSecret, securityToken, expiration, bucketname, defaulthostid, curTime);
                callBack.onResult(0, null);

                // The local deadline is five minutes of NTP time after the token arrives,
                // independent of the 3600 above. isHasExpiration compares against this value.
                expirationTime = TimeUtils.getCurrentTimeNtpInMillis() + 5 * 60 * 1000;
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.error("getAliYunToken error: " + error.getInfo());
                // Passes the HTTP error code and its mapped message to the caller. On success the
                // code is 0 and the message null.
                callBack.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()));
            }
        });
    }

    /**
     * True once fewer than 30 seconds remain before expirationTime. For example, 4 min 40 s after
     * initSTSInfo the gap is 20 000 ms and it returns true.
     */
    public static boolean isHasExpiration() {
        return (expirationTime - TimeUtils.getCurrentTimeNtpInMillis() < 30 * 1000);
    }
}
