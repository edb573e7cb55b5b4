/*
 * Holds one points rule parsed from the server's rule list, plus the rule codes callers pass as
 * ruleType when they record points.
 */
package com.up366.ismart.mine.logic.interal;

/**
 * @Description: 积分规则类
 */
public class IntegralRule {
    /* 大学习 */
    public static final String RULE_BIG_RADIO 			= "010002";
    /* 小学习 */
    public static final String RULE_SMALL_RADIO		    = "010003";
    /* 登陆奖励 */
    public static final String RULE_LOGIN				= "010001";
    /* 3次登陆奖励 */
    public static final String RULE_THREE_LOGIN			= "010004";
    /*题库刷题*/
    public static final String RULE_QUESTION_EXERCISE   = "010006";

    /**
     * Points awarded for this rule; it is cached as a string and parsed back when a record is
     * saved.
     */
    private int integration;
    /**
     * Ties a rule to a ruleType such as RULE_LOGIN and forms the suffix of its preference keys.
     */
    private String rulecode;
    private String ruledesc;

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public String getRulecode() {
        return rulecode;
    }

    public void setRulecode(String rulecode) {
        this.rulecode = rulecode;
    }

    public String getRuledesc() {
        return ruledesc;
    }

    public void setRuledesc(String ruledesc) {
        this.ruledesc = ruledesc;
    }

    @Override
    public String toString() {
        return "IntegralRuleList [integration=" + integration + ", rulecode="
                + rulecode + ", ruledesc=" + ruledesc + "]";
    }


}
