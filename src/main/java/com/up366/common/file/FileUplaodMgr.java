/*
 * Uploads a local file to a file server in up to three HTTP steps and reports a StorageObject or
 * an error to a FileUploadRequestFaceBack. initServerUrl must succeed and initBucket must register
 * the bucket's key pair before uploadFile runs, since it reads both from static state. uploadFile
 * checks its inputs and sends a signed verify request. Depending on the reply, it then finishes at
 * once, posts the file as a form, or PUTs it raw and posts a completion call. Each success path
 * ends in buildObjectToStorageInfoAndSendRequest, which also builds download and view links from
 * serverUrl.
 */
package com.up366.common.file;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.up366.common.digest.HmacSHA1Signature;
import com.up366.common.digest.MD5;
import com.up366.common.exception.NetException;
import com.up366.common.http.request.XhttpRequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.FileBody;
import org.xutils.http.body.RequestBody;
import org.xutils.x;

public class FileUplaodMgr {

	/**
	 * Base URL, ending in "/" after a successful initServerUrl; the verify, default upload,
	 * complate, download and view URLs are all built from it.
	 */
	private static String serverUrl;
	private static String uploadVerifyUrl;
	private static String defualtUploadUrl;
	
	private static HttpUtils httpUtils = new HttpUtils();
	
	private static boolean initServerUrlSucess = false;
	
	/**
	 * The flag is cleared first, so an empty url disables uploads even after an earlier success;
	 * the old URLs stay but uploadFile refuses to run. Example: "s" becomes "s/", giving
	 * "s/upload/verify" and "s/upload".
	 */
	public static void initServerUrl(String url){
		initServerUrlSucess = false;
		if(StringUtils.isEmptyOrNull(url)){
			Logger.error("initialization fileMgr error : params has null");
			return;
		}
		if(!url.endsWith("/")){
			url += "/";
		}
		serverUrl = url;
		uploadVerifyUrl = url + "upload/verify";
		defualtUploadUrl = url + "upload";
		initServerUrlSucess = true;
	}
	
	/**
	 * Maps a bucket name to its appKey and secretKey joined by a newline; a later initBucket for
	 * the same bucket replaces the pair. ConcurrentHashMap rejects null keys, so
	 * removeBucket(null) throws NullPointerException.
	 */
	private static Map<String, String> BUCKETS = new ConcurrentHashMap<String, String>();
	private static String BUCKET_APP_SECRET_SPLIT = "\n";
	
	public static void initBucket(String appKey, String secretKey, String bucket){
		if(StringUtils.isEmptyOrNull(bucket) 
				|| StringUtils.isEmptyOrNull(appKey)
				|| StringUtils.isEmptyOrNull(secretKey)){
			Logger.error("initialization bucket error : params has null");
			return;
		}
		BUCKETS.put(bucket, appKey + BUCKET_APP_SECRET_SPLIT + secretKey);
	}
	
	public static void removeBucket(String bucket){
		BUCKETS.remove(bucket);
	}
	
	/**
	 * A null callback makes the call do nothing. The input checks report failure synchronously
	 * through onFailure on the calling thread. Once the verify request is sent, every outcome
	 * arrives asynchronously through faild or buildObjectToStorageInfoAndSendRequest.
	 */
	public static void uploadFile(String bucket, final File upload, final FileUploadRequestFaceBack requst){
		if(requst == null){
			return;
		}
		if(!initServerUrlSucess){
			Logger.error("upload error : haven't initialization fileMgr");
			requst.onFailure(new NetException("haven't initialization fileMgr"), "haven't initialization fileMgr");
			return;
		}
		if(StringUtils.isEmptyOrNull(bucket) || upload == null){
			Logger.error("upload error : no upload url");
			requst.onFailure(new NetException("on upload url"), "no upload url");
			return;
		}
		String appinfo = BUCKETS.get(bucket);
		if(StringUtils.isEmptyOrNull(appinfo)){
			Logger.error("upload error : haven't this bucket:" + bucket);
			requst.onFailure(new NetException("haven't this bucket"), "haven't this bucket:" + bucket);
			return;
		}
		// Splitting on the newline undoes the packing in initBucket; a key or secret that contains
		// a newline yields more than two parts and is rejected here.
		String[] appinfoarr = appinfo.split(BUCKET_APP_SECRET_SPLIT);
		if(appinfoarr.length != 2){
			Logger.error("upload error : bucket info is error");
			requst.onFailure(new NetException("bucket info is error"), "bucket info is error");
			return;
		}
		String appKey = appinfoarr[0];
		String secretKey = appinfoarr[1];
		if(StringUtils.isEmptyOrNull(appKey) || StringUtils.isEmptyOrNull(secretKey)){
			Logger.error("upload error : bucket info has null");
			requst.onFailure(new NetException("bucket info has null"), "bucket info has null");
			return;
		}
		if(!upload.exists()){
			Logger.error("upload error : file not exists");
			requst.onFailure(new NetException("file not exists"), "file not exists");
			return;
		}
		// The MD5 is both signed and sent, so an empty result stops the upload before any request
		// is made.
		String objectMd5 = MD5.MD5DigestFileToFileMgr(upload);
		if(StringUtils.isEmptyOrNull(objectMd5)){
			requst.onFailure(new NetException("calculate file md5 fail"), "calculate file md5 fail");
			return;
		}
		String objectName = upload.getName();
		RequestParams params = new RequestParams(uploadVerifyUrl);
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		
		// The signature covers the method, appKey, bucket, MD5, file name and fixed tag,
		// concatenated with no separators. For example, appKey a, bucket b, MD5 m and name f.txt
		// give POSTabmf.txt1_2_3_4_0, signed with HMAC-SHA1 under secretKey. The body fields below
		// must carry the same values.
		StringBuilder sbsign = new StringBuilder();
		sbsign.append("POST");
		sbsign.append(appKey);
		sbsign.append(bucket);
		sbsign.append(objectMd5);
		sbsign.append(objectName);
		sbsign.append("1_2_3_4_0");
		String sign = HmacSHA1Signature.computeSignature(secretKey, sbsign.toString()).trim();
		
		params.addBodyParameter("appKey", appKey);
		params.addBodyParameter("bucket", bucket);
		params.addBodyParameter("objectMD5", objectMd5);
		params.addBodyParameter("objectName", objectName);
		params.addBodyParameter("alibity", "1_2_3_4_0");
		params.addBodyParameter("sign", sign);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Both a parse exception and a null parse result end in faild; each later stage
				// repeats this check on its own reply.
				JSONObject resp = null;
				try {
					resp = JSON.parseObject(result);
				} catch (Exception e) {
					faild(requst, new NetException("error parse response object"), "error parse response object:" + result);
					return;
				}
				if (resp == null) {
					faild(requst, new NetException("file server repsonse is empty"), "file server repsonse is empty:" + result);
					return;
				}
				String status = resp.getString("status");
				// Status "0" means the request was verified; if the reply already carries
				// objectInfo, no file is sent and the result is built from it directly.
				if("0".equals(status)){
					JSONObject objectInfo = resp.getJSONObject("objectInfo");
					if(objectInfo != null){
						buildObjectToStorageInfoAndSendRequest(objectInfo, requst);
						return;
					}
					final String uploadid = resp.getString("uploadId");
					if(StringUtils.isEmptyOrNull(uploadid)){
						Logger.error("error upload : count not found this uploadid");
						faild(requst, new NetException("count not found this uploadid"), "count not found this uploadid");
						return;
					}
					// Only ability 4 in uploadInfo selects the PUT-plus-complete path; a missing
					// uploadInfo falls back to the default multipart upload URL.
					final boolean isAliUpload;
					String uploadUrl;
					JSONObject upoadInfo = resp.getJSONObject("uploadInfo");
					if(upoadInfo == null){
						uploadUrl = defualtUploadUrl;
						isAliUpload = false;
					} else {
						int ability = upoadInfo.getIntValue("ability");
						uploadUrl = upoadInfo.getString("upload_url");
						if(ability == 4){
							isAliUpload = true;
						} else {
							isAliUpload = false;
						}
					}
					if(StringUtils.isEmptyOrNull(uploadUrl)){
						faild(requst, new NetException("count not found this upload url"), "count not found this upload url");
						return;
					}
					
					// Multipart POST of the file with its uploadId; this reply must itself carry
					// status "0" and an objectInfo.
					if(!isAliUpload){
						RequestParams uploadParams = new RequestParams(uploadUrl);
						uploadParams.addBodyParameter("file", upload);
						uploadParams.addBodyParameter("uploadId", uploadid);
						x.http().post(uploadParams, new CommonCallback<String>() {

							@Override
							public void onSuccess(String result) {
								JSONObject respObj = null;
								try {
									respObj = JSON.parseObject(result);
								} catch (Exception e) {
									faild(requst, new NetException(e), "error parse upload body:" + result);
									return;
								}
								if(respObj == null){
									faild(requst, new NetException("upload action response is null"), "upload action response is null");
									return;
								}
								String status = respObj.getString("status");
								if("0".equals(status)){
									buildObjectToStorageInfoAndSendRequest(respObj.getJSONObject("objectInfo"), requst);
								} else {
									faild(requst, new NetException("error to upload"), "error to upload, error code:" + status + ", error msg:" + respObj.getString("msg"));
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								faild(requst, new NetException(ex), "error request to upload action:");
							}

							@Override
							public void onCancelled(CancelledException cex) {
								faild(requst, new NetException(cex), "error request to upload action:");
							}

							@Override
							public void onFinished() {
								Logger.debug("post " + serverUrl + " finished!");
							}
						});
						return;
					}
					
					// upoadInfo is non-null here, because isAliUpload is only true when uploadInfo
					// was present.
					final String aliComplateUrl = upoadInfo.getString("chunk_complate_url");
					if(StringUtils.isEmptyOrNull(aliComplateUrl)){
						faild(requst, new NetException("count not found this upload ali complate url"), "count not found this upload ali complate url");
						return;
					}
					RequestParams uploadParams = new RequestParams(uploadUrl);
					// Content-Disposition and Content-Type are copied verbatim from the verify
					// reply, while the body itself is typed octet-stream.
					uploadParams.addHeader("Content-Disposition", upoadInfo.getString("contentDisposition"));
					uploadParams.addHeader("Content-Type", upoadInfo.getString("contentType"));
					try {
						final RequestBody body = new FileBody(upload);
						body.setContentType("application/octet-stream");
						uploadParams.setRequestBody(body);
					} catch (Exception e) {
						faild(requst, new NetException(e), "count not found this upload ali complate url");
						return;
					}
					// The PUT reply body is not inspected; any success triggers the complate call,
					// and only that call supplies the objectInfo.
					x.http().request(HttpMethod.PUT, uploadParams, new CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// serverUrl ends with "/", so its last character is dropped before
							// aliComplateUrl is appended; a complate path that starts with "/"
							// then joins without a doubled slash.
							StringBuilder urlpath = new StringBuilder(serverUrl.substring(0, serverUrl.length() - 1));
							urlpath.append(aliComplateUrl);
							
							RequestParams aliUploadComplateParams = new RequestParams(urlpath.toString());
							aliUploadComplateParams.addBodyParameter("uploadId", uploadid);
							x.http().post(aliUploadComplateParams, new CommonCallback<String>() {

								@Override
								public void onSuccess(String result) {
									JSONObject respObj = null;
									try {
										respObj = JSON.parseObject(result);
									} catch (Exception e) {
										faild(requst, new NetException(e), "error parse ali upload complate body:" + result);
										return;
									}
									if(respObj == null){
										faild(requst, new NetException("ali upload complate action response is null"), "ali upload complate action response is null");
										return;
									}
									String status = respObj.getString("status");
									if("0".equals(status)){
										buildObjectToStorageInfoAndSendRequest(respObj.getJSONObject("objectInfo"), requst);
									} else {
										faild(requst, new NetException("error to complate"), "error to complate, error code:" + status + ", error msg:" + respObj.getString("msg"));
									}
								}

								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									faild(requst, new NetException(ex), "error request to ali upload complate action:");
								}

								@Override
								public void onCancelled(CancelledException cex) {
									faild(requst, new NetException(cex), "error request to ali upload complate action:");
								}

								@Override
								public void onFinished() {
									Logger.debug("post " + serverUrl + " finished!");
								}
							});
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							faild(requst, new NetException(ex), "error request to ali upload action:");
						}

						@Override
						public void onCancelled(CancelledException cex) {
							faild(requst, new NetException(cex), "cancled request to ali upload action:");
						}

						@Override
						public void onFinished() {
							Logger.debug("upload file over!");
						}
					});
				} else {
					Logger.error("upload verify error : error to verify");
					faild(requst, new NetException("error to verify"), "error to verify, error code:" + status + ", error msg:" + resp.getString("msg"));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				faild(requst, new NetException(ex), "error request to file server verify action:");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				faild(requst, new NetException(cex), "error request to file server verify action:");
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Logs the error, then hands onFailure to TaskUtils.postMainTask, so network-stage failures
	 * reach the callback as a main task.
	 */
	private static void faild(final XhttpRequestCommon<StorageObject, String> requst, final NetException e, final String msg){
		Logger.error("upload error : " + msg, e);
		TaskUtils.postMainTask(new Task() {
			
			@Override
			public void run() throws Exception {
				requst.onFailure(e, msg);
			}
		});
	}
	
	/**
	 * Maps the server's objectInfo JSON to a StorageObject and posts onSuccess as a main task. Any
	 * exception while reading the fields, including one from a null obj, is caught and reported
	 * through onFailure directly on the current thread.
	 */
	private static void buildObjectToStorageInfoAndSendRequest(final JSONObject obj, final XhttpRequestCommon<StorageObject, String> requst){
		try {
            final StorageObject ret = new StorageObject();
            ret.setObjectId(obj.getLong("objectId"));
            ret.setObjectMD5(obj.getString("objectMD5"));
            ret.setObjectName(obj.getString("objectName"));
            ret.setObjectSize(obj.getLong("objectSize"));
            ret.setUploadtime(obj.getDate("uploadTime"));
            // The links are derived from objectId rather than taken from the reply.
            ret.setDownloadUrl(buildFileDownloadUrl(ret.getObjectId()));
            ret.setViewUrl(buildFileViewUrl(ret.getObjectId()));
            TaskUtils.postMainTask(new Task() {
				
				@Override
				public void run() throws Exception {
					requst.onSuccess(ret);
				}
			});
		}catch (Exception e){
            Logger.error("error parse object info");
            requst.onFailure(new NetException(e), "error parse file server object");
        }
	}
	
	/**
	 * For example, serverUrl "s/" and id 42 give "s/download/42"; this is meaningful only after
	 * initServerUrl has succeeded.
	 */
	public static String buildFileDownloadUrl(long id){
		StringBuilder sb = new StringBuilder();
		sb.append(serverUrl);
		sb.append("download/");
		sb.append(id);
		return sb.toString();
	}
	
	/**
	 * Same form as the download link with a "view/" segment: "s/" and 42 give "s/view/42".
	 */
	public static String buildFileViewUrl(long id){
		StringBuilder sb = new StringBuilder();
		sb.append(serverUrl);
		sb.append("view/");
		sb.append(id);
		return sb.toString();
	}
}
