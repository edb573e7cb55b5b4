/*
 * Callback contract that delivers a purchase outcome as one integer code.
 */
package com.up366.mobile.mine.user.account.buy;

public interface IBuyCallBack {
    void onBuyResult(int retCode);
}
