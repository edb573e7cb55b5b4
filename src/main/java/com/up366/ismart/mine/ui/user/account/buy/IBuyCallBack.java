/*
 * Callback contract that receives a single integer purchase result code.
 */
package com.up366.ismart.mine.ui.user.account.buy;

public interface IBuyCallBack {

    void onBuyResult(int code);
}
