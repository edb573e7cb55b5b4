/*
 * Has a single abstract method, so a lambda or an anonymous class can implement it.
 */
package com.up366.mobile.common.ui.baseui;

/**
 * Called once the permissions asked through PermissionUtils.requestToUserPermission are granted,
 * with the index the request was made under (PermissionUtils.permisionIndexCount).
 */
public interface IPermissionsCallback {
    void onResult(int permisionIndexCount);
}
