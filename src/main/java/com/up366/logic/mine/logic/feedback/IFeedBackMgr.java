/*
 * Declares the feedback submission call. FeedBackMgr sends its second argument as contactInfo.
 */
package com.up366.logic.mine.logic.feedback;

public interface IFeedBackMgr {
    void uploadFeedBack(String msg, String name, boolean isUploadLog, String attachList);
}
