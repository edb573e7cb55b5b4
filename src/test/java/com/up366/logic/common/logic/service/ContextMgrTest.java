/*
 * Checks that ContextMgr hands out managers per logged-in uid. Changing the uid on the shared
 * UserInfo swaps the ICourseHomeMgr returned, and changing it back returns the first one again.
 * IAuthMgr stays a single instance across calls and uids. The original uid is restored in finally,
 * so later tests see the same user.
 */
package com.up366.logic.common.logic.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ContextMgr keeps one MgrFactory per user: the same manager for a user, another for another user. */
@RunWith(RobolectricTestRunner.class)
public class ContextMgrTest {

    @Test
    public void managersArePerUser() {
        UserInfo user = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        // The uid is saved because the later steps change the shared UserInfo in place, and the
        // finally block puts it back.
        int before = user.getUid();
        try {
            user.setUid(10001);
            ICourseHomeMgr first = ContextMgr.getService(ICourseHomeMgr.class);
            assertSame(first, ContextMgr.getService(ICourseHomeMgr.class));
            user.setUid(10003);
            ICourseHomeMgr other = ContextMgr.getService(ICourseHomeMgr.class);
            assertNotSame(first, other);
            // IAuthMgr is fetched while uid 10003 is set and must still be one instance.
            assertSame(ContextMgr.getService(IAuthMgr.class), ContextMgr.getService(IAuthMgr.class));
            user.setUid(10001);
            // Returning to uid 10001 finds the manager made for it earlier, not a new one.
            assertSame(first, ContextMgr.getService(ICourseHomeMgr.class));
        } finally {
            user.setUid(before);
        }
    }
}
