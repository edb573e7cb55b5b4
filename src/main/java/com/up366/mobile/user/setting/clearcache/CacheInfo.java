/*
 * Holds one row of the clear-cache list. Each row has a display name, the directory to delete, a
 * cache type, a selection flag and book details used by the big book row. CacheMgr builds these
 * entries and the adapter binds them to item views. The item views and ClearCacheActivity flip the
 * flag, and the activity later reads isSelected and getCacheDir to decide what to delete.
 */
package com.up366.mobile.user.setting.clearcache;

public class CacheInfo {
    /**
     * Starts unselected. Only item clicks and the activity's CacheSelectEvent handling change it,
     * and clearCache deletes the directory of every selected row.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookPicUrl() {
        return bookPicUrl;
    }

    public void setBookPicUrl(String bookPicUrl) {
        this.bookPicUrl = bookPicUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public boolean isShowDotLine() {
        return showDotLine;
    }

    public void setShowDotLine(boolean showDotLine) {
        this.showDotLine = showDotLine;
    }

    public int getBookRemainDays() {
        return bookRemainDays;
    }

    public void setBookRemainDays(int bookRemainDays) {
        this.bookRemainDays = bookRemainDays;
    }

    public boolean isBookIsOwn() {
        return bookIsOwn;
    }

    public void setBookIsOwn(boolean own) {
        bookIsOwn = own;
    }

    private String cacheName;//显示的名称
    private String cacheDir;
    private String cacheSize;
    /**
     * Type codes the activity checks when it picks adapter view types and analytics events. 5 is
     * the homework folder, 6 the whole book download folder and 7 one book's subfolder inside it.
     */
    public static final int CACHE_TYPE_HOMEWORK = 5;
    public static final int CACHE_TYPE_TOTAL_BOOK = 6;
    public static final int CACHE_TYPE_SINGLE_BOOK = 7;
    private int cacheType;
    private String bookId;
    private String bookPicUrl;
    private String bookName;
    /**
     * True for every listed single book except the first one matched on disk. The big item view
     * shows a dotted separator when true and a solid one otherwise.
     */
    private boolean showDotLine;
    /**
     * Copied from course book or product records; goods entries get -1.
     */
    private int bookRemainDays;
    private boolean bookIsOwn;

    public CacheInfo(String cacheName, String cacheDir, int cacheType) {
        this.cacheName = cacheName;
        this.cacheDir = cacheDir;
        this.cacheType = cacheType;
    }
}
