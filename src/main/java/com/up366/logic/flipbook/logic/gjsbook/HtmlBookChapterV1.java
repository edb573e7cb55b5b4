/*
 * Builds a snapshot of one book and each of its chapter records from a TreeBookChapter, then
 * writes it by hand into a JSON string for an HTML page. The constructor reads the book record and
 * picks a cover image path: a cached local file when one exists, otherwise the book's remote URL.
 * It stores the purchase state as 0 or 1, runs countScore on every top-level catalog chapter and
 * wraps each flat ChapterInfo in a Child. toJSONStr then emits the book fields and a children
 * array in a fixed key order. TreeBookChapter.initHtmlJsonStr creates this object and keeps only
 * its JSON string.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.BitmapUtil;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.List;

public class HtmlBookChapterV1 {
    private String bookId;
    private String bookName;
    /**
     * Holds 1 when BuyStateUtil.hasBuy reports the book as bought and 0 otherwise.
     */
    private int isFree;
    private int studyPro;
    /**
     * Int copy of the book's getValidTime, narrowed by a cast.
     */
    private int authDate;
    private String price;
    private int productId;
    private String imgUrl;
    private List<Child> children;
    private long endTime;
    private long startTime;

    public HtmlBookChapterV1(TreeBookChapter bookChapter) {
        BookInfo book = bookChapter.getBook();
        // Asks the bitmap disk cache for the local file that belongs to the cover URL.
        String bookPicPath = BitmapMgr.getBitmapFilePathFromDiskCache(book.getImgUrl());
        // When the cached path is not a usable picture, the object keeps the remote URL instead.
        // For a URL starting with "http", which covers both http and https, it also asks BitmapMgr
        // to load the image, but this object still stores the remote URL.
        if (!BitmapUtil.isPicture(bookPicPath)) {
            bookPicPath = book.getImgUrl();
            if (bookPicPath != null && bookPicPath.startsWith("http")) {
                BitmapMgr.loadImage(bookPicPath);
            }
        } else {
            bookPicPath = "file://" + bookPicPath;
        }
        setBookId(book.getBookId());
        setBookName(book.getBookName());
        setIsFree(BuyStateUtil.hasBuy(book) ? 1 : 0);
        setStudyPro(book.getPercent());
        setAuthDate((int) book.getValidTime());
        setPrice(String.valueOf(book.getPrice()));
        setProductId(book.getProductId());
        setImgUrl(bookPicPath);
        children = new ArrayList<Child>();
        List<ChapterInfo> tcs = bookChapter.getTreeChapters();
        List<CatalogChapter> chapters = bookChapter.getChapters();
        // countScore runs on every top-level CatalogChapter before the Child loop below, which
        // copies each ChapterInfo's getScore.
        for (CatalogChapter chapter : chapters) {
            chapter.countScore();
        }

        // The children come from getTreeChapters, the flat and unsorted list of ChapterInfo
        // records passed to TreeBookChapter.init, not from the sorted tree. There is one Child per
        // record, so nested chapters, pages and tasks all sit side by side in the array.
        for (int i = 0; i < tcs.size(); i++) {
            ChapterInfo tc = tcs.get(i);
            Child child = new Child(book, tc);
            children.add(child);
        }
        setStartTime(book.getStartTime());
        setEndTime(book.getEndTime());
    }

    /**
     * Keys are written in a fixed order. Numbers, booleans and floats are appended as Java text,
     * e.g. true or 0.0. String values are wrapped in quotes, and only bookName and displayName get
     * their double quotes escaped. A null string is appended by StringBuilder as the text null, so
     * a null bookId comes out as "bookId": "null". imgUrl is not written.
     */
    public String toJSONStr() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"authDate\": ").append(authDate).append(",");
        b.append("\"bookId\": \"").append(bookId).append("\",");
        String escapedBookName = bookName;
        if (escapedBookName != null) {
            // Escapes each double quote with a backslash, e.g. the name A "B" becomes A \"B\"
            // inside the quoted value.
            escapedBookName = escapedBookName.replace("\"", "\\\"");
        }
        b.append("\"bookName\": \"").append(escapedBookName).append("\",");
        b.append("\"endTime\": ").append(endTime).append(",");
        b.append("\"isFree\": ").append(isFree).append(",");
        // price already holds the String.valueOf text of the book price, so it is emitted as a
        // quoted string and not as a JSON number.
        b.append("\"price\": \"").append(price).append("\",");
        b.append("\"productId\": ").append(productId).append(",");
        b.append("\"startTime\": ").append(startTime).append(",");
        b.append("\"studyPro\": ").append(studyPro).append(",");
        b.append("\"children\": [");
        // A comma follows every element except the last. An empty children list produces
        // "children": [].
        for (int i = 0; i < children.size(); i++) {
            Child c = children.get(i);
            b.append("{");
            b.append("\"chapterState\": ").append(c.chapterState).append(",");
            b.append("\"chapterType\": ").append(c.chapterType).append(",");
            String displayName = c.displayName;
            if (displayName != null) {
                displayName = displayName.replace("\"", "\\\"");
            }
            b.append("\"displayName\": \"").append(displayName).append("\",");
            b.append("\"finished\": ").append(c.finished).append(",");
            b.append("\"id\": \"").append(c.id).append("\",");
            b.append("\"isContent\": ").append(c.isContent).append(",");
            b.append("\"taskId\": \"").append(c.taskId).append("\",");
            b.append("\"chapterPoster\": \"").append(c.chapterPoster).append("\",");
            b.append("\"zipUrl\": \"").append(c.zipUrl).append("\",");
            b.append("\"isFree\": ").append(c.isFree).append(",");
            b.append("\"lockState\": ").append(c.lockState).append(",");
            b.append("\"order\": ").append(c.order).append(",");
            b.append("\"parentId\": \"").append(c.parentId).append("\",");
            b.append("\"score\": ").append(c.score).append(",");
            b.append("\"studyPro\": ").append(c.studyPro).append(",");
            b.append("\"type\": ").append(c.type).append(",");
            b.append("\"welcomeFile\": \"").append(c.welcomeFile).append("\",");
            b.append("\"xotPaperId\": \"").append(c.xotPaperId).append("\"");
            b.append("}");
            // Compares against children.size() - 1, so a single child gets no trailing comma.
            if (i != children.size() - 1) {
                b.append(",");
            }
        }
        b.append("]");
        b.append("}");
        return b.toString();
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

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getStudyPro() {
        return studyPro;
    }

    public void setStudyPro(int studyPro) {
        this.studyPro = studyPro;
    }

    public int getAuthDate() {
        return authDate;
    }

    public void setAuthDate(int authDate) {
        this.authDate = authDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    /**
     * One flattened chapter record. Its fields match the JSON keys that toJSONStr writes for each
     * array element.
     */
    static class Child {
        private String id;
        private String displayName;
        private int order;
        private boolean isContent;
        private int isFree;
        private String parentId;
        private int lockState;
        private int chapterState;
        private int type;
        private int finished;
        private String welcomeFile;
        private float studyPro;
        private String chapterPoster;
        private String zipUrl;
        private String taskId;
        private float score;
        private int chapterType;
        private String xotPaperId;

        public Child(BookInfo book, ChapterInfo tc) {
            // maps the download state to the chapter state shown in the page
            int downStatus = 0;
            // Download states -1 and 0 map to 0, and states 1, 2 and 3 map to 1. State 4 maps to 3
            // only when the record is content and needs an update; otherwise it maps to 2. Any
            // other state keeps the initial 0. For example, state 4 with isContent false gives 2
            // even if isNeedUpdate is true.
            switch (tc.getDownState()) {
                case -1:
                case 0:
                    downStatus = 0;
                    break;
                case 1:
                case 2:
                case 3:
                    downStatus = 1;
                    break;
                case 4:
                    if (tc.isContent() && tc.isNeedUpdate()) {
                        downStatus = 3;
                    } else {
                        downStatus = 2;
                    }
                    break;
            }

            id = tc.getId();
            displayName = tc.getName();
            order = tc.getOrderNo();
            isContent = tc.isContent();
            // Per-chapter purchase state, checked against both the book and this record, stored as
            // 1 or 0.
            isFree = BuyStateUtil.hasBuy(book, tc) ? 1 : 0;
            parentId = tc.getPid();
            lockState = tc.getIsLock();
            chapterState = downStatus;
            type = tc.getType();
            finished = tc.getIsFinished();
            welcomeFile = tc.getWelFile();
            // A float, unlike the int studyPro held for the whole book.
            studyPro = tc.getUnitStudyPercent();
            chapterPoster = tc.getPictureUrl();
            zipUrl = tc.getZipUrl();
            taskId = tc.getTaskId();
            // Copied from the ChapterInfo after HtmlBookChapterV1 has run countScore on the
            // top-level catalog chapters.
            score = tc.getScore();
            chapterType = tc.getChapterType();
            xotPaperId = tc.getXotPaperId();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean getIsContent() {
            return isContent;
        }

        public void setIsContent(boolean isContent) {
            this.isContent = isContent;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public int getLockState() {
            return lockState;
        }

        public void setLockState(int lockState) {
            this.lockState = lockState;
        }

        public int getChapterState() {
            return chapterState;
        }

        public void setChapterState(int chapterState) {
            this.chapterState = chapterState;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getFinished() {
            return finished;
        }

        public void setFinished(int finished) {
            this.finished = finished;
        }

        public String getWelcomeFile() {
            return welcomeFile;
        }

        public void setWelcomeFile(String welcomeFile) {
            this.welcomeFile = welcomeFile;
        }

        public float getStudyPro() {
            return studyPro;
        }

        public void setStudyPro(float studyPro) {
            this.studyPro = studyPro;
        }

        public String getChapterPoster() {
            return chapterPoster;
        }

        public void setChapterPoster(String chapterPoster) {
            this.chapterPoster = chapterPoster;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getChapterType() {
            return chapterType;
        }

        public void setChapterType(int chapterType) {
            this.chapterType = chapterType;
        }

        public String getXotPaperId() {
            return xotPaperId;
        }

        public void setXotPaperId(String xotPaperId) {
            this.xotPaperId = xotPaperId;
        }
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
}
