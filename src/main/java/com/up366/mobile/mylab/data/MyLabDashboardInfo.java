/*
 * Holds the ranking figures returned for the dashboard: one record for each section plus an
 * overall one, each read from a key of the top-level JSON object. parse fills the five fields and
 * then replaces any that are still null with an empty record. That lets the activity call getters
 * on every field without checks.
 */
package com.up366.mobile.mylab.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;

public class MyLabDashboardInfo {

    /**008:听力	 */
    public UrlMyLabRecord listen;
    /**009:阅读	 */
    public UrlMyLabRecord reading;
    /** 010:词汇 */
    public UrlMyLabRecord vocabulary;
    /** 014:语法	 */
    public UrlMyLabRecord grammarg;
    /** total:所有 */
    public UrlMyLabRecord total;

    /**
     * A null or empty string skips parsing entirely. A missing key makes getString return null,
     * and fastjson's parseObject returns null for null text. In both cases the blank-record steps
     * below fill the gap. Only null fields are replaced, so calling parse again with an empty
     * string keeps the values from the earlier call.
     */
    public void parse(String json) {
        if (!StringUtils.isEmptyOrNull(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            listen = JSON.parseObject(jsonObject.getString("008"), UrlMyLabRecord.class);
            reading = JSON.parseObject(jsonObject.getString("009"), UrlMyLabRecord.class);
            vocabulary = JSON.parseObject(jsonObject.getString("010"), UrlMyLabRecord.class);
            grammarg = JSON.parseObject(jsonObject.getString("014"), UrlMyLabRecord.class);
            total = JSON.parseObject(jsonObject.getString("total"), UrlMyLabRecord.class);
        }

        if (listen == null) {
            listen = new UrlMyLabRecord();
        }

        if (reading == null) {
            reading = new UrlMyLabRecord();
        }

        if (vocabulary == null) {
            vocabulary = new UrlMyLabRecord();
        }

        if (grammarg == null) {
            grammarg = new UrlMyLabRecord();
        }

        if (total == null) {
            total = new UrlMyLabRecord();
        }
    }

    /**
     * fastjson fills this record through its setters, so a JSON property must match a setter name
     * such as get, rank or realname. Any property that is absent stays 0 or null.
     */
    public static class UrlMyLabRecord {
        private float get;
        private String headPhoto;
        private int rank;
        private String realname;
        private int time;
        private int total;
        private int uid;

        public float getGet() {
            return get;
        }

        public void setGet(float get) {
            this.get = get;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
