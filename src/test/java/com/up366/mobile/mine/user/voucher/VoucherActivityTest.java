/*
 * Opens the voucher list after an old-style login and waits until the server's vouchers appear in
 * the RecyclerView. It expects exactly the two that belong to the student, in order, each written
 * as "bonusId:money".
 */
package com.up366.mobile.mine.user.voucher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.mine.db.Coupon;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Previous version: the user's vouchers, from the server into the list. */
@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Destroys the activities started through AppWait after each test, so none of them outlive it.
     */
    @After
    public void finish() {
        AppWait.destroyAll();
    }

    @Test
    public void listsTheUsersUnusedVouchers() {
        AppWait.loginOld("student01", "123456");
        VoucherActivity screen = AppWait.start(VoucherActivity.class, new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class));
        RecyclerView list = screen.findViewById(R.id.is_voucher_pull_refresh_list);
        List<String> shown = new ArrayList<>();
        AppWait.until("the vouchers", () -> {
            // The list is rebuilt on every poll, so only the adapter's latest contents are
            // compared.
            shown.clear();
            for (Object o : ((RecyclerCommonAdpter<?>) list.getAdapter()).getDatas()) {
                Coupon c = (Coupon) o;
                // Items with a null bonus id are skipped and do not count toward the expected two.
                if (c.getBonusId() != null) {
                    shown.add(c.getBonusId() + ":" + c.getBonusMoney());
                }
            }
            return shown.size() == 2;
        }, 15000);
        // the newest end first; another user's voucher is not among them
        assertEquals("[BN001:5.0, BN002:3.0]", shown.toString());
    }
}
