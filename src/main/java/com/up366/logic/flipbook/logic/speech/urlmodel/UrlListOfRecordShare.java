/*
 * Holds a shared-recording entry under snake_case field names and converts it to the camelCase
 * RecordShare. getData is the only logic; the remaining methods store and return values as given.
 * Each of the thirteen fields has a counterpart in RecordShare, and getData copies all of them.
 * Because the accessors keep the underscores, as in getRecord_id, JavaBean property names come out
 * as record_id and the like.
 */
package com.up366.logic.flipbook.logic.speech.urlmodel;

//自己封装的关于上传阿里云的对象描述
public class UrlListOfRecordShare {
    private String record_id;
    private String page_id;
    private int school_id;
    private String name;
    private String guid;
    private String upload_url;
    private int record_score;
    private String photo_url;
    private String chapter_id;
    private int class_id;
    private String book_id;
    /**
     * A long that getData copies unchanged into RecordShare.uploadTime.
     */
    private long upload_time;
    private String student_uuid;

    /**
     * Builds a new RecordShare on each call, so later changes to this object do not reach results
     * already returned. Fields never set pass over as null or 0. student_uuid lands in
     * studentUuid, which RecordShare returns through getUuid.
     */
    public RecordShare getData() {
        RecordShare info = new RecordShare();
        info.setClassId(class_id);
        info.setBookId(book_id);
        info.setUploadTime(upload_time);
        info.setRecordId(record_id);
        info.setPageId(page_id);
        info.setSchoolId(school_id);
        info.setName(name);
        info.setGuid(guid);
        info.setUploadUrl(upload_url);
        info.setRecordScore(record_score);
        info.setPhotoUrl(photo_url);
        info.setChapterId(chapter_id);
        info.setStudentUuid(student_uuid);
        return info;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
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

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public int getRecord_score() {
        return record_score;
    }

    public void setRecord_score(int record_score) {
        this.record_score = record_score;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    /**
     * Read back through RecordShare.getUuid once converted, since RecordShare has no
     * getStudentUuid.
     */
    public String getStudent_uuid() {
        return student_uuid;
    }

    public void setStudent_uuid(String student_uuid) {
        this.student_uuid = student_uuid;
    }


}
