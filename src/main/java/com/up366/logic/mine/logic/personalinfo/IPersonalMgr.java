/*
 * Declares loading the user's profile from the server, uploading a profile photo with a callback
 * that reports a code and a message, and reading or saving the local UserInfo.
 */
package com.up366.logic.mine.logic.personalinfo;

public interface IPersonalMgr {
    /**
     * 同步个人资料结果回调
     */
    interface SyncInfoResult {
        void onResult(int code, String info);
    }

    /**
     * 更新用户信息
     *
     */
    void loadPersonInfoFromWeb();
    void loadPersonInfoAgainFromWeb();
    void uploadPhoto(String strResourcePath,SyncInfoResult syncInfoResult);

    UserInfo loadUserInfo();

    void saveUserInfo(UserInfo userInfo);
}
