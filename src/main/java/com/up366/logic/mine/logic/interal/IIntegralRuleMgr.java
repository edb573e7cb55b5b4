/*
 * Contract for the points feature: fetching rules and the user's total from the server, logging
 * and uploading earned points, and reading cached scores, descriptions, points and vouchers.
 */
package com.up366.logic.mine.logic.interal;

import com.up366.logic.mine.db.Integral;

import java.util.List;

@Deprecated
public interface IIntegralRuleMgr {
    void loadRuleFromWeb();
    void saveIntegralLog(String code);
    void loadMyIntegralFromWeb();
    void uploadIntegral();

    int getScoreByRuleType(String code);
    String getDescByRuleType(String code);
    int getMyIntegralFromPre();
    int getMyVoucherFromPre();

    public interface LocalInteResult
    {
        void onResult(long items);
    }
    public interface IntegralUploadResult
    {
        void onResult(List<Integral> list);
    }
}
