/*
 * Connects the app to Umeng analytics and sharing. initUmeng configures the SDK with the
 * Application, and the lifecycle hooks report page starts and ends using simple class names.
 * Activities matched by isContainsFragment skip the activity-level page reports, so
 * onFragmentResume and onFragmentPause supply the page names for them. Session resume and pause
 * are still reported for every activity.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.up366.common.global.GB;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.main.MainActivity;

public class Up366AppMonitor {
    public static void initUmeng(Application application) {

        UMConfigure.setLogEnabled(false);
        /*umeng key*/
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "up366iSmart", UMConfigure.DEVICE_TYPE_PHONE, null);
        /* seting页面统计方式 */
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Turns off Umeng's automatic activity page tracking, so pages are reported only through
        // the manual onPageStart and onPageEnd calls below.
        MobclickAgent.openActivityDurationTrack(false);
        /* 统计未捕获的异常 */
        MobclickAgent.setCatchUncaughtExceptions(true);
        /*友盟 分享*/
        UMShareAPI.get(application); //init method
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    public static void onEvent(CustomEvent event) {
        // The event's id is the key Umeng records, and the context comes from GB's callback.
        MobclickAgent.onEvent(GB.getCallBack().getApplicationContext(), event.getId());
    }

    public static void onActivityResume(Activity activity) {
        if (!isContainsFragment(activity)) {
            MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        }
        MobclickAgent.onResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        if (!isContainsFragment(activity)) {
            MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        }
        MobclickAgent.onPause(activity);
    }

    public static void onFragmentResume(Fragment fragment) {
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void onFragmentPause(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    /**
     * Compares simple class names against MainActivity, CourseMainActivity and BookStudyActivity.
     * A null activity counts as no match.
     */
    private static boolean isContainsFragment(Activity activity) {
        boolean ret = false;
        if (activity == null) return false;
        String actName = activity.getClass().getSimpleName();
        if (actName.equals(MainActivity.class.getSimpleName()) || actName.equals(CourseMainActivity.class.getSimpleName())
                || actName.equals(BookStudyActivity.class.getSimpleName())) {
            ret = true;
        }
        return ret;
    }

}
