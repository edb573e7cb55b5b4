/*
 * Keeps two offsets: server time minus the wall clock, and server time minus
 * SystemClock.elapsedRealtime. syncTime first restores these from preferences, then asks the
 * server for the current time. When the response arrives, it recomputes both offsets and saves
 * them with the sync anchor values. getNtpDiffTime loads the saved wall-clock offset on first use.
 */
package com.up366.logic.common.utils;

import android.os.SystemClock;

import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;

import org.json.JSONObject;

public class TimeMgr {
    // ntp 时间差值, 表示 ntp 服务器时间与本地时间的差值.
    private static long ntpTimeDifferenceValue = Integer.MAX_VALUE;
    // SystemClock 与 ntp 时间之间差值
    private static long elapsedRealtimeDifferenceValue = Integer.MAX_VALUE;

    // 同步服务器时间
    public static void syncTime() {
        long lastElapsedRealTime = PreferenceUtils.getLong("last_elapsed_real_time", -1);
        long lastSyncTime = PreferenceUtils.getLong("last_sync_time", -1);
        long elapsedRealTimeDiffTmp = PreferenceUtils.getLong("elapsed_real_time_diff", -1);
        // elapsedRealtime restarts from zero at boot, so a saved value larger than the current one
        // means the device has rebooted since the last save.
        if (lastElapsedRealTime > SystemClock.elapsedRealtime() && lastSyncTime != -1) {
            elapsedRealtimeDifferenceValue = lastSyncTime;
            PreferenceUtils.putLong("last_elapsed_real_time", SystemClock.elapsedRealtime());
            PreferenceUtils.putLong("elapsed_real_time_diff", elapsedRealtimeDifferenceValue);
            PreferenceUtils.putLong("last_sync_time", elapsedRealtimeDifferenceValue + SystemClock.elapsedRealtime());
        }

        if(elapsedRealTimeDiffTmp != -1) {
            // Rebuilds the wall-clock offset from the elapsed offset read before the block above.
            // For example, elapsed 5,000 plus diff 1,000,000,000 minus wall clock 1,000,004,000
            // gives an offset of 1,000 ms.
            TimeMgr.setNtpTimeDifferenceValue(SystemClock.elapsedRealtime() + elapsedRealTimeDiffTmp - System.currentTimeMillis());
        }

        HttpMgrV10.postString("getCurrentDateStr", new RequestCommon<String>(){
            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                JSONObject jsr = new JSONObject(response);
                long realTime = jsr.getLong("webCurTime");
                // Both offsets come from the same server reading. For example, webCurTime
                // 1,000,000,500 with a wall clock of 1,000,000,000 gives an offset of 500.
                TimeMgr.ntpTimeDifferenceValue = realTime -System.currentTimeMillis();
                TimeMgr.elapsedRealtimeDifferenceValue = realTime -SystemClock.elapsedRealtime();
                PreferenceUtils.putLong("sp_ntp_time_diff", ntpTimeDifferenceValue);
                PreferenceUtils.putLong("elapsed_real_time_diff", elapsedRealtimeDifferenceValue);
                PreferenceUtils.putLong("last_sync_time", realTime);
                PreferenceUtils.putLong("last_elapsed_real_time", SystemClock.elapsedRealtime());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
            }
        });
    }

    /**
     * Saving the value as well means getNtpDiffTime can load it after the process restarts.
     */
    public static void setNtpTimeDifferenceValue(long ntpTimeDifferenceValue) {
        TimeMgr.ntpTimeDifferenceValue = ntpTimeDifferenceValue;
        PreferenceUtils.putLong("sp_ntp_time_diff", ntpTimeDifferenceValue);
    }

    public static long getNtpDiffTime() {
        if(ntpTimeDifferenceValue == Integer.MAX_VALUE) {
            // With nothing saved the offset is 0, so server time is taken to equal the device
            // clock.
            ntpTimeDifferenceValue = PreferenceUtils.getLong("sp_ntp_time_diff", 0);
            return ntpTimeDifferenceValue;
        }
        return ntpTimeDifferenceValue;
    }
}
