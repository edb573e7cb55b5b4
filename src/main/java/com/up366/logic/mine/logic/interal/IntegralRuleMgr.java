/*
 * Keeps the points rules and the user's running points total in preferences, and syncs earned
 * points with the server. Rules arrive through loadRuleFromWeb and are stored per rule code.
 * saveIntegralLog then looks up a score, queues an Integral record through the shared ILogMgr task
 * queue, bumps the local total and triggers uploadIntegral. uploadIntegral drains the queue into
 * one JSON array and posts it. On success the tasks are marked complete and the total is reloaded
 * from the server. On failure each task is marked failed with the error code and info. The total
 * is stored per user uuid.
 */
package com.up366.logic.mine.logic.interal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.IntegralIncrease;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.mine.db.Integral;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IntegralRuleMgr extends BaseMgr implements
        IIntegralRuleMgr {

    public IntegralRuleMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void loadRuleFromWeb() {
        HttpMgrV10.getString("mobileGetIntegralRuleV10",
                new RequestCommon<String>() {

                    @Override
                    public String hanleResponse(ErrInfo errInfo, String body) {
                        JSONObject obj = JSON.parseObject(body);
                        String array = obj.getString("integralRuleList");
                        List<IntegralRule> rules = JSON.parseArray(array,
                                IntegralRule.class);
                        if (rules != null && rules.size() > 0) {
                            saveRules(rules);
                        }
                        return null;
                    }
                });
    }

    @Override
    public void saveIntegralLog(String ruleType) {
        Integral log = new Integral();
        // Removing the four dashes from a 36-character UUID leaves a 32-character hex id, which is
        // used as the task key.
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setRuleid(ruleType);
        log.setAddtime(TimeUtils.getCurrentTimeInMillSeconds() + "");
        log.setScore(getScoreByRuleType(ruleType));

        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);
        Logger.debug("IIIII - saveIntegralLog " + log.getGuid());
        // The local total rises at once, before the upload. For example, a stored 120 plus a rule
        // worth 5 becomes 125. A later successful upload overwrites it with the server's value.
        saveMyIntegralToPre(getMyIntegralFromPre() + log.getScore());
        // IntegralIncrease is posted only for an authenticated user, but the record is queued and
        // the total bumped either way.
        if(AuthInfo.isAuth()){
            EventBusUtils.post(new IntegralIncrease(log));
        }
        uploadIntegral();
    }

    @Override
    public void loadMyIntegralFromWeb() {
        HttpMgrV10.getString("mobileGetUserIntegralV10",
                new RequestCommon<Boolean>() {
                    @Override
                    public Boolean hanleResponse(ErrInfo errInfo, String body) {
                        JSONObject json = JSON.parseObject(body);
                        int score = json.getIntValue("integration");
                        saveMyIntegralToPre(score);
                        return true;
                    }

                    @Override
                    public void onResponse(ErrInfo err, Boolean response){
                        EventBusUtils.post(new UserInfoUpdate());
                    }

                });
    }

    @Override
    public synchronized void uploadIntegral() {
        Logger.debug("IIIII - uploadIntegral ");
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        final java.util.List<Integral> logList = new ArrayList<Integral>();
        // Pulls tasks until getOneTask returns null, so one request carries the whole backlog.
        while (true) {
            Integral log = logMgr.getOneTask(Integral.class);
            if (log == null)
                break;
            logList.add(log);
        }
        if (logList.size() > 0) {
            JSONArray integralArray = new JSONArray();
            for (Integral log : logList) {
                integralArray.add(log.toJsonObject(uuid));
                // Each task is marked running as it is serialized, so its state reflects the
                // request now in flight.
                logMgr.updateStateRunning(log.getGuid());
            }
            // Reached only with at least one task, so no empty array is ever posted.
            toUploadList(logList, integralArray);
        }
    }

    private void toUploadList(final java.util.List<Integral> logList,
                              final JSONArray integralArray) {
        Logger.debug("IIIII - toUploadList size:" + logList.size());
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        HttpMgrV10.postString("mobileExchangeIntegralV10",
                new RequestCommon<String>() {

                    public void initParams(Map<String, String> params) {
                        // A random number sent with each request, so every exchange URL differs.
                        params.put("r", String.valueOf(Math.random()));
                    }

                    public void initPostParams(Map<String, String> postParams) {
                        String exchangeJSON = integralArray.toString();
                        Logger.debug("exchangeJSON="+exchangeJSON);
                        postParams.put("exchangeJSON", exchangeJSON);
                    }

                    @Override
                    public String hanleResponse(ErrInfo errInfo, String body) {
                        // Every task in the batch is marked complete together, because the server
                        // receives them as one array.
                        for (Integral iLog : logList) {
                            logMgr.updateStateComplate(iLog.getGuid());
                        }
                        Logger.debug("IIIII - toUploadList success size:" + logList.size());
                        // This reloads the server total, which replaces the locally incremented
                        // value.
                        loadMyIntegralFromWeb();
                        return null;
                    }

                    @Override
                    public void onErrorResponse(ErrInfo error) {
                        Logger.error("UploadIntegral error ... ");
                        super.onErrorResponse(error);
                        for (Integral iLog : logList) {
                            logMgr.updateStatefailed(iLog.getGuid(),
                                    error.getCode(), error.getInfo());
                        }
                    }
                });
    }

    /**
     * Each rule writes two keys: "integral_rule_" plus the code holds the points as a string, and
     * "rule_desc_" plus the code holds the description.
     */
    private void saveRules(List<IntegralRule> rules) {
        for (IntegralRule rule : rules) {
            if((!StringUtils.isEmptyOrNull(rule.getRulecode()))||rule.getIntegration()==0){
                PreferenceUtils.putString(INTEGRAL_RULE_SECTION + rule.getRulecode(), rule.getIntegration()+"");
                PreferenceUtils.putString("rule_desc_" + rule.getRulecode(), rule.getRuledesc());
            }
        }
    }

    @Override
    public int getScoreByRuleType(String type) {
        // The stored value comes from an int turned into a string, so it parses back; a rule that
        // was never stored falls back to "0".
        String result = PreferenceUtils.getString(INTEGRAL_RULE_SECTION + type, "0");
        return Integer.parseInt(result);
    }

    @Override
    public String getDescByRuleType(String type) {
        String result = PreferenceUtils.getString("rule_desc_" + type,"");
        return result;
    }

    /**
     * Key prefixes, completed by the user uuid for the total and by the rule code for rule points.
     */
    private static final String USER_INTEGRAL = "user_integral_";
    private static final String INTEGRAL_RULE_SECTION = "integral_rule_";

    /**
     * Keyed by the current user's uuid, so each account on the device keeps its own total.
     */
    private void saveMyIntegralToPre(int integral) {
        String uuid = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putInt(USER_INTEGRAL + uuid, integral);
    }

    @Override
    public int getMyIntegralFromPre() {
        String uuid = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        return PreferenceUtils.getInt(USER_INTEGRAL + uuid, 0);
    }

    @Override
    public int getMyVoucherFromPre() {
        // Read with a default of 0 under "my_coupons_count_" plus the user uuid.
        String uuid = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        return PreferenceUtils.getInt("my_coupons_count_" + uuid, 0);
    }

}
