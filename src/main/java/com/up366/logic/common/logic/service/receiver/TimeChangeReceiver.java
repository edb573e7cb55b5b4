/*
 * When a broadcast arrives, this receiver rebuilds the server-time offset from a saved
 * uptime-based difference, if one is stored. It then always starts a fresh server time sync
 * through TimeMgr.
 */
package com.up366.logic.common.logic.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeMgr;

/**
 *  时间方式更改后校准失败的发送广播来更新使用的ntp时间差值
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long uptimeMills = PreferenceUtils.getLong("uptime_mills_time_diff", -1);
        // -1 is the default returned when no difference is stored, and in that case the offset is
        // left unchanged.
        if(uptimeMills != -1) {
            TimeMgr.setNtpTimeDifferenceValue(SystemClock.uptimeMillis() + uptimeMills - System.currentTimeMillis());
        }

        TimeMgr.syncTime();
    }
}
