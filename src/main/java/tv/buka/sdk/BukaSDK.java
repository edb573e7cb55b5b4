/*
 * Process-wide holder of the organization id and context that the SDK's other classes read; the
 * instance is created when the holder class is initialized on the first getInstance call. Calling
 * init again overwrites both values, and before init the id is 0 and the context is null.
 */
package tv.buka.sdk;

import android.content.Context;

/**
 * Entry point of the live SDK. init must run before any manager is used: the managers and the
 * blocks read the organization id and the application context from here.
 */
public class BukaSDK {

    private int mOrganizationId;
    private Context mContext;

    private static class LazyHolder {
        private static final BukaSDK INSTANCE = new BukaSDK();
    }

    public static final BukaSDK getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * @param organizationId 机构ID
     * @param context 上下文（保存其ApplicationContext）
     */
    public void init(int organizationId, Context context) {
        mOrganizationId = organizationId;
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public int getOrganizationId() {
        return mOrganizationId;
    }

    public Context getContext() {
        return mContext;
    }
}
