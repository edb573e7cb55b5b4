/*
 * Carries one reply to a show activity as four plain strings, tied to the activity by activityId
 * and told apart by guid. attachmentUrl holds all the attachments as one JSON text rather than a
 * parsed list.
 */
package com.up366.logic.course.db.show;

/**
 * 我的展示回复 (upload task): the activity, the text and the attachments as JSON.
 */
public class MyShowReplyLog {
    private String guid;
    private String activityId;
    private String content;
    /**
     * Kept as text, so callers parse it themselves.
     */
    private String attachmentUrl;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
