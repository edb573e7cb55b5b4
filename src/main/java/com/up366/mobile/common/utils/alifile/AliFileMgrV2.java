/*
 * Uploads and appends to objects in Alibaba Cloud OSS through one shared instance whose holderMap
 * caches, per business key, a Holder with an OSSClient, bucket, endpoint and expiry. Every public
 * operation first asks getClientHolder for a Holder, which returns a cached one still within its
 * expiry or fetches a temporary token over HTTP and builds a new client with
 * createOSSClientHolder. Results reach callers through callbacks with an int code, 0 for success
 * and negative values for failures. appendFile without a position first runs headObject to learn
 * where the object ends, then appends there.
 */
package com.up366.mobile.common.utils.alifile;

import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 迭代版本阿里OSS 上传
 */
public class AliFileMgrV2 {

    private static final AliFileMgrV2 instance = new AliFileMgrV2();
    /**
     * Keyed by business name; an entry is replaced whenever createOSSClientHolder builds a new
     * client for that key.
     */
    private Map<String, Holder> holderMap = new HashMap<>();
    // ali oss过期时间: 30分钟
    private static final long EXPIRATION_TIME = 1000 * 60 * 30;

    public static final String BIZ_UP366 = "up366";
    public static final String BIZ_VIDEO = "video-uncheck";
    public static final String OSS_DEFAULT_HOST = "oss-cn-beijing.aliyuncs.com";
    public static final String OSS_DEFAULT_BUCKET = "gj-bucket1";

    /**
     * The FileMapInfo supplies the business key that selects the client, the object id used as the
     * OSS key and the local path of the file to send.
     */
    public static void uploadFile(final FileMapInfo fileMapInfo, final IOSSCallback callback) {
        instance.getClientHolder(fileMapInfo.getBiz(), new ICallbackCodeInfoObj<Holder>() {
            @Override
            public void onResult(int code, String info, Holder holder) {
                if (code != 0) {
                    callback.onFailure(code, info);
                } else {
                    PutObjectRequest put = new PutObjectRequest(holder.bucketName, fileMapInfo.getObjectId(), fileMapInfo.getPath());
                    uploadByOss(holder, put, callback);
                }
            }
        });
    }

    /**
     * Progress reports only the byte counts; a failure gives -999 with the non-null exception
     * logged while a connection exists, and -10000 when offline.
     */
    private static void uploadByOss(Holder holder, PutObjectRequest put, final IOSSCallback callback) {
        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> callback.onProgress(currentSize, totalSize));

        holder.ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (NetworkUtilsUp.isConnected()) {
                    callback.onFailure(-999, "访问服务器失败，请检查网络(OSS)。");
                    Logger.error(request.getObjectKey(), clientExcepion == null ? serviceException : clientExcepion);
                } else {
                    callback.onFailure(-10000, "访问服务器失败，请检查网络(OSS)。");
                    Logger.error("网络异常：" + request.getObjectKey());
                }
            }
        });
    }

    /**
     * Resolves the append position from the object's metadata: a -404 from headObject means the
     * object is new and the append starts at 0, any other non-zero code is passed on, and
     * otherwise the "x-oss-next-append-position" header is parsed, so an object already holding
     * 120 bytes gets the next chunk at 120. A missing or non-numeric header throws inside the try
     * and becomes -500 with the exception message.
     */
    public static void appendFile(String biz, byte[] input, String objectKey, IOSSCallback callback) {
        // 首先判断是否存在
        headObject(biz, objectKey, (code, info, result) -> {
            if (code != 0 && code != -404) {
                callback.onFailure(code, info);
            } else {
                // 对象不存在时从0开始追加，否则从下一个追加位置开始
                long currentPosition = 0;
                try {
                    if (code != -404) {
                        currentPosition = Long.parseLong(Objects.requireNonNull(result.getMetadata().getRawMetadata().get("x-oss-next-append-position")).toString());
                    }
                    appendFile(biz, currentPosition, input, objectKey, callback);
                } catch (Exception e) {
                    callback.onFailure(-500, e.getMessage());
                    Logger.error("TAG - AliFileMgrV2 - appendFile - ", e);
                }
            }
        });
    }

    /**
     * OSS rejects an append whose position differs from the object's current length, so the
     * position must come from a fresh head or a previous result. The bytes are sent as text/plain;
     * on success the next position is only logged, so further appends need the head-based overload
     * or the caller's own length tracking. Failure codes match uploadByOss, but only the service
     * exception is logged.
     */
    public static void appendFile(String biz, long currentPosition, byte[] input, String objectKey, IOSSCallback callback) {
        instance.getClientHolder(biz, (code, info, holder) -> {
            if (code != 0) {
                callback.onFailure(code, info);
            } else {
                ObjectMetadata meta = new ObjectMetadata();
                meta.setContentType("text/plain");
                // 通过AppendObjectRequest设置多个参数。
                AppendObjectRequest appendObjectRequest = new AppendObjectRequest(holder.bucketName, objectKey, input, meta);
                // 设置文件的追加位置。
                appendObjectRequest.setPosition(currentPosition);
                // 设置进度回调。
                appendObjectRequest.setProgressCallback((request, currentSize, totalSize) -> callback.onProgress(currentSize, totalSize));

                holder.ossClient.asyncAppendObject(appendObjectRequest, new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                    @Override
                    public void onSuccess(AppendObjectRequest request, AppendObjectResult result) {
                        long nextPosition = result.getNextPosition();
                        Logger.info("TAG - " + AliFileMgrV2.class.getSimpleName() + " - onSuccess - nextPosition : " + nextPosition);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(AppendObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        if (NetworkUtilsUp.isConnected()) {
                            callback.onFailure(-999, "访问服务器失败，请检查网络(OSS)。");
                            Logger.error(request.getObjectKey(), serviceException);
                        } else {
                            callback.onFailure(-10000, "访问服务器失败，请检查网络(OSS)。");
                            Logger.error("网络异常：" + request.getObjectKey());
                        }
                    }
                });
            }
        });
    }

    /**
     * Translates head results into codes: 0 with the result on success, -404 when the service
     * answers 404 (logged only as a warning), -998 for other errors while connected and -10000
     * when offline; every failure passes a null result.
     */
    public static void headObject(String biz, String objectKey, ICallbackCodeInfoObj<HeadObjectResult> callback) {
        instance.getClientHolder(biz, new ICallbackCodeInfoObj<Holder>() {
            @Override
            public void onResult(int code, String info, Holder holder) {
                if (code != 0) {
                    callback.onResult(code, info, null);
                } else {
                    // 创建head请求。
                    HeadObjectRequest head = new HeadObjectRequest(holder.bucketName, objectKey);
                    holder.ossClient.asyncHeadObject(head, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                        @Override
                        public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                            callback.onResult(0, null, result);
                        }

                        @Override
                        public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            if (NetworkUtilsUp.isConnected()) {
                                if (serviceException != null && serviceException.getStatusCode() == 404) {
                                    callback.onResult(-404, "不存在指定的对象(OSS)。", null);
                                    Logger.warn(request.getObjectKey(), clientExcepion == null ? serviceException : clientExcepion);
                                } else {
                                    callback.onResult(-998, "访问服务器失败，请检查网络(OSS)。", null);
                                    Logger.error(request.getObjectKey(), clientExcepion == null ? serviceException : clientExcepion);
                                }
                            } else {
                                callback.onResult(-10000, "访问服务器失败，请检查网络(OSS)。", null);
                                Logger.error("网络异常：" + request.getObjectKey());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A cached holder is used only while its expiry is still ahead of the current NTP time; then
     * the callback runs synchronously on the caller's thread, otherwise it runs later from the
     * task posted by initOSSClientHolder.
     */
    private void getClientHolder(String biz, ICallbackCodeInfoObj<Holder> callBack) {
        Holder holder = holderMap.get(biz);
        if (holder != null && holder.expirationTime > TimeUtils.getCurrentNtpTimeInMillisecond()) {
            callBack.onResult(0, null, holder);
        } else {
            initOSSClientHolder(callBack);
        }
    }

    /**
     * Gives callers outside the class the same cached-or-fresh Holder lookup the upload methods
     * use.
     */
    public static void fetchClientHoler(String biz, ICallbackCodeInfoObj<Holder> callback) {
        instance.getClientHolder(biz, callback);
    }

    /**
     * handleResponse parses the body into an AliYunToken; onResponse moves the outcome onto a
     * global task, passing the response's code and info with a null holder on error, or code 0
     * with a newly built holder otherwise.
     */
    private void initOSSClientHolder(ICallbackCodeInfoObj<Holder> callBack) {
        HttpUtilsUp.post(new RequestParams<AliYunToken>("https://setup.main-host.example/client/aliyuntoken/getaliyuntoken") {

            @Override
            public AliYunToken handleResponse(Response response, String s) {
                return JSON.parseObject(response.getResponse(), AliYunToken.class);
            }

            @Override
            public void onResponse(Response response, AliYunToken aliYunToken) {
                TaskUtils.postGlobleTask(() -> {
                    if (response.isError()) {
                        callBack.onResult(response.getCode(), response.getInfo(), null);
                    } else {
                        callBack.onResult(0, null, createOSSClientHolder(BIZ_UP366, aliYunToken));
                    }
                });
            }
        });
    }

    final Holder createOSSClientHolder(String biz, AliYunToken aliYunToken) {
        AliFileMgrV2.Holder holder = new AliFileMgrV2.Holder();
        holder.expirationTime = TimeUtils.getCurrentNtpTimeInMillisecond() + EXPIRATION_TIME;
        holder.bucketName = aliYunToken.getBucketname();
        holder.endPoint = aliYunToken.getDefaulthostid();
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliYunToken.getTmpAkId(), aliYunToken.getTmpAkSecret(), aliYunToken.getSecurityToken(), String.valueOf(3600));
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2);
        String endpointUrl = GB.get().getServerUrl("https://" + aliYunToken.getDefaulthostid());
        holder.ossClient = new OSSClient(GB.get().getApplicationContext(), endpointUrl, credentialProvider, conf);

        holderMap.put(biz, holder);
        return holder;
    }

    /**
     * file object key rule: <br/>
     * [md5前5位]i[year]/[month]/[day]/u[uid]t[md5]s[size]ext<br/>
     */
    @WorkerThread
    static public String getObjectKey(String filePath, String extensionName) {
        // Hashing reads the whole file, so this belongs off the main thread as annotated. A
        // 2048-byte "clip.mp4" whose MD5 starts "3f2a1" gives "3f2a1i", the NTP-based date folder,
        // "u", the user id, "t", the full MD5 and "s2048.mp4"; a non-empty extensionName is
        // appended as given.
        File file = new File(filePath);
        String path = TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy/MM/dd/");
        String md5 = MD5.md5(file);
        String objectKey = md5.substring(0,5) + 'i' + path + 'u' + Auth.UID() + 't' + md5 + 's' + file.length();
        objectKey += StringUtils.isEmptyOrNull(extensionName) ? getExtensionName(filePath) : extensionName;
        return objectKey;
    }

    /**
     * Same rule as in AliFileMgr: "/a/photo.v2.jpg" gives ".jpg", and a last segment without a dot
     * gives "".
     */
    public static String getExtensionName(String filename) {
        if (StringUtils.isEmptyOrNull(filename))
            return "";
        String[] firstSplit = filename.split("/");
        String[] arr = firstSplit[firstSplit.length - 1].split("\\.");
        return arr.length == 1 ? "" : "." + arr[arr.length - 1];
    }

    /**
     * Cached client state for one business key; expirationTime is an NTP time in milliseconds that
     * getClientHolder compares against the current NTP time.
     */
    static class Holder {
        long expirationTime;
        OSSClient ossClient;
        String bucketName;
        String endPoint;
    }
}
