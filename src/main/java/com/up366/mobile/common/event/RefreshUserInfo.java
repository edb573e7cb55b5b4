/*
 * Pairs the Response of a user-info request with a UserInfo; both fields are final, so a
 * subscriber sees exactly what the poster set.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.user.UserInfo;

/**
 * @ Describe: 用户信息刷新Eventbus
 */
public class RefreshUserInfo {
    private final Response resp;
    private final UserInfo userInfo;

    public RefreshUserInfo(Response resp, UserInfo userInfo) {
        this.resp = resp;
        this.userInfo = userInfo;
    }

    public Response getResp() {
        return resp;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
