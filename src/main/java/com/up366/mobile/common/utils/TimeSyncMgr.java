/*
 * Keeps the offset between server time and the device clock. syncNtpTime posts a time request; a
 * parsed reply stores the server time and its difference from the local clock in memory and in
 * preferences, and an "upgrade" command schedules a version check 15 seconds later. On an error
 * the user is warned only when the last sync lies in the future or is at least 7 days old, and the
 * warning's button retries. The getters load stored values lazily, with Long.MAX_VALUE meaning not
 * loaded yet.
 */
package com.up366.mobile.common.utils;

import com.up366.logic.common.utils.PreferenceUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.dialog.DialogOk;

import java.util.Map;

public class TimeSyncMgr {

    private static long ntpDeltaTime = Long.MAX_VALUE;
    private static long ntpTime = Long.MAX_VALUE;

    public static void syncNtpTime() {
        HttpUtilsUp.post(new RequestParams<Object>("https://setup-api.timesync.example/front/current-time") {
            @Override
            public void initParams(Map<String, Object> params) {
                // Each request carries a fresh random value in r.
                params.put("r", String.valueOf(Math.random()));
            }

            @Override
            public Object handleResponse(Response response, String responseString) {
                JSONObject o = JSONObject.parseObject(response.getResponse());
                long currentTime = o.getLong("currentTime");
                String cmd = o.getString("command");
                // Positive when the device clock is behind: server 1,000,500 ms against local
                // 1,000,000 ms gives 500.
                ntpDeltaTime = currentTime - System.currentTimeMillis();
                ntpTime = currentTime;
                PreferenceUtils.putLong("ntpDeltaTime", ntpDeltaTime);
                PreferenceUtils.putLong("ntpTime", ntpTime);
                if ("upgrade".equals(cmd)) {
                    TaskUtils.postMainTaskDelay(15000, () -> UpdateModule.getInstance().checkNewVersion());
                }
                return null;
            }

            @Override
            public void onResponse(Response response, Object data) {
                // Only errors go on to the checks below.
                if (!response.isError()) {
                    return;
                }
                // 上次同步在7天之内
                if (TimeUtils.getCurrentNtpTimeInMillisecond() - getNtpTime() < 604800000L &&
                        TimeUtils.getCurrentNtpTimeInMillisecond() - getNtpTime() >= 0) {
                    return;
                }
                Logger.error("时间同步异常:" + response.getInfo() + "\n网络时间与本地时间差：" + getNtpDeltaTime() + "\n同步时间:" +
                        TimeUtils.formatTime(getNtpTime(), "yyyy-MM-dd HH:mm:ss") + "\n系统时间:" +
                        TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n同步后的时间:" +
                        TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss"));
                DialogOk.showSyncTimeErrorDialog("时间同步异常",
                        "出现此提示的原因可能为手机系统时间不准确，或者应用长时间未启动。为避免数据异常给您带来不必要的损失，我们强烈建议您立即同步应用时间",
                        "立即同步", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //检测网络是否连接
                                NetworkUtilsUp.checkNetworkConnect();
                                // Without a connection only a toast is shown; the sync is still
                                // sent.
                                if (!NetworkUtilsUp.isConnected()) {
                                    ToastUtils.show("请连接网络");
                                }
                                HttpUtilsUp.clearHttpCache();
                                syncNtpTime();
                            }
                        });
            }
        });
    }

    public static long getNtpDeltaTime() {
        if (ntpDeltaTime == Long.MAX_VALUE) {
            // Defaults to 0, no offset, when nothing was ever stored.
            ntpDeltaTime = PreferenceUtils.getLong("ntpDeltaTime", 0L);
        }
        return ntpDeltaTime;
    }

    private static long getNtpTime() {
        if (ntpTime == Long.MAX_VALUE) {
            // With nothing stored it defaults to the current NTP time, so the 7-day check in
            // onResponse sees about zero elapsed and shows no dialog.
            ntpTime = PreferenceUtils.getLong("ntpTime", TimeUtils.getCurrentNtpTimeInMillisecond());
        }
        return ntpTime;
    }
}
