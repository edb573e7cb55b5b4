/*
 * Event built from an Integral record, copying out its rule id, score and add time. After
 * construction the event no longer depends on the record.
 */
package com.up366.ismart.common.event_bus;

import com.up366.ismart.mine.db.Integral;

public class IntegralIncrease {
    private String ruleId;
    private int score;
    private long sendtime;

    public IntegralIncrease(Integral log){
        ruleId = log.getRuleid();
        score = log.getScore();
        // Long.valueOf converts the record's add time to a long, which is stored as the send time.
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
