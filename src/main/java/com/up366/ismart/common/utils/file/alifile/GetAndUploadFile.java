package com.up366.ismart.common.utils.file.alifile;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.FileNotFoundException;

/**
 * 上传下载文件 的封装 ，供调用
 */
public class GetAndUploadFile {

	/**
	 * 上传大文件
	 * 
	 * @param objectId
	 *            上传到 oss 上后，文件在最终目录下的“名字”
	 * @param filePath
	 *            需要上传文件的本地路径
	 */
	public static void resumableUpload(final OSSService ossService, final OSSBucket bucket, String objectId,
			String filePath, String mimeType, SaveCallback saveCallBack) {

		// The OSS file handle is keyed by bucket and objectId, so the same objectId in one bucket
		// targets the same remote object.
		OSSFile bigfFile = ossService.getOssFile(bucket, objectId);
		try {
			bigfFile.setUploadFilePath(filePath, mimeType);
			ResumableTaskOption option = new ResumableTaskOption();
			// Each resumable part is retried up to 2 times automatically before the task fails.
			option.setAutoRetryTime(2);
			option.setThreadNum(2);
			// start uploading
			bigfFile.ResumableUploadInBackground(option, saveCallBack);
		} catch (FileNotFoundException e) {
			// A missing local file is only printed here; saveCallBack is never invoked, so the
			// caller gets no failure notice.
			e.printStackTrace();
		}
	}

	/**
	 * 下载大文件
	 * 
	 * @param objectId
	 *            上传到 oss 上后，文件在最终目录下的“名字”
	 * @param filePath
	 *            下载至 本地路径
	 * @param downFileCallBack
	 *            回调
	 */
	public static void resumableDownloadWithSpecConfig(final OSSService ossService, final OSSBucket bucket,
			String objectId, String filePath, GetFileCallback downFileCallBack) {

		// Unlike upload, nothing here checks the local path first; failures reach downFileCallBack
		// from the background task.
		OSSFile bigFile = ossService.getOssFile(bucket, objectId);
		// init download options
		ResumableTaskOption option = new ResumableTaskOption();
		option.setAutoRetryTime(2); // retry 2 times automatically
		// Two threads fetch parts in parallel, matching the upload settings.
		option.setThreadNum(2);

		// start downloading
		bigFile.ResumableDownloadToInBackground(filePath, option, downFileCallBack);
	}
}
