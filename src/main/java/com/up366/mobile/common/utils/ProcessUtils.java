/*
 * Finds the current process name by matching this process's pid against the running app processes;
 * returns null when nothing matches or when any step throws, such as on a null process list.
 */
package com.up366.mobile.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**获取当前应用的进程名*/
    public static String getAppProcessName(Context context) {
        try {
            //当前应用pid
            int pid = android.os.Process.myPid();
            //任务管理类
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //遍历所有应用
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                try {
                    // An error on one entry is printed and the search goes on with the next.
                    if (info.pid == pid)//得到当前应用
                        return info.processName;//返回进程名
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
