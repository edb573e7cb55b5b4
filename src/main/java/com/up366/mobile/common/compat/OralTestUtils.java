/*
 * Reports whether the signed-in user's organization id equals 3.
 */
package com.up366.mobile.common.compat;

import com.up366.mobile.common.logic.Auth;

public class OralTestUtils {
    public final static boolean isOralTester() {
        return 3 == Auth.getUserInfo().getOrganId();
    }
}
