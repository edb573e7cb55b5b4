/*
 * Carries the clicked cache entry from an item view to the activity's selection handler.
 */
package com.up366.mobile.user.setting.clearcache;

class CacheSelectEvent {
    CacheInfo getmCacheInfo() {
        return mCacheInfo;
    }

    private CacheInfo mCacheInfo;

    CacheSelectEvent(CacheInfo cacheInfo) {
        this.mCacheInfo = cacheInfo;
    }
}
