/*
 * Declares what the common code takes from the host app: contexts, folders, the user's database
 * and ids, url mapping, common request parameters, image signing, logging and lookup tables.
 * HttpUtilsUp, RequestParams and RequestCommon read it through GB.getCallBack() while building
 * each request, so it must be set before the first request. HttpUtilsUp keeps its OkHttp cache in
 * an "okhttp" folder under getHttpCacheDir(). Its clearHttpCache deletes everything else in that
 * folder.
 */
package com.up366.common.global;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.Map;

/**
 * What the common library needs from the app. The Application implements it and hands it to
 * {@link GB#init(IGBCallBack)} before any other common class is used.
 */
public interface IGBCallBack {

    /**
     * The application context.
     */
    Context getContext();

    Context getApplicationContext();

    /**
     * The activity in front, or the last one that was.
     */
    Activity getCurrentActivity();

    String getApplicationId();

    /**
     * Folder for downloaded and taken pictures.
     */
    String getImgCacheDir();

    /**
     * Folder for cached http responses and temporary downloads.
     */
    String getHttpCacheDir();

    /**
     * The xUtils database of the logged in user.
     */
    DbUtils getDbUtils();

    /**
     * The url of a service key of the previous version's url table; null when the key is unknown.
     */
    String getServiceUrl(String key);

    /**
     * The url as this app must request it (the server's host put in place of the one in the code).
     */
    String getServerUrl(String url);

    /**
     * The previous version's table of service key to url.
     */
    Map<String, String> getHttpUrlMap();

    /**
     * Adds the parameters every request of the previous version sends.
     */
    void addCommonParam(Map<String, String> params);

    /**
     * Returns the uri an image view loads, signed where the server asks for it.
     */
    String addSign(View container, String uri, BitmapDisplayConfig displayConfig);

    /**
     * When this returns null, RequestParams and RequestCommon use the device MAC from DeviceUtils
     * as the clientId header instead.
     */
    String getClientId();

    /**
     * The logged in user's id; the empty string when nobody is logged in.
     */
    String getUUID();

    String getUniqueDeviceId();

    /**
     * Server time minus local time, in milliseconds.
     */
    long getNtpDiffTime();

    /**
     * Called when the server no longer accepts the user's ticket.
     */
    void tokenInvalidReLogin();

    /**
     * Sends one line of the app's online log.
     */
    void sendLog(String key, String info);

    /**
     * Values by the keys of com.up366.logic.common.config.Constants.
     */
    Map<String, Object> getConfig();

    /**
     * Activity classes by the keys of com.up366.logic.common.config.Constants.
     */
    Map<String, Class<?>> getActivitys();

    /**
     * Drawable ids by the keys of com.up366.logic.common.config.Constants.
     */
    Map<String, Integer> getDrawbles();
}
