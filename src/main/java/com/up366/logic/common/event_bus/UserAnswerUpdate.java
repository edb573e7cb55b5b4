/*
 * Immutable bus event posted when a web question's answer changes, carrying the question key, the
 * answer xml and a flag.
 */
package com.up366.logic.common.event_bus;

/**
 * 网页题目作答更新: key is the question id, answer the answer xml.
 */
public class UserAnswerUpdate {

    private String key;
    private String answer;
    private boolean hasAnswerd;

    public UserAnswerUpdate(String key, String answer, boolean hasAnswerd) {
        this.key = key;
        this.answer = answer;
        this.hasAnswerd = hasAnswerd;
    }

    public String getKey() {
        return key;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isHasAnswerd() {
        return hasAnswerd;
    }
}
