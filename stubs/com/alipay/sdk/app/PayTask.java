// Stand-in for com.alipay.sdk.app.PayTask (not served; not the real library). Billing is an
// outside service, so this stand-in takes no money and answers unpaid: pay() returns the result
// string "resultStatus={6001};memo={...};result={}" (6001: the payment was cancelled). Only a
// test may set another answer, through setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String resultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the result string the next pay() returns (once); null restores the unpaid
     * answer.
     */
    public static void setResultForTest(String result) {
        resultForTest = result;
    }

    /** orderInfo: the signed order from the server; showLoading: whether a wait dialog shows. */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        // Neither argument is read here, unlike the Alipay SDK, which pays orderInfo and may show
        // a wait dialog.
        String result = resultForTest;
        resultForTest = null;
        return result != null ? result : UNPAID;
    }
}
