/*
 * Carries one book record as received in a web reply and converts it into a CourseBookInfo for a
 * given course. getCourseBookInfo copies the scalar fields across, sending pictureUrl to the image
 * URL. When the nested MobileFileUrl is present, it also takes the file id, extension, md5, size
 * and zip URL from it, then stamps fixed flag, valid and version values. The pcZipfileUrl and
 * zipFileUrl fields are kept with their own accessors but are not copied into the result.
 */
package com.up366.ismart.course.logic.detail.book.urlmodel;

import com.up366.ismart.flipbook.db.CourseBookInfo;

public class UrlCourseBook {
    private String bookId;
    private String bookName;
    private int bookType;
    private String chapterId;
    private String pageId;
    private String pictureUrl;
    private String schedule;
    private int studyChapterNum;
    private int totalChapterNum;
    private long updateTime;

    /**
     * Source of the file details for the conversion; may be null, in which case getCourseBookInfo
     * skips them.
     */
    private MobileFileUrl mobileFileUrl;
    private String pcZipfileUrl;
    private String zipFileUrl;

    /**
     * Creates a new CourseBookInfo on every call. The course id comes from the caller because this
     * record carries none. For example, getCourseBookInfo(42) on a record with bookType 3 yields
     * courseId 42 and bookType 3.
     */
    public CourseBookInfo getCourseBookInfo(int courseId) {
        CourseBookInfo courseBookInfo = new CourseBookInfo();
        courseBookInfo.setBookId(bookId);
        courseBookInfo.setCourseId(courseId);
        courseBookInfo.setBookName(bookName);
        courseBookInfo.setBookType(bookType);
        courseBookInfo.setChapterId(chapterId);
        courseBookInfo.setPageId(pageId);
        courseBookInfo.setImgUrl(pictureUrl);
        courseBookInfo.setSchedule(schedule);
        courseBookInfo.setStudyChapterNum(studyChapterNum);
        courseBookInfo.setTotalChapterNum(totalChapterNum);
        // updateTime is a long here and goes through the long-typed setter setUpdateTimeL.
        courseBookInfo.setUpdateTimeL(updateTime);
        // Without a MobileFileUrl, the file id, extension, md5, size and zip URL setters are never
        // called, so those fields keep whatever a fresh CourseBookInfo starts with.
        if (null != mobileFileUrl) {
            courseBookInfo.setFileId(mobileFileUrl.getFileId());
            courseBookInfo.setExtname(mobileFileUrl.getExtname());
            courseBookInfo.setFilemd5(mobileFileUrl.getFilemd5());
            courseBookInfo.setFilesize(mobileFileUrl.getFilesize());
            // The zip file URL is taken from the mobile viewurl, not from this class's zipFileUrl
            // or pcZipfileUrl.
            courseBookInfo.setZipfileUrl(mobileFileUrl.getViewurl());
        }
        // These three values are constants, set the same way for every record whatever its input.
        courseBookInfo.setFlag(1);
        courseBookInfo.setValid(2);
        courseBookInfo.setVersion("0");
        return courseBookInfo;
    }

    public MobileFileUrl getMobileFileUrl() {
        return mobileFileUrl;
    }

    public void setMobileFileUrl(MobileFileUrl mobileFileUrl) {
        this.mobileFileUrl = mobileFileUrl;
    }

    public String getPcZipfileUrl() {
        return pcZipfileUrl;
    }

    public void setPcZipfileUrl(String pcZipfileUrl) {
        this.pcZipfileUrl = pcZipfileUrl;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getBookType() {
        return bookType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public int getStudyChapterNum() {
        return studyChapterNum;
    }

    public void setStudyChapterNum(int studyChapterNum) {
        this.studyChapterNum = studyChapterNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing UrlCourseBook; new
     * MobileFileUrl() inside getMobileFileUrl uses the current outer instance.
     */
    public class MobileFileUrl {
        private String extname;
        private long fileId;
        private String filemd5;
        /**
         * The file size is an int, while the file id beside it is a long.
         */
        private int filesize;
        private String viewurl;

        /**
         * Returns a new object with the same five field values and the same enclosing
         * UrlCourseBook; the strings are shared references, not copies.
         */
        public MobileFileUrl getMobileFileUrl() {
            MobileFileUrl mobileFileUrl = new MobileFileUrl();
            mobileFileUrl.setExtname(extname);
            mobileFileUrl.setFileId(fileId);
            mobileFileUrl.setFilemd5(filemd5);
            mobileFileUrl.setFilesize(filesize);
            mobileFileUrl.setViewurl(viewurl);
            return mobileFileUrl;
        }

        public void setExtname(String extname) {
            this.extname = extname;
        }

        public String getExtname() {
            return extname;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public long getFileId() {
            return fileId;
        }

        public void setFilemd5(String filemd5) {
            this.filemd5 = filemd5;
        }

        public String getFilemd5() {
            return filemd5;
        }

        public void setFilesize(int filesize) {
            this.filesize = filesize;
        }

        public int getFilesize() {
            return filesize;
        }

        public void setViewurl(String viewurl) {
            this.viewurl = viewurl;
        }

        public String getViewurl() {
            return viewurl;
        }
    }
}
