/*
 * Lazily built singleton of SDK-wide settings, created through its holder class. getSdk and
 * getVersionCode give the values that go into each block, and the API base address can be replaced
 * at run time.
 */
package tv.buka.sdk.config;

import android.os.Build;

/**
 * The SDK's own settings: the values every block carries (sdk, version_code) and the address of
 * the SDK's web API, which answers the account check and the server list before any server of
 * the list is known. The API address is a placeholder host; setApiUrl points it elsewhere (for
 * instance at a local server).
 */
public class Config {

    /** Version of this SDK, sent as version_code. */
    private static final int VERSION_CODE = 1;

    private String mApiUrl = "http://live-sdk.example/";

    private static class LazyHolder {
        private static final Config INSTANCE = new Config();
    }

    public static final Config getInstance() {
        return LazyHolder.INSTANCE;
    }

    /** The platform API level the SDK runs on, sent as sdk. */
    public int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }

    /** Base address of the web API, ending in '/'. */
    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String apiUrl) {
        // Normalizes the address to end in '/', appending one when it is missing; a null address
        // throws NullPointerException.
        mApiUrl = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
    }
}
