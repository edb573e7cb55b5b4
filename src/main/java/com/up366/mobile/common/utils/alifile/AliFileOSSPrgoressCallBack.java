/*
 * Receives progress, success and coded failures for uploads started through AliFileMgr.uploadFile.
 */
package com.up366.mobile.common.utils.alifile;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface AliFileOSSPrgoressCallBack {

	void onSuccess(PutObjectRequest request);

	void onFailure(PutObjectRequest request, int errCode, String errorMsg);

	void onProgress(PutObjectRequest request, long currentSize, long totalSize);
}
