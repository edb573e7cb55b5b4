/*
 * Runs once per process as the Application: onCreate fixes fastjson's Long output, hands itself to
 * GB, sends the example and OSS hosts to the server address, and then starts xUtils, logging, both
 * http error handlers, the upload buckets, analytics and the saved log-in, in that order. The same
 * object answers GB's callbacks for the rest of the run. Most of its maps and ids are built lazily
 * on first use and cached in fields, under synchronized where several threads may ask. The static
 * fields hold the instance, the proxy and the current activity, which CurrentActivityCallbacks
 * keeps up to date.
 */
package com.up366.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.up366.common.StringUtils;
import com.up366.common.file.FileUplaodMgr;
import com.up366.common.global.GB;
import com.up366.common.global.IGBCallBack;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.http.ErrCodeHandle;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.common.http.ErrCodeHandleV2;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.TimeSyncMgr;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.mine.user.message.MessageActivity;
import com.up366.pay.common.PayConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.io.IOException;
import java.net.SocketAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Proxy;
import java.net.URI;

import org.xutils.x;

/**
 * The application of both versions. It is what GB hands the common code (context, current
 * activity, folders, server addresses, client ids, time difference ...) and it starts what every
 * screen expects: xUtils, the log, the http error handling of both versions, analytics and the
 * saved log-in.
 * <p>
 * The server: the hosts in the code are placeholders. Requests to them go through one server
 * address, the system property {@code up366.server} when set, else the string resource
 * {@code server_url}, which the app uses as its HTTP proxy for those hosts, so the server still
 * knows the host the code meant and each host keeps its own cookies.
 */
public class Up366Application extends Application implements IGBCallBack {
    /**
     * Read in getServerBase, so it must be set before the first call, which onCreate makes through
     * routePlaceholderHostsToServer.
     */
    public static final String SERVER_PROPERTY = "up366.server";
    private static final Pattern URL_PATTERN = Pattern.compile("^https?://([^/?#]+)(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * The bucket names the previous version uploads pictures and files into.
     */
    private static final String BUCKET_PICTURE = "picture";
    private static final String BUCKET_FILE = "file";

    /**
     * Set first thing in onCreate; getGlobalContext returns null before that.
     */
    private static Up366Application instance;
    /**
     * volatile because the ProxySelector may read it on other threads while onCreate writes it on
     * the main thread.
     */
    private static volatile Proxy serverProxy;
    /**
     * Guards the one-time install of the ProxySelector; a second call only refreshes serverProxy.
     */
    private static boolean proxySelectorSet;
    /**
     * Static so that both setCurrentActivity and the static nested lifecycle callbacks can write
     * it.
     */
    private static Activity currentActivity;

    /**
     * Cached by getServerBase on first use; null until then.
     */
    private String serverBase;
    private Map<String, String> httpUrlMap;
    private Map<String, Object> config;
    private Map<String, Class<?>> activitys;
    private Map<String, Integer> drawbles;
    /**
     * Cached by getUniqueDeviceId so the system setting and the preferences are read only once.
     */
    private String uniqueDeviceId;

    public static Context getGlobalContext() {
        return instance;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // fastjson 1.1.47.android writes a boxed Long with its int codec (only a primitive long
        // field keeps 64 bits): times in milliseconds in the answers' "data" (re-written as text by
        // both http clients) and in saved JSON would be cut to 32 bits.
        SerializeConfig.getGlobalInstance().put(Long.class, (serializer, object, fieldName, fieldType) ->
                serializer.out.writeLong(((Long) object).longValue()));
        GB.init(this);
        // Runs before x.Ext.init and the http setup, because the http clients keep the
        // ProxySelector they are built with.
        routePlaceholderHostsToServer();
        x.Ext.init(this);
        Logger.init(LogLevel.INFO, Logger.DEFAULT_TAG, AppFileUtils.getLogPath());
        // Registered before any activity starts, so the first screen already becomes GB's current
        // activity.
        registerActivityLifecycleCallbacks(new CurrentActivityCallbacks());

        // http of the current version (tickets, re-login) and of the previous one
        HttpUtilsUp.setCodeHandle(new ErrCodeHandleV2());
        HttpMgrV10.setErrCodeHandle(new ErrCodeHandle());
        // This first call to getConfig builds and caches its map, so every value in it must
        // already be available at this point in onCreate.
        FileUplaodMgr.initServerUrl((String) getConfig().get(Constants.BUILD_CONFIG_SERVER_URL));
        FileUplaodMgr.initBucket("YOUR_FS_APP_KEY", "YOUR_FS_APP_SECRET", BUCKET_PICTURE);
        FileUplaodMgr.initBucket("YOUR_FS_APP_KEY", "YOUR_FS_APP_SECRET", BUCKET_FILE);

        Up366AppMonitor.initUmeng(this);
        AppFileUtils.createNoMediaFile();
        // the saved log-in; the tickets are asked for again with the first request
        Auth.init(false);
    }

    //
    // region the server
    //

    /**
     * The base address every request goes to, without a trailing slash.
     */
    private String getServerBase() {
        // Not synchronized; two early callers would each compute and store the same text.
        if (serverBase == null) {
            String base = System.getProperty(SERVER_PROPERTY);
            if (StringUtils.isEmptyOrNull(base)) {
                // Used when the property is unset or empty.
                base = getString(R.string.server_url);
            }
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            serverBase = base;
        }
        return serverBase;
    }

    /**
     * Sends the requests for the placeholder hosts (and the OSS endpoint) to the server address;
     * the live SDK's client takes no proxy, so its address names the host in the path.
     */
    private void routePlaceholderHostsToServer() {
        tv.buka.sdk.config.Config.getInstance().setApiUrl(getServerBase() + "/live-sdk.example/");
        // URI.create throws on a base that is not a valid URI, which would stop onCreate.
        URI base = URI.create(getServerBase());
        serverProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(base.getHost(), base.getPort() < 0 ? 80 : base.getPort()));
        // once per process: the http clients keep the selector they were built with
        if (proxySelectorSet) {
            return;
        }
        proxySelectorSet = true;
        // Captured before being replaced, so every other host keeps the system's choice.
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Hosts are matched by suffix, e.g. "api.example" and "x.oss.aliyuncs.com" go to
                // the server; a URI without a host falls through.
                if (uri.getHost() != null && isPlaceholderHost(uri.getHost())) {
                    return Collections.singletonList(serverProxy);
                }
                // With no earlier selector, other hosts connect directly.
                return system != null ? system.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static boolean isPlaceholderHost(String host) {
        // Also used by getServerUrl, on the host with its port removed.
        return host.endsWith(".example") || host.endsWith(".aliyuncs.com");
    }

    /**
     * The server address is reached as a plain HTTP proxy, so https addresses of the placeholder
     * hosts are asked for over http.
     */
    @Override
    public String getServerUrl(String url) {
        // Null stays null.
        if (url == null) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(url);
        // Anything that is not an absolute http or https address, or is already http, is returned
        // unchanged.
        if (!matcher.matches() || !url.regionMatches(true, 0, "https:", 0, 6)) {
            return url;
        }
        String host = matcher.group(1);
        // The port is cut before the host test, e.g. "a.example:443" is tested as "a.example".
        int colon = host.indexOf(':');
        return isPlaceholderHost(colon < 0 ? host : host.substring(0, colon)) ? "http" + url.substring(5) : url;
    }

    @Override
    public String getServiceUrl(String key) {
        // An unknown key gives null instead of an address.
        String url = getHttpUrlMap().get(key);
        return url == null ? null : getServerUrl(url);
    }

    @Override
    public synchronized Map<String, String> getHttpUrlMap() {
        if (httpUrlMap == null) {
            // Wrapped read-only once, so callers cannot change the shared map; synchronized so two
            // first callers build it only once.
            httpUrlMap = Collections.unmodifiableMap(Up366UrlMapper.getServicesMap());
        }
        return httpUrlMap;
    }

    /**
     * The previous version's requests send no parameters besides their own.
     */
    @Override
    public void addCommonParam(Map<String, String> params) {
    }

    /**
     * Pictures are loaded from the server the app is set to.
     */
    @Override
    public String addSign(View container, String uri, BitmapDisplayConfig displayConfig) {
        // container and displayConfig are not used; only the address may change, from https to
        // http for the matched hosts.
        return getServerUrl(uri);
    }

    /**
     * Logs in again with the saved account when the server no longer accepts the user's ticket:
     * through Auth when the current version is logged in, else through the previous version.
     */
    @Override
    public void tokenInvalidReLogin() {
        Logger.warn("Up366Application - tokenInvalidReLogin");
        // Only one of the two paths runs per call, chosen by whether Auth holds a log-in.
        if (Auth.isAuth()) {
            Auth.autoLogin();
        } else {
            ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
        }
    }
    //endregion

    //
    // region context and folders
    //
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Also the authority of the app's FileProvider.
     */
    @Override
    public String getApplicationId() {
        return getPackageName();
    }

    @Override
    public String getImgCacheDir() {
        return AppFileUtils.getImgCacheDir();
    }

    @Override
    public String getHttpCacheDir() {
        return AppFileUtils.getHttpCacheDir();
    }

    /**
     * The previous version's database of the logged in user.
     */
    @Override
    public DbUtils getDbUtils() {
        return ContextMgr.getDbUtils();
    }
    //endregion

    //
    // region ids and time
    //

    /**
     * The push client id of this device; null until the push service has one.
     */
    @Override
    public String getClientId() {
        String clientId = PushManager.getInstance().getClientid(this);
        // An empty id is turned into null, so callers need test for null only.
        return StringUtils.isEmptyOrNull(clientId) ? null : clientId;
    }

    @Override
    public String getUUID() {
        // Returns empty text, never null, when nobody is logged in or the user has no uuid.
        if (!Auth.isAuth()) {
            return "";
        }
        String uuid = Auth.getUserInfo().getUuid();
        return uuid == null ? "" : uuid;
    }

    /**
     * The system's id of the device, or (where it has none) one made once and kept.
     */
    @Override
    public synchronized String getUniqueDeviceId() {
        if (uniqueDeviceId == null) {
            // ANDROID_ID can be null or empty, which leads to the saved or newly made id below.
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isEmptyOrNull(id)) {
                // A previously made id is reused so it stays the same across starts.
                id = PreferenceUtils.getString("unique-device-id", null);
                if (StringUtils.isEmptyOrNull(id)) {
                    // 32 hex characters: the 36-character UUID text without its four dashes.
                    id = UUID.randomUUID().toString().replace("-", "");
                    PreferenceUtils.putStringSync("unique-device-id", id);
                }
            }
            uniqueDeviceId = id;
        }
        return uniqueDeviceId;
    }

    @Override
    public long getNtpDiffTime() {
        return TimeSyncMgr.getNtpDeltaTime();
    }

    @Override
    public void sendLog(String key, String info) {
        OpLog.report(key, info);
    }
    //endregion

    //
    // region the previous version's settings (GbConfig, keys of logic.common.config.Constants)
    //
    @Override
    public synchronized Map<String, Object> getConfig() {
        // Built on the first call, which onCreate makes through FileUplaodMgr.initServerUrl, then
        // cached.
        if (config == null) {
            Map<String, Object> map = new HashMap<>();
            map.put(Constants.BUILD_CONFIG_APP_NAME, getString(R.string.app_name));
            map.put(Constants.BUILD_CONFIG_APP_MODEL, "iSmart");
            // An http address, so getServerUrl returns it unchanged; only https addresses of the
            // matched hosts are rewritten.
            map.put(Constants.BUILD_CONFIG_SERVER_URL, getServerUrl("http://fs.eduportal.example"));
            map.put(Constants.BUILD_CONFIG_UPLOAD_TYPE_PICTURE, BUCKET_PICTURE);
            map.put(Constants.BUILD_CONFIG_UPLOAD_TYPE_FILE, BUCKET_FILE);
            // BUTCKET1 names the file bucket too, the same value as UPLOAD_TYPE_FILE.
            map.put(Constants.BUILD_CONFIG_BUTCKET1, BUCKET_FILE);
            map.put(Constants.BUILD_CONFIG_ROOT_DIR, AppFileUtils.getAppRootPath());
            map.put(Constants.APP_ID, PayConstants.APP_ID);
            config = map;
        }
        return config;
    }

    @Override
    public synchronized Map<String, Class<?>> getActivitys() {
        if (activitys == null) {
            Map<String, Class<?>> map = new HashMap<>();
            // Common code looks up MessageActivity by the ACTIVITY_MESSAGE key; any other key
            // gives null.
            map.put(Constants.ACTIVITY_MESSAGE, MessageActivity.class);
            activitys = map;
        }
        return activitys;
    }

    @Override
    public synchronized Map<String, Integer> getDrawbles() {
        if (drawbles == null) {
            Map<String, Integer> map = new HashMap<>();
            // Only the launcher icon is mapped; any other key gives null.
            map.put(Constants.DRAWBLE_LAUNCHER, R.drawable.ic_launcher);
            drawbles = map;
        }
        return drawbles;
    }
    //endregion

    /**
     * Keeps the activity in front (GB's current activity) and reports pages to analytics.
     */
    private static class CurrentActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set on create as well as on resume, so an activity is current even before its first
            // resume.
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set again on resume, so returning to an earlier screen makes it current once more.
            currentActivity = activity;
            Up366AppMonitor.onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Paired with onActivityResume, so analytics gets both the start and the end of each
            // page's time in front.
            Up366AppMonitor.onActivityPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * The last activity stays the current one until another comes to the front.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
