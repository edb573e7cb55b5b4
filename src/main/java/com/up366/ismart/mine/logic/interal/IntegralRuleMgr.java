/*
 * Keeps the points rules and the user's point total in preferences, and moves earned-point records
 * through the log task queue to the server. loadRuleFromWeb caches each rule's score and
 * description. saveIntegralLog looks up that score, queues a record, adds the score to the cached
 * total and calls uploadIntegral. uploadIntegral drains the pending tasks, marks them running and
 * posts them as one JSON array. On success the tasks are marked complete and the server total
 * replaces the local one; on error they are marked failed. Rule keys are shared by all users,
 * while totals and voucher counts are keyed by user uuid.
 */
package com.up366.ismart.mine.logic.interal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.IntegralIncrease;
import com.up366.ismart.common.event_bus.UserInfoUpdate;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.mine.db.Integral;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description: 积分规则管理类
 * 用户从服务器拉取积分规则列表并保存到sp中，当需要积分规则时直接读sp即可得到，
 * 积分规则就是服务器对各种规则情况下的加分标准。
 */
public class IntegralRuleMgr extends BaseMgr implements IIntegralRuleMgr {

    /**
     * Prefix for a rule's score key; a rule with code 010001 is stored under integral_rule_010001.
     */
    private static final String INTEGRAL_RULE_SECTION = "integral_rule_";
    /**
     * Prefix for the per-user total, followed by the user's uuid.
     */
    private static final String USER_INTEGRAL = "user_integral_";


    public IntegralRuleMgr(MgrFactory serviceMgr){
        super(serviceMgr);
    }

    @Override
    public void loadRuleFromWeb() {
        HttpMgrV10.getString("mobileGetIntegralRuleV10", new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                // The response is an object whose integralRuleList field holds the array; if the
                // parsed list is null or empty, nothing is written and earlier cached rules
                // remain.
                String jsonArray=JSON.parseObject(response).getString("integralRuleList");
                List<IntegralRule> integralRuleList = JSON.parseArray(jsonArray,IntegralRule.class);
                if (integralRuleList != null && integralRuleList.size() > 0) {
                    saveRules(integralRuleList);
                }
                return null;
            }
        });
    }

    @Override
    public void saveIntegralLog(String ruleType) {
        Integral integral = new Integral();
        // The guid is a random UUID with its dashes removed; it is the task key used later to mark
        // this record running, complete or failed.
        integral.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        integral.setRuleid(ruleType);
        integral.setAddtime("" + TimeUtils.getCurrentTimeInMillSeconds());
        // The score comes from the cached rule, so a ruleType whose rules were never loaded earns
        // 0 points.
        integral.setScore(getScoreByRuleType(ruleType));
        ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        logMgr.saveOneTask(integral.getGuid(), integral);
        // Next the local total is raised: with a cached total of 120 and a rule worth 5, the
        // stored total becomes 125 until the server total replaces it.
        Logger.debug("IIIII - saveIntegralLog " + integral.getGuid());
        //积分增加先记录在本地
        saveMyIntegralToPre(getMyIntegralFromPre() + integral.getScore());
        // 发送事件，积分增加
        if (ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
            // The increase event is posted only for an authed user; the record is queued and the
            // local total raised either way.
            EventBusUtils.post(new IntegralIncrease(integral));
        }
        // The upload runs at once, so this record goes out in the same batch as any other pending
        // records.
        uploadIntegral();//保存成功后调用上传
    }

    @Override
    public void loadMyIntegralFromWeb() {
        HttpMgrV10.getString("mobileGetUserIntegralV10", new RequestCommon<Boolean>() {

            @Override
            public Boolean hanleResponse(ErrInfo errInfo, String response) {
                // Overwrites the local total with the server value; fastjson's getIntValue gives 0
                // when the field is absent.
                int integration = JSON.parseObject(response).getIntValue("integration");
                saveMyIntegralToPre(integration);
                return true;
            }

            @Override
            public void onResponse(ErrInfo errInfo, Boolean response) {
                // Tells listeners to reread user info, including the total just stored.
                EventBusUtils.post(new UserInfoUpdate());
            }
        });
    }

    /**
     * Synchronized, so concurrent calls on this manager collect tasks one after another; each call
     * keeps every task getOneTask returns until it yields null.
     */
    @Override
    public synchronized void uploadIntegral() {
        Logger.debug("IIIII - uploadIntegral ");
        // The current user's uuid is written into each record's JSON.
        String userId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        final List<Integral> integralList = new ArrayList<>();
        while (true) {
            Integral task = logMgr.getOneTask(Integral.class);
            if (task == null)
                break;
            integralList.add(task);
        }
        // When no tasks are pending, no request is sent.
        if (integralList.size() > 0) {
            final JSONArray integralArray = new JSONArray();
            for (Integral log : integralList) {
                integralArray.add(log.toJsonObject(userId));
                // Each task is marked running as it is serialized, before the request goes out.
                logMgr.updateStateRunning(log.getGuid());
            }
            toUploadList(integralList, integralArray);
        }
    }

    /**
     * Sends the batch built by uploadIntegral; logList and integralArray hold the same records in
     * the same order, and the list is used to set task states when the request ends.
     */
    private void toUploadList(final List<Integral> logList, final JSONArray integralArray) {
        Logger.debug("IIIII - toUploadList size:" + logList.size());
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        HttpMgrV10.postString("mobileExchangeIntegralV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Adds a random value so each request carries a different query parameter.
                params.put("r", String.valueOf(Math.random()));
            }

            @Override
            public void initPostParams(Map<String, String> postParams) {
                String exchangeJSON = integralArray.toString();
                Logger.debug("exchangeJSON=" + exchangeJSON);
                // The whole batch goes in the single exchangeJSON form field.
                postParams.put("exchangeJSON", exchangeJSON);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                for (Integral iLog : logList) {
                    logMgr.updateStateComplate(iLog.getGuid());
                }
                // After every record is marked complete, the server total is fetched again so the
                // cached total matches the server.
                Logger.debug("IIIII - toUploadList success size:" + logList.size());
                //上传规则成功后从服务器获取我的积分
                loadMyIntegralFromWeb();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                Logger.error("UploadIntegral error ... ");
                super.onErrorResponse(errInfo);
                // On error the whole batch is marked failed; the points already added to the local
                // total stay there.
                for (Integral iLog : logList) {
                    logMgr.updateStatefailed(iLog.getGuid());
                }
            }
        });
    }

    private void saveRules(List<IntegralRule> integralRuleList) {
        for (IntegralRule rule : integralRuleList) {
            if (StringUtils.isEmptyOrNull(rule.getRulecode()) && 0 != rule.getIntegration())
                continue;
            // Scores are stored as strings, and getScoreByRuleType parses them back; the
            // description is stored under rule_desc_ plus the rule code.
            PreferenceUtils.putString(INTEGRAL_RULE_SECTION + rule.getRulecode(), rule.getIntegration() + "");
            PreferenceUtils.putString("rule_desc_" + rule.getRulecode(), rule.getRuledesc());
        }
    }

    /**
     * 本地请求的获取积分的接口
     */
    public int getScoreByRuleType(String ruleType) {
        // A missing key defaults to "0", so an unknown rule type scores 0.
        return Integer.parseInt(PreferenceUtils.getString(
                INTEGRAL_RULE_SECTION + ruleType, "0"));
    }

    public String getDescByRuleType(String ruleType) {
        // An unknown rule type gets an empty description.
        return PreferenceUtils.getString(
                "rule_desc_" + ruleType, "");
    }

    private void saveMyIntegralToPre(int integral) {
        // Keyed by the current user's uuid, so each account on the device keeps its own total.
        String userId = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putInt(USER_INTEGRAL + userId, integral);
    }

    @Override
    public int getMyIntegralFromPre() {
        String userId = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        return PreferenceUtils.getInt(USER_INTEGRAL + userId, 0);
    }

    @Override
    public int getMyVoucherFromPre() {
        String userId = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        // Reads the per-user voucher count, which is 0 when the key is unset.
        return PreferenceUtils.getInt("my_coupons_count_" + userId, 0);
    }
}
