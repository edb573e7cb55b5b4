/*
 * Contract for the points subsystem: pull point rules and the user's total from the server, record
 * earned points locally, upload pending records, and read the cached rule scores, rule
 * descriptions, point total and voucher count.
 */
package com.up366.ismart.mine.logic.interal;

import com.up366.ismart.mine.db.Integral;

import java.util.List;

/**
 * @Description: 积分规则接口
 */
public interface IIntegralRuleMgr {

    /**
     * Fetches the rule list from the server and caches each rule's score and description for the
     * lookups by rule type.
     */
    public void loadRuleFromWeb();

    public void loadMyIntegralFromWeb();

    /**
     * 保存积分记录
     */
    public void saveIntegralLog(String ruleType);

    /**
     * 上传待上传的积分记录到服务器
     */
    public void uploadIntegral();

    /**
     * 根据规则类型获取积分数字
     */
    public int getScoreByRuleType(String ruleType);

    /**
     * 根据规则类型获取规则描述
     */
    public String getDescByRuleType(String ruleType);

    /**
     * 获取当前用户的积分
     */
    public int getMyIntegralFromPre();

    /**
     * 获取当前用户的代金卷数量
     */
    public int getMyVoucherFromPre();


    public interface IntegralUploadResult {
        void onResult(List<Integral> integralList);
    }

    public interface LocalInteResult {
        void onResult(long sum);
    }
}
