/*
 * Plain holder of six integer display settings, filled by Homework.getXotParamObj, which parses
 * the homework's xotParam JSON text into it with fastjson. The snake_case getter and setter names
 * let fastjson match JSON keys such as paper_render_type directly.
 */
package com.up366.logic.homework.db.homework;

public class HomewoekXotParamInfo {

    /**
     * Each field keeps the raw integer from the JSON, and a key missing from the text leaves its
     * field at 0; nothing here gives the values a meaning.
     */
    private int paper_render_type;
    private int question_render_type;
    private int show_score_type;
    private int show_mark_score;
    private int show_mark_result;
    private int show_standard_answer;

    public int getPaper_render_type() {
        return paper_render_type;
    }

    public void setPaper_render_type(int paper_render_type) {
        this.paper_render_type = paper_render_type;
    }

    public int getQuestion_render_type() {
        return question_render_type;
    }

    public void setQuestion_render_type(int question_render_type) {
        this.question_render_type = question_render_type;
    }

    public int getShow_score_type() {
        return show_score_type;
    }

    public void setShow_score_type(int show_score_type) {
        this.show_score_type = show_score_type;
    }

    public int getShow_mark_score() {
        return show_mark_score;
    }

    public void setShow_mark_score(int show_mark_score) {
        this.show_mark_score = show_mark_score;
    }

    public int getShow_mark_result() {
        return show_mark_result;
    }

    public void setShow_mark_result(int show_mark_result) {
        this.show_mark_result = show_mark_result;
    }

    public int getShow_standard_answer() {
        return show_standard_answer;
    }

    public void setShow_standard_answer(int show_standard_answer) {
        this.show_standard_answer = show_standard_answer;
    }
}
