/*
 * Wraps homework details in a nested Info object together with a paperUseNum value and turns that
 * Info into a HomeworkInfo through getHomeworkInfo. Data flows one way: setInfo or Info's setters
 * fill the fields, then getHomeworkInfo reads Info's private fields directly, which Java allows
 * from the enclosing class. All 21 Info fields are handed over unchanged, including the three
 * times as raw longs, while paperUseNum stays only on this wrapper. setInfo must be called with a
 * non-null Info before getHomeworkInfo is used.
 */
package com.up366.logic.course.logic.detail.homework;

public class UrlHomeworkInfo {
    /**
     * getHomeworkInfo dereferences this field on every line, so if it is null that call throws
     * NullPointerException at the first setter.
     */
    private Info info;
    /**
     * Not passed into HomeworkInfo and only reachable through getPaperUseNum.
     */
    private int paperUseNum;

    /**
     * Returns a new HomeworkInfo on each call. Every copied value is a primitive or a String, so
     * later changes to Info do not affect objects already built.
     */
    public HomeworkInfo getHomeworkInfo() {
        HomeworkInfo info = new HomeworkInfo();
        info.setAllotType(this.info.allotType);
        info.setBeginTime(this.info.beginTime);
        info.setCourseId(this.info.courseId);
        info.setCreateTime(this.info.createTime);
        info.setDuration(this.info.duration);
        info.setEndTime(this.info.endTime);
        info.setIsScore(this.info.isScore);
        info.setJoinNum(this.info.joinNum);
        info.setOrganId(this.info.organId);
        info.setOwnerId(this.info.ownerId);
        info.setPaperId(this.info.paperId);
        info.setScoreType(this.info.scoreType);
        info.setSorceTable(this.info.sorceTable);
        info.setStatus(this.info.status);
        info.setTestId(this.info.testId);
        info.setTestKind(this.info.testKind);
        info.setTestName(this.info.testName);
        info.setTestNum(this.info.testNum);
        info.setTestType(this.info.testType);
        info.setUserJoinType(this.info.userJoinType);
        info.setXotParam(this.info.xotParam);
        return info;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing UrlHomeworkInfo. The new Info()
     * call inside getInfo reuses the current instance's enclosing object.
     */
    public class Info {
        private int allotType;
        private long beginTime;
        private int courseId;
        private long createTime;
        private int duration;
        private long endTime;
        private int isScore;
        private int joinNum;
        private int organId;
        private int ownerId;
        private String paperId;
        private int scoreType;
        private String sorceTable;
        private int status;
        private String testId;
        private int testKind;
        private String testName;
        private int testNum;
        private int testType;
        private int userJoinType;
        private String xotParam;


        /**
         * Copies all 21 fields one by one through the setters. Since they are primitives or
         * Strings, the copy and the original can be changed independently afterwards.
         */
        public Info getInfo() {
            Info info = new Info();
            info.setAllotType(this.allotType);
            info.setBeginTime(this.beginTime);
            info.setCourseId(this.courseId);
            info.setCreateTime(this.createTime);
            info.setDuration(this.duration);
            info.setEndTime(this.endTime);
            info.setIsScore(this.isScore);
            info.setJoinNum(this.joinNum);
            info.setOrganId(this.organId);
            info.setOwnerId(this.ownerId);
            info.setPaperId(this.paperId);
            info.setScoreType(this.scoreType);
            info.setSorceTable(this.sorceTable);
            info.setStatus(this.status);
            info.setTestId(this.testId);
            info.setTestKind(this.testKind);
            info.setTestName(this.testName);
            info.setTestNum(this.testNum);
            info.setTestType(this.testType);
            info.setUserJoinType(this.userJoinType);
            info.setXotParam(this.xotParam);
            return info;
        }

        public void setAllotType(int allotType) {
            this.allotType = allotType;
        }

        public int getAllotType() {
            return allotType;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setIsScore(int isScore) {
            this.isScore = isScore;
        }

        public int getIsScore() {
            return isScore;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public void setOrganId(int organId) {
            this.organId = organId;
        }

        public int getOrganId() {
            return organId;
        }

        public void setOwnerId(int ownerId) {
            this.ownerId = ownerId;
        }

        public int getOwnerId() {
            return ownerId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setScoreType(int scoreType) {
            this.scoreType = scoreType;
        }

        public int getScoreType() {
            return scoreType;
        }

        public void setSorceTable(String sorceTable) {
            this.sorceTable = sorceTable;
        }

        public String getSorceTable() {
            return sorceTable;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestKind(int testKind) {
            this.testKind = testKind;
        }

        public int getTestKind() {
            return testKind;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestNum(int testNum) {
            this.testNum = testNum;
        }

        public int getTestNum() {
            return testNum;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public int getTestType() {
            return testType;
        }

        public void setUserJoinType(int userJoinType) {
            this.userJoinType = userJoinType;
        }

        public int getUserJoinType() {
            return userJoinType;
        }

        public void setXotParam(String xotParam) {
            this.xotParam = xotParam;
        }

        public String getXotParam() {
            return xotParam;
        }


    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Info getInfo() {
        return info;
    }

    public void setPaperUseNum(int paperUseNum) {
        this.paperUseNum = paperUseNum;
    }

    public int getPaperUseNum() {
        return paperUseNum;
    }
}
