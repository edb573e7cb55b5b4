/*
 * Extends the common answer with a recording's score, recognized text, url and reject score; all
 * four are plain fields with no checks between them.
 */
package com.up366.logic.homework.logic.engine.answer.oral;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

/**
 * 口语题答案: a recorded answer (url, recognized text, score, reject score) or, for text answers, data.
 */
public class OralAnswer extends BaseAnswer {
    /**
     * A primitive float, so an answer that was never scored reads as 0 rather than as missing.
     */
    private float score;
    private String text;
    private String url;
    private float rejectScore;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getRejectScore() {
        return rejectScore;
    }

    public void setRejectScore(float rejectScore) {
        this.rejectScore = rejectScore;
    }
}
