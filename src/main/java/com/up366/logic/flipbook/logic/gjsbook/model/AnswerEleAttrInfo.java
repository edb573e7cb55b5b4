/*
 * Collects one task's answers into a single object. A constructor or init copies book, chapter,
 * task and score data from a CatalogPage and a BookTaskLogV2, then addAnswers appends each raw
 * AnswerJSLog from the page script as an EleAttrInfo tagged with page id, class id and time.
 * qstJson is the shared list that every call appends to, so it must exist before addAnswers; both
 * constructors create it. The uid is read from the current login both in the no-argument
 * constructor and in init, and percent and extendParams are filled only through their setters.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.logic.flipbook.db.BookTaskLogV2;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answer record for one task: the task metadata plus a flat list of element answer entries, each
 * with the page, class and time it was given.
 */
public class AnswerEleAttrInfo {
    /**
     * The list grows across addAnswers calls and is never cleared here; setQstJson replaces it,
     * and passing null makes the next addAnswers throw NullPointerException.
     */
    private List<EleAttrInfo> qstJson;
    private String bookId;
    private String chapterId;
    private String taskId;
    private String taskNo;
    private float score;
    private int seconds;
    private String result;
    private int uid;
    /**
     * init fills this straight from the log, skipping the whole-second rounding that setStudyDate
     * applies.
     */
    private long studyDate;
    private float percent;
    private JSONObject extendParams;


    /**
     * Needs a logged in user, since the uid is read from the current user info.
     */
    public AnswerEleAttrInfo() {
        uid = AuthInfo.getUID();
        qstJson = new ArrayList<>();
    }

    /**
     * The list is created before init so answers can be added right after construction.
     */
    public AnswerEleAttrInfo(CatalogPage page, BookTaskLogV2 logTable) {
        qstJson = new ArrayList<>();
        init(page, logTable);
    }

    /**
     * 添加答题纪录，基本信息由
     * {@link AnswerEleAttrInfo#init(CatalogPage, BookTaskLogV2)} 初始化
     * @param page     task对应的catalogPage
     * @param classId  答题学生的班级
     * @param time     答题的时间点
     * @param elements 答题
     */
    public void addAnswers(CatalogPage page, int classId, long time, List<AnswerJSLog> elements) {
        // Null or empty input leaves the list unchanged.
        if (elements == null || elements.size() <= 0) {
            return;
        }

        // Entries keep the order of elements and go after any earlier ones; a repeated element id
        // adds a second entry rather than replacing the first.
        for (AnswerJSLog cc : elements) {
            // Every entry from one call shares the same page id and time stamp.
            qstJson.add(new EleAttrInfo(page, classId, time, cc));
        }
    }

    /**
     * Same 32 character dash-free form used by the JS bridge's getUUID.
     */
    public static String UUID() {
        // randomUUID gives 36 characters, and removing its four dashes leaves 32.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Needs a non-null catalogPage, catalogPage.obj and logTable, or a NullPointerException is
     * thrown. Fields are overwritten rather than merged, and qstJson is left alone, so answers
     * already added stay.
     */
    public void init(CatalogPage catalogPage, BookTaskLogV2 logTable) {
        bookId = catalogPage.obj.getBookId();
        chapterId = catalogPage.obj.getId();
        // When the page has a parent chapter page, that parent's id replaces the page's own id as
        // chapterId.
        if (catalogPage.getChapterPPage() != null) {
            chapterId = catalogPage.getChapterPPage().obj.getId();
        }
        // taskId is read from the page, while taskNo, score, date and seconds come from the log.
        taskId = catalogPage.obj.getTaskId();
        score = logTable.getScore();
        studyDate = logTable.getStudyDate();
        taskNo = logTable.getTaskNo();
        seconds = logTable.getStudyTime();
        // The result is always reset to empty here, even if it was set earlier.
        result = "";
        uid = AuthInfo.getUID();
    }

    public List<EleAttrInfo> getQstJson() {
        return qstJson;
    }

    public void setQstJson(List<EleAttrInfo> qstJson) {
        this.qstJson = qstJson;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getStudyDate() {
        return studyDate;
    }

    /**
     * Integer division drops the milliseconds, so 1500000123456 becomes 1500000123000; a negative
     * value rounds toward zero, so -1500 becomes -1000.
     */
    public void setStudyDate(long studyDate) {
        // 把时间处理成精确到秒的
        this.studyDate = studyDate / 1000 * 1000;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * The next init call overwrites this, because it reads the uid from the login again.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getResult() {
        return result;
    }

    /**
     * init resets result, so set it after init.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Neither init nor either constructor sets this, so it stays 0 unless setPercent is called.
     */
    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Null until setExtendParams is called; init does not touch it.
     */
    public JSONObject getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String params) {
        // The string is parsed when it is set, so malformed JSON fails here, not later when it is
        // read.
        this.extendParams = JSON.parseObject(params);
    }

    /**
     * One raw answer entry as sent from the page script.
     */
    public static class AnswerJSLog {
        /**
         * Not copied into EleAttrInfo, so it is dropped when an answer is added.
         */
        private String batchTag;
        private String elementId;
        private String elementType;
        private String elementAttr;

        public String getBatchTag() {
            return batchTag;
        }

        public void setBatchTag(String batchTag) {
            this.batchTag = batchTag;
        }

        public String getElementId() {
            return elementId;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public String getElementAttr() {
            return elementAttr;
        }

        public void setElementAttr(String elementAttr) {
            this.elementAttr = elementAttr;
        }
    }

    /**
     * Answer entry with its page id and time stamp added, as stored in qstJson.
     */
    public static class EleAttrInfo {
        private String pageId;
        private int classId;
        private long addTime;
        private String elementId;
        private String elementType;
        private String elementAttr;

        public EleAttrInfo() {
        }

        /**
         * pageId is the given page's own id, even when init replaced chapterId with the parent
         * chapter page's id; for example, page p2 under chapter c1 gives chapterId c1 and pageId
         * p2. catalogPage.obj and cc must be non-null.
         */
        public EleAttrInfo(CatalogPage catalogPage, int classId, long addTime, AnswerJSLog cc) {
            pageId = catalogPage.obj.getId();
            this.classId = classId;
            this.addTime = addTime;
            elementId = cc.getElementId();
            elementType = cc.getElementType();
            elementAttr = cc.getElementAttr();
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public String getElementId() {
            return elementId;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public String getElementAttr() {
            return elementAttr;
        }

        public void setElementAttr(String elementAttr) {
            this.elementAttr = elementAttr;
        }
    }
}
