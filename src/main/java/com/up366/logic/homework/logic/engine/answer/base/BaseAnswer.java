/*
 * Holds the fields every answer type shares (element id, explanation, plain answer text, answer
 * image list and sub-question id) as mutable properties that subclasses extend with their own
 * answer lists.
 */
package com.up366.logic.homework.logic.engine.answer.base;

import java.util.List;

/**
 * 答案的基类: id is the question (element) id, analysis the explanation, data the plain answer text.
 * Subclasses add the parts of their own question type.
 */
public class BaseAnswer {
    private String id;
    private String analysis;
    private String data;
    /** 作答图片 */
    private List<String> imageDatas;
    /** 子题id */
    private String subId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<String> getImageDatas() {
        return imageDatas;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImageDatas.
     */
    public void setImageDatas(List<String> imageDatas) {
        this.imageDatas = imageDatas;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
