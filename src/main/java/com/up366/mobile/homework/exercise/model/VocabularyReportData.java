/*
 * Bundles what a vocabulary report needs: the question list and the answer-card items, plus one
 * source record (a HomeWorkAnswerData summary, a CourseBookTestData or a Homework). Each
 * setVocabularyReportData overload sets only its own source together with items. The other source
 * fields keep whatever they held before.
 */
package com.up366.mobile.homework.exercise.model;

import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VocabularyReportData implements Serializable{
    private HomeWorkAnswerData hwData;
    private CourseBookTestData testData;
    /**
     * Public and starts as an empty list, so getQuestions returns a list rather than null until
     * setQuestions is passed null.
     */
    public List<BaseQuestion> questions = new ArrayList<BaseQuestion>();
    private List<AnswerCardData> items;
    private Homework homework;
    /**
     * Replaces items and hwData only. testData and homework are left as they were.
     */
    public void setVocabularyReportData(HomeWorkAnswerData hwData, List<AnswerCardData> items){
        this.hwData = hwData;
        this.items = items;
    }
    public void setVocabularyReportData(Homework homework, List<AnswerCardData> items){
        this.homework = homework;
        this.items = items;
    }
    public List<BaseQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<BaseQuestion> questions) {
        this.questions = questions;
    }

    public HomeWorkAnswerData getHwData() {
        return hwData;
    }

    public void setHwData(HomeWorkAnswerData hwData) {
        this.hwData = hwData;
    }

    public List<AnswerCardData> getItems() {
        return items;
    }

    public void setItems(List<AnswerCardData> items) {
        this.items = items;
    }

    public void setVocabularyReportData(CourseBookTestData testData, List<AnswerCardData> items) {
        this.testData = testData;
        this.items = items;
    }

    public CourseBookTestData getTestData() {
        return testData;
    }

    public void setTestData(CourseBookTestData testData) {
        this.testData = testData;
    }

}
