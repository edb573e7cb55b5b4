/*
 * Looks up this app's version code and name through the PackageManager of the application context
 * that GB.getCallBack() supplies, and caches each one in a static field. It also checks whether a
 * package is installed, or whether an apk file carries a given package name. Every lookup catches
 * its own failure, logs it through Logger, and falls back to the cached value or to false rather
 * than throwing.
 */
package com.up366.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;

import java.io.File;

public class PackageUtils {

    /**
     * Cached version code. The value 1 also means "not read yet", so an app whose real code is 1
     * queries the PackageManager again on every call.
     */
    private static int kDefaultVersionCode = 1;

    /**
     * Cached version name; the empty string means it has not been read yet.
     */
    private static String kDefaultVersionName = "";

    public static int getVersionCode(){
        if(kDefaultVersionCode != 1) return kDefaultVersionCode;
        try {
            Context context = GB.getCallBack().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            kDefaultVersionCode = pi.versionCode;
        } catch (Exception e) {
            Logger.error("failed to get package version code,Exception:" + e.getMessage(), e);

        }
        return kDefaultVersionCode;
    }

    public static String getVersionName(){
        if(!"".equals(kDefaultVersionName)) return kDefaultVersionName;
        try {
            Context context = GB.getCallBack().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            kDefaultVersionName = pi.versionName;
        } catch (Exception e) {
            Logger.error("failed to get package vesion name,Exception:" + e.getMessage(), e);
        }
        return kDefaultVersionName;
    }

    public static boolean isAppInstalled(String packageName){
        boolean bResult = false;
        try {
            Context context = GB.getCallBack().getApplicationContext();
            // For a package that isn't installed, getPackageInfo throws NameNotFoundException. So
            // the catch, not the null check, is what normally yields false, and that case is
            // logged as an error too.
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                bResult = true;
            }
        } catch (Exception e) {
            Logger.error("isAppInstalled,Exception:" + e.getMessage(), e);
        }
        return bResult;
    }



    private static final String WX_PACKAGE_NAME = "com.tencent.mm";

    public static boolean isWXInstalled(){
        return isAppInstalled(WX_PACKAGE_NAME);
    }

    public static boolean isApkPackageName(File file,String packageName){
        boolean bResult = false;
        // A null, missing or non-regular file, or a blank package name, gives false before the
        // archive is parsed at all.
        if (file == null || !file.isFile() || !file.exists() || StringUtils.isEmptyOrNull(packageName)) {
            return bResult;
        }
        PackageManager pm = GB.getCallBack().getApplicationContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        // the archive info is null when the file cannot be parsed as an apk
        bResult = info != null && packageName.equals(info.packageName);
        return bResult;
    }


}
