/*
 * Extends the common mark data with two lists of marked pictures, each picture being an id and a
 * url.
 */
package com.up366.logic.homework.logic.engine.mark.qa;

import com.up366.logic.homework.logic.engine.mark.base.BaseMark;
import java.util.List;

/**
 * 问答题评分: besides the common mark data, the teacher's marked pictures (mix_pic and over_pic).
 */
public class QaMark extends BaseMark {
    /**
     * mixList and overList are separate lists of the same MarkPic type. Both stay null until set,
     * and the setters keep the passed list itself.
     */
    private List<MarkPic> mixList;
    private List<MarkPic> overList;

    public List<MarkPic> getMixList() {
        return mixList;
    }

    public void setMixList(List<MarkPic> mixList) {
        this.mixList = mixList;
    }

    public List<MarkPic> getOverList() {
        return overList;
    }

    public void setOverList(List<MarkPic> overList) {
        this.overList = overList;
    }

    /** 一张批改图片 */
    public class MarkPic {
        /**
         * MarkPic is an inner class, so its instances need a QaMark, as in mark.new MarkPic().
         */
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
