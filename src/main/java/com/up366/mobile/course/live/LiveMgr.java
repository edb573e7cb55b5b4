/*
 * Wraps the live-class HTTP calls and classifies the class list. Each request is an anonymous
 * RequestParams that adds its parameters, may parse the body in handleResponse, and passes the
 * result to the caller's callback in onResponse; HttpUtilsUp.post sends it. getLiveListFromWeb
 * runs analiseRawData on the parsed list, which sets each item's view type and weight, and the
 * list and big-card views use those types. formatTimer turns milliseconds into the HH:mm:ss text
 * used by the countdown.
 */
package com.up366.mobile.course.live;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LiveMgr {

    private final Manager manager;

    public LiveMgr(Manager manager) {
        this.manager = manager;
    }

    public void getLiveListFromWeb(final ICallbackResponse<List<LiveInfo>> callback) {
        RequestParams<List<LiveInfo>> params = new RequestParams<List<LiveInfo>>("http://live-api.example/client/liveclass/student/alllist") {
            @Override
            public void initParams(Map<String, Object> params) {
                // Asks for up to 200 classes in a single page; no further pages are requested.
                params.put("pager.pageSize", 200);
            }

            @Override
            public List<LiveInfo> handleResponse(Response response, String requestParamsString) {
                // Classification happens here, while the response is being handled, so the
                // callback receives items whose view types are already set.
                List<LiveInfo> list = ResponseUtil.parsePagerList(response.getResponse(), LiveInfo.class);
                analiseRawData(list);
                return list;
            }

            @Override
            public void onResponse(Response response, List<LiveInfo> liveList) {
                callback.onResult(response, liveList);
            }
        };
        HttpUtilsUp.post(params);
    }

    /**
     * 最主要的逻辑:使用直播课原始数据做处理
     */
    private void analiseRawData(List<LiveInfo> liveList) {
        // A null list returns at once; an empty list passes through the loops without any change.
        if (null == liveList) {
            return;
        }
        for (LiveInfo liveInfo : liveList) {
            // The first weight is the time elapsed since the start, negative for future classes.
            // The sort below runs before the second loop, so the weights set there play no part in
            // this ordering.
            liveInfo.setWeight(TimeUtils.getCurrentNtpTimeInMillisecond() - liveInfo.getBeginTime());
        }
        Collections.sort(liveList);
        // Because these flags persist across iterations, list order decides which item claims the
        // single "coming" slot (type 2) or the single "future" slot (type 9).
        boolean hasLiving = false;
        boolean hasComing = false;
        boolean hasFutrue = false;
        for (LiveInfo liveInfo : liveList) {
            if (StringUtils.isEmptyOrNull(liveInfo.getStatus() + "") || StringUtils.isEmptyOrNull(liveInfo.getBeginTime() + "")) {
                continue;
            }
            int status = liveInfo.getStatus();
            long beginTime = Long.parseLong(liveInfo.getBeginTime() + "");
            long mNtpTime = TimeUtils.getCurrentNtpTimeInMillisecond();

            // Statuses 0 and 3 count as live whatever the start time is.
            if (status == 0 || status == 3) {
                liveInfo.setLiveViewType(1);
                liveInfo.setWeight(beginTime + 4611686018427387903L);
                hasLiving = true;
                //状态 1 且已到开始时间:正在上课
            } else if (status == 1 && beginTime < mNtpTime) {
                // Status 1 whose start has passed is also shown as live.
                liveInfo.setLiveViewType(1);
                liveInfo.setWeight(beginTime + 2305843009213693951L);
                hasLiving = true;
            } else if (status == 1 && (beginTime - mNtpTime) < 1000 * 60 * 30 && beginTime > mNtpTime) {
                // Status 1 starting within the next 30 minutes: only the first such class, and
                // only if no live class was seen before it, becomes type 2 with a countdown; later
                // ones become type 3.
                if (!hasLiving && !hasComing) {
                    liveInfo.setLiveViewType(2);
                    liveInfo.setWeight(1152921504606846975L - beginTime);
                    hasComing = true;
                } else {
                    liveInfo.setLiveViewType(3);
                    liveInfo.setWeight(288230376151711743L - beginTime);
                }
            } else if (status == 1 && (beginTime - mNtpTime) >= 1000 * 60 * 30) {
                // Status 1 starting 30 minutes or more ahead becomes type 9 only when no live,
                // coming or future item came before it; the rest become type 4.
                if (!hasComing && !hasLiving && !hasFutrue) {
                    liveInfo.setLiveViewType(9);
                    liveInfo.setWeight(768614336404564650L - beginTime);
                    hasFutrue = true;
                } else {
                    liveInfo.setLiveViewType(4);
                    liveInfo.setWeight(144115188075855871L - beginTime);
                }
            } else {
                //状态 2:录播
                if (status == 2 && StringUtils.isEmptyOrNull(liveInfo.getVodUrl())) {
                    //无录播
                    liveInfo.setLiveViewType(6);
                    // Status 2 splits on whether a VOD URL exists: type 6 without one, type 5 with
                    // one. Both get the same weight.
                    liveInfo.setWeight(beginTime + 72057594037927935L);
                } else if (status == 2 && !StringUtils.isEmptyOrNull(liveInfo.getVodUrl())) {
                    //有录播
                    liveInfo.setLiveViewType(5);
                    liveInfo.setWeight(beginTime + 72057594037927935L);
                }
            }
        }

    }

    /**
     * 获取直播回放的录播播放地址
     */
    public void getLiveRecorderUrl(final String liveId, final ICallbackResponse<ArrayList<LivePlayInfo>> callback) {
        final String url = "http://live-api.example/client/liveclass/getvideo";
        RequestParams<ArrayList<LivePlayInfo>> params = new RequestParams<ArrayList<LivePlayInfo>>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("lcId", liveId);
            }

            @Override
            public ArrayList<LivePlayInfo> handleResponse(Response response, String requestParamsString) {
                ArrayList<LivePlayInfo> playInfos = new ArrayList<>();
                // The body is parsed as a JSON array, and each element supplies a fileUrl.
                JSONArray json = JSONObject.parseArray(response.getResponse());
                for (int i = 0; i < json.size(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    String fileUrl = item.getString("fileUrl");
                    // Entries without a fileUrl are skipped but still use up an index, so the
                    // names can have gaps: if the second of three is empty, the result is "第1节"
                    // and "第3节".
                    if (StringUtils.isEmptyOrNull(fileUrl)) {
                        continue;
                    }
                    // The index i goes to LivePlayInfo along with the section name; LiveItem sorts
                    // the list later.
                    LivePlayInfo info = new LivePlayInfo("第" + (i + 1) + "节", fileUrl, i);
                    playInfos.add(info);
                }
                return playInfos;
            }

            @Override
            public void onResponse(Response response, ArrayList<LivePlayInfo> playInfos) {
                callback.onResult(response, playInfos);
            }
        };

        HttpUtilsUp.post(params);
    }

    //获取拉流地址和正在直播的状态
    public void getLivePullStreamUrlAndState(final String liveId, final ICallbackResponse<String> callback) {
        // No handleResponse override here, so callers read the raw body themselves; LiveBigItem
        // parses it for pullUrl and status.
        final String url = "http://live-api.example/client/liveclass/pullurl";
        RequestParams<String> params = new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {

                params.put("lcId", liveId);

                // lcId is added before the base initParams runs.
                super.initParams(params);
            }

            @Override
            public void onResponse(Response response, String result) {
                callback.onResult(response, result);
            }
        };
        HttpUtilsUp.post(params);
    }


    public String formatTimer(long time) {
        StringBuilder sb = new StringBuilder();
        // Whole days are dropped by the modulo, so 90,061,000 ms (1 day, 1 h, 1 min, 1 s) formats
        // as "01:01:01". Values under 10 get a leading zero.
        long hour = time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute = time % (1000 * 60 * 60) / (1000 * 60);
        long second = time % (1000 * 60) / 1000;
        sb.append(hour >= 10 ? hour : "0" + hour).append(":");
        sb.append(minute >= 10 ? minute : "0" + minute).append(":");
        sb.append(second >= 10 ? second : "0" + second);
        return sb.toString();
    }
}
