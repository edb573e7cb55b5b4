/*
 * Declares the manager call that starts working through the queued file uploads.
 */
package com.up366.logic.common.logic.file;

import com.up366.logic.common.logic.service.IBaseMgr;

public interface IUploadFileMgr extends IBaseMgr {
    public void startUploadFile();
}
