/*
 * Copies the rule id, score and add time from an Integral record into a points notice. A null
 * record fails with NullPointerException, and later changes to the record do not reach this
 * object.
 */
package com.up366.logic.common.event_bus;

import com.up366.logic.mine.db.Integral;

/**
 * 积分通知
 */
public class IntegralIncrease {
    private String ruleId;
    private int score;
    private long sendtime;

    public IntegralIncrease(Integral log) {
        ruleId = log.getRuleid();
        score = log.getScore();
        sendtime = Long.valueOf(log.getAddtime());
    }

    public String getRuleId() {
        return ruleId;
    }

    public int getScore() {
        return score;
    }

    public long getSendtime() {
        return sendtime;
    }
}
