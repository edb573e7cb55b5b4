/*
 * Starts resumable OSS uploads and downloads in the background for AliFileMgr, each with two
 * automatic retries and two threads, and reports through the callback passed in.
 */
package com.up366.logic.common.utils.file.alifile;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.FileNotFoundException;

public class GetAndUploadFile {

	/**
	 * 断点续传上传文件
	 */
	public static void resumableUpload(OSSService ossService, OSSBucket bucket, String objectId, String filePath, String mimeType, SaveCallback saveCallBack) {
		OSSFile bigfFile = ossService.getOssFile(bucket,objectId);
		try {
			// If the file is missing, the FileNotFoundException is only printed: no upload starts
			// and saveCallBack is never called.
			bigfFile.setUploadFilePath(filePath, mimeType);
			ResumableTaskOption option = new ResumableTaskOption();
			option.setAutoRetryTime(2); //自动重连次数
			option.setThreadNum(2); //并发数
			bigfFile.ResumableUploadInBackground(option, saveCallBack);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 断点续传带特定配置下载
	 */
	public static void resumableDownloadWithSpecConfig(OSSService ossService, OSSBucket bucket, String objectId, String filePath, GetFileCallback downFileCallBack) {
		OSSFile bigFile = ossService.getOssFile(bucket, objectId);
		ResumableTaskOption option = new ResumableTaskOption();

		option.setAutoRetryTime(2);
		option.setThreadNum(2);
		// Progress and the result arrive through downFileCallBack, and the object is written to
		// filePath.
		bigFile.ResumableDownloadToInBackground(filePath, option, downFileCallBack);
	}

}
