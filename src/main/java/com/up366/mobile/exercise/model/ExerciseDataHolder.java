/*
 * Carries an exercise's type and its parsed parameters. The constructor hands over to init, so
 * calling init again reuses the same holder for another exercise, and after any init neither field
 * is null.
 */
package com.up366.mobile.exercise.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.model.CatalogPage;

/**
 * What the answering engine is opened with: the kind of exercise ("homework", "homework_report",
 * "textbook", "selfstudy", "wrongnote", "wordnote", "my_lab", ...) and its parameters as JSON. A
 * textbook exercise also keeps the catalog page it belongs to.
 */
public class ExerciseDataHolder {
    /**
     * A null type is stored as empty text, so readers can compare it without a null check.
     */
    public String exerciseType;
    public JSONObject exerciseData;
    /**
     * init never touches this field, so switching exercises keeps the previous page until the
     * caller sets a new one.
     */
    public CatalogPage catalogPage;

    public ExerciseDataHolder(String exerciseType, String exerciseData) {
        init(exerciseType, exerciseData);
    }

    /**
     * Switches to another exercise; an empty parameter text gives an empty object.
     */
    public void init(String exerciseType, String exerciseData) {
        this.exerciseType = exerciseType == null ? "" : exerciseType;
        JSONObject data = exerciseData == null ? null : JSON.parseObject(exerciseData);
        this.exerciseData = data == null ? new JSONObject() : data;
    }
}
