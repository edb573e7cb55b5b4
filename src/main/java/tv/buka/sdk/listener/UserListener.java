/*
 * The login outcome callbacks take no arguments. Per-user callbacks get the User bean, and
 * onUserNumChanged passes the new count, so listeners need not count users themselves.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.User;

/**
 * Told by UserManager of the login outcome and of users entering and leaving the room.
 * onUserOff means this account was logged in elsewhere.
 */
public interface UserListener {

    void onUserLoginSuccess();

    void onUserLoginError();

    void onUserIn(User user);

    void onUserOut(User user);

    void onUserOff();

    void onUserChanged();

    void onUserNumChanged(int userNum);
}
