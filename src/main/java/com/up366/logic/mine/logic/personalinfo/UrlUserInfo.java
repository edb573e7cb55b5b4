/*
 * Wraps the current-user answer in two parts, the top-level username and a nested UserInfo object,
 * each with a getter and a setter.
 */
package com.up366.logic.mine.logic.personalinfo;

/**
 * The current-user answer: the account name and the user's details.
 */
public class UrlUserInfo {

    private String username;

    private UserInfo userInfo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
