/*
 * Carries the details of one shared recording as private fields with getters and setters. Values
 * are stored as given with no checks, and unset strings stay null while numbers stay 0.
 * UrlListOfRecordShare.getData fills a new instance field by field.
 */
package com.up366.logic.flipbook.logic.speech.urlmodel;

public class RecordShare {
    private String recordId;
    private String pageId;
    private int schoolId;
    private String name;
    private String guid;
    private String uploadUrl;
    private int recordScore;
    private String photoUrl;
    private String chapterId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * classId, bookId, uploadTime and studentUuid sit beside their accessors rather than with the
     * other fields, but they are ordinary instance fields.
     */
    private int classId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    private String bookId;



    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Copied unchanged from a long; this class applies no unit or range to it.
     */
    private long uploadTime;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getRecordScore() {
        return recordScore;
    }

    public void setRecordScore(int recordScore) {
        this.recordScore = recordScore;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * The getter is getUuid but the setter is setStudentUuid, and both use studentUuid. Under
     * JavaBean naming this gives a read-only property uuid and a write-only property studentUuid.
     */
    public String getUuid() {
        return studentUuid;
    }

    public void setStudentUuid(String uuid) {
        this.studentUuid = uuid;
    }

    private String studentUuid;


}
