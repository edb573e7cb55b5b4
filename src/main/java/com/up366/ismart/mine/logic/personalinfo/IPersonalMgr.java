/*
 * Declares caching and loading the user profile, refreshing it from the server, and uploading a
 * photo that reports back a code and info.
 */
package com.up366.ismart.mine.logic.personalinfo;

public interface IPersonalMgr {
    void saveUserInfo(UserInfo userInfo);

    UserInfo loadUserInfo();

    void loadPersonInfoFromWeb();

    void uploadPhoto(final String photoPath, final SyncInfoResult callBack);

    public interface SyncInfoResult {
        void onResult(int code, String info);
    }
}
