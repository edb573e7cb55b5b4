/*
 * Holds one points rule as parsed by fastjson from the server's rule list, with the points
 * awarded, the rule code and its description. The constants are rule codes that callers pass when
 * logging points.
 */
package com.up366.logic.mine.logic.interal;

public class IntegralRule {  
      
    /**
     * Points awarded each time this rule is logged. IntegralRuleMgr stores it in preferences as a
     * decimal string.
     */
    private int integration;    
      
    /**
     * Suffix of the preference keys under which IntegralRuleMgr stores this rule's points and
     * description.
     */
    private String rulecode;
      
    private String ruledesc;

    //规则类型
    public static final String RULE_LOGIN = "010001";//登录
    public static final String RULE_BIG_RADIO = "010002";
    public static final String RULE_SMALL_RADIO = "010003";
    public static final String RULE_THREE_LOGIN = "010004";//连续三天登录
    public static final String RULE_QUESTION_EXERCISE = "010006";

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
