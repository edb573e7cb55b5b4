/*
 * Carries one course book's data, with field names such as zipfile_url and book_valid_time kept as
 * they stand, and converts it into a BookInfo through getCourseBookInfo. That method copies most
 * fields one to one, turns version and updateTime into strings, always marks the book as on the
 * shelf, and takes the file details from the nested ZipfileUrl only when one is present. The
 * remaining members are plain accessors.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

import com.up366.logic.flipbook.db.BookInfo;

public class UrlCourseBook {

    private String allTaskList;
    private int allTaskNum;
    private int bookType;
    private int displayOrder;
    private long endDate;
    private int flag;
    private String lastTaskId;
    private int overTaskNum;
    private String pictureUrl;
    private int valid;
    private int courseId;
    private int productId;
    /**
     * Price stays a float all the way to BookInfo.setPrice, unlike the int price in UrlGoodsInfo.
     */
    private float price;
    private float version;
    private ZipfileUrl zipfile_url;

    private String bookId;
    private String bookName;
    private int percent;
    private String schedule;
    private int packType;
    /**
     * Defaults to 1 while topc and toios default to 0, so a book whose data never sets tomobile
     * still reaches BookInfo with toMobile 1.
     */
    private int tomobile = 1;
    private int topc;
    private int toios;
    private long startTime;
    private long endTime;
    /**
     * This is the value getCourseBookInfo passes to setValidTime.
     */
    private long book_valid_time;
    private long updateTime;
    private long valid_time;

    /**
     * Builds a new BookInfo on each call; only primitives and String references are copied, so
     * later changes to the returned object do not write back here.
     */
    public BookInfo getCourseBookInfo() {

        BookInfo info = new BookInfo();
        info.setBookId(bookId);
        info.setCourseId(courseId);
        info.setBookName(bookName);
        info.setBookType(bookType);
        info.setImgUrl(pictureUrl);
        info.setDisplayOrder(displayOrder);
        info.setEndDate(endDate);
        info.setFlag(flag);
        info.setPrice(price);
        info.setProductId(productId);
        info.setValid(valid);
        info.setValidTime(book_valid_time);
        // The float version becomes text through String.valueOf, so 2.0f is stored as "2.0" and
        // 1.5f as "1.5".
        info.setVersion(String.valueOf(version));
        info.setPercent(percent);
        info.setSchedule(schedule);
        // updateTime is stored as decimal text as well, so 1500 becomes "1500"; a zero left by a
        // missing value becomes "0", not null.
        info.setUpdateTime(String.valueOf(updateTime));
        info.setPackType(packType);
        // isShelf is set to SHELF_YES whatever this object holds, because there is no shelf field
        // to copy from.
        info.setIsShelf(BookInfo.SHELF_YES);
        info.setToMobile(tomobile);
        info.setToPc(topc);
        info.setToIos(toios);
        info.setStartTime(startTime);
        info.setEndTime(endTime);

        // With no zipfile_url the five file fields are left unset on the BookInfo; when present,
        // viewurl is what becomes the BookInfo zipfile url.
        if (zipfile_url != null) {
            info.setFileId(zipfile_url.getFileId());
            info.setExtname(zipfile_url.getExtname());
            info.setFilemd5(zipfile_url.getFilemd5());
            info.setFilesize(zipfile_url.getFilesize());
            info.setZipfileUrl(zipfile_url.getViewurl());
        }

        return info;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing UrlCourseBook; it groups
     * the file's extension, id, md5, size and view url.
     */
    public class ZipfileUrl {
        private String extname;
        private long fileId;
        private String filemd5;
        private int filesize;
        private String viewurl;


        /**
         * Returns a new ZipfileUrl with the same five values, created under the same enclosing
         * UrlCourseBook; String fields are shared references.
         */
        public ZipfileUrl getZipfileUrl() {

            ZipfileUrl info = new ZipfileUrl();
            info.setExtname(extname);
            info.setFileId(fileId);
            info.setFilemd5(filemd5);
            info.setFilesize(filesize);
            info.setViewurl(viewurl);

            return info;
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

    /**
     * Accessors from here on read and write the fields above without checks or conversion; only
     * getCourseBookInfo reshapes the data.
     */
    public String getAllTaskList() {
        return allTaskList;
    }

    public void setAllTaskList(String allTaskList) {
        this.allTaskList = allTaskList;
    }

    public int getAllTaskNum() {
        return allTaskNum;
    }

    public void setAllTaskNum(int allTaskNum) {
        this.allTaskNum = allTaskNum;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLastTaskId() {
        return lastTaskId;
    }

    public void setLastTaskId(String lastTaskId) {
        this.lastTaskId = lastTaskId;
    }

    public int getOverTaskNum() {
        return overTaskNum;
    }

    public void setOverTaskNum(int overTaskNum) {
        this.overTaskNum = overTaskNum;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public ZipfileUrl getZipfile_url() {
        return zipfile_url;
    }

    public void setZipfile_url(ZipfileUrl zipfile_url) {
        this.zipfile_url = zipfile_url;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getPackType() {
        return packType;
    }

    /**
     * Returns 1 unless setTomobile has been called with another value.
     */
    public int getTomobile() {
        return tomobile;
    }

    public void setTomobile(int tomobile) {
        this.tomobile = tomobile;
    }

    public int getTopc() {
        return topc;
    }

    public void setTopc(int topc) {
        this.topc = topc;
    }

    public int getToios() {
        return toios;
    }

    public void setToios(int toios) {
        this.toios = toios;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBook_valid_time() {
        return book_valid_time;
    }

    public void setBook_valid_time(long book_valid_time) {
        this.book_valid_time = book_valid_time;
    }
}
