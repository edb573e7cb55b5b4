/*
 * Stores a purchase state for one item together with an MD5 digest over its fields, so a stored
 * record can be checked before its state is believed. encrypt recomputes the digest after the
 * fields are set. verify recomputes it and compares, downgrading the state to ERR on mismatch.
 * getBuyState runs verify and then applies the offline-count and end-time rules. The digest also
 * covers the current user's uuid, which is not a column, so a record checks out only for the user
 * whose uuid is in stuUuid.
 */
package com.up366.ismart.mine.logic.account.buystate;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.digest.MD5;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.io.Serializable;

public class BuyState implements Serializable {
    private static final long serialVersionUID = 6338270184483998246L;

    /**
     * States are ordered so callers can compare them: values at or above GRANT count as owned, and
     * getBuyState returns anything at or below NO_BUY without the expiry checks.
     */
    public static final int ERR = -1;
    public static final int NO_BUY = 0;
    public static final int EXPIRED = 1;
    public static final int GRANT = 2;
    public static final int HAS_BUY = 3;

    /**
     * Not persisted; it is taken from the logged-in user whenever an instance is built, including
     * instances built by the database layer, and it is mixed into the digest.
     */
    @Transient
    private String stuUuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();

    @Column(column = "b_guid")
    private String bGuid;

    @Column(column = "b_buy_state")
    private int bBuyState = 0;

    @Column(column = "b_buy_time")
    private int bBuyTime = 0;

    @Column(column = "b_grant_time")
    private int bGrantTime = 0;

    @Column(column = "b_end_time")
    private int bEndTime = 0;

    @Column(column = "b_count")
    private int bCount;

    @Column(column = "b_update_time")
    private int bUpdateTime = 0;

    @Column(column = "b_encrypt")
    private String bEncrypt;

    public BuyState() {
    }

    /**
     * Copies bEncrypt along with every hashed field, so the copy verifies exactly when the source
     * does.
     */
    public BuyState(BuyState info) {
        this.stuUuid = info.stuUuid;
        this.bGuid = info.bGuid;
        this.bBuyState = info.bBuyState;
        this.bBuyTime = info.bBuyTime;
        this.bGrantTime = info.bGrantTime;
        this.bEndTime = info.bEndTime;
        this.bCount = info.bCount;
        this.bUpdateTime = info.bUpdateTime;
        this.bEncrypt = info.bEncrypt;
    }

    public String getbGuid() {
        return bGuid;
    }

    public void setbGuid(String bGuid) {
        this.bGuid = bGuid;
    }

    public int getbBuyState() {
        return bBuyState;
    }

    public void setbBuyState(int bBuyState) {
        this.bBuyState = bBuyState;
    }

    public int getbBuyTime() {
        return bBuyTime;
    }

    public void setbBuyTime(int bBuyTime) {
        this.bBuyTime = bBuyTime;
    }

    public int getbGrantTime() {
        return bGrantTime;
    }

    public void setbGrantTime(int bGrantTime) {
        this.bGrantTime = bGrantTime;
    }

    public int getbEndTime() {
        return bEndTime;
    }

    public void setbEndTime(int bEndTime) {
        this.bEndTime = bEndTime;
    }

    public int getbCount() {
        return bCount;
    }

    public void setbCount(int bCount) {
        this.bCount = bCount;
    }

    public int getbUpdateTime() {
        return bUpdateTime;
    }

    public void setbUpdateTime(int bUpdateTime) {
        this.bUpdateTime = bUpdateTime;
    }

    public String getbEncrypt() {

        return bEncrypt;
    }

    public void setbEncrypt(String bEncrypt) {
        this.bEncrypt = bEncrypt;
    }

    /**
     * Example: a verified record with bBuyState HAS_BUY, bCount 101 and bEndTime 0 returns
     * EXPIRED. The same record with bCount 5 returns HAS_BUY, because an end time of 0 skips the
     * time check.
     */
    public int getBuyState() {
        int buyState;
        // Runs first because a failed check sets bBuyState to ERR, which the branch below then
        // returns unchanged.
        verify();
        if (bBuyState <= 0) {
            buyState = bBuyState;
        } else {
            // too many offline checks or past the end time
            if (bCount > 100 || (bEndTime != 0 && TimeUtils.getRealCurrentTimeInSeconds() > bEndTime)) {
                buyState = EXPIRED; // expired
            } else {
                buyState = bBuyState;
            }
        }
        return buyState;
    }

    public boolean verify() {
        // Field order and form must match encrypt exactly, or every record fails. Ints are
        // appended as decimal text in both places.
        final String encryptedString = bGuid + stuUuid + bBuyTime + bGrantTime + bEndTime + bCount + bUpdateTime + bBuyState;
        final String encryptedWord = MD5.md5(encryptedString);
        if (encryptedWord.equals(bEncrypt)) {
            return true;
        } else {
            // Overwrites the in-memory state, so later reads of bBuyState see ERR until the fields
            // are set again and encrypt runs.
            bBuyState = ERR; // err
            return false;
        }
    }

    /**
     * Must be called after the last field change, since a digest computed before any later setter
     * is rejected by verify.
     */
    public void encrypt() {
        if (StringUtils.isEmptyOrNull(bGuid)) {
            throw new IllegalStateException("bGuid can not be null...");
        }
        // Each call while offline adds one to bCount, and a call while connected resets it to 0.
        // After 101 offline calls, getBuyState reports EXPIRED for an owned item.
        if (NetworkStatus.isConnected()) {
            bCount = 0;
        } else {
            bCount = bCount + 1;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(bGuid)
                .append(stuUuid)
                .append(bBuyTime)
                .append(bGrantTime)
                .append(bEndTime)
                .append(bCount)
                .append(bUpdateTime)
                .append(bBuyState);
        bEncrypt = MD5.md5(sb.toString());
    }

    public void setStuUuid(String stuUuid) {
        this.stuUuid = stuUuid;
    }

    public String getStuUuid() {
        return stuUuid;
    }

    public void setBGuid(String bGuid) {
        this.bGuid = bGuid;
    }

    public String getBGuid() {
        return bGuid;
    }

    public void setBBuyState(int bBuyState) {
        this.bBuyState = bBuyState;
    }

    public int getBBuyState() {
        return bBuyState;
    }

    public void setBBuyTime(int bBuyTime) {
        this.bBuyTime = bBuyTime;
    }

    public int getBBuyTime() {
        return bBuyTime;
    }

    public void setBGrantTime(int bGrantTime) {
        this.bGrantTime = bGrantTime;
    }

    public int getBGrantTime() {
        return bGrantTime;
    }

    public void setBEndTime(int bEndTime) {
        this.bEndTime = bEndTime;
    }

    public int getBEndTime() {
        return bEndTime;
    }

    public void setBCount(int bCount) {
        this.bCount = bCount;
    }

    public int getBCount() {
        return bCount;
    }

    public void setBUpdateTime(int bUpdateTime) {
        this.bUpdateTime = bUpdateTime;
    }

    public int getBUpdateTime() {
        return bUpdateTime;
    }

    public void setBEncrypt(String bEncrypt) {
        this.bEncrypt = bEncrypt;
    }

    public String getBEncrypt() {
        return bEncrypt;
    }
}
