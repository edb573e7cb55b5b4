/*
 * Adapts XhttpRequestCommon for uploads with empty parameter setup and a null response handler;
 * results arrive through FileUplaodMgr's onSuccess and onFailure calls.
 */
package com.up366.common.file;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.up366.common.http.request.XhttpRequestCommon;

public abstract class FileUploadRequestFaceBack extends XhttpRequestCommon<StorageObject, String> {

    @Override
    public void initParams(RequestParams params) {

    }

    @Override
    public StorageObject handleResponse(ResponseInfo<String> responseInfo) {
        return null;
    }
}
