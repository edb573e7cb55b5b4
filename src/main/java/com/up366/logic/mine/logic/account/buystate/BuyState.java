/*
 * Keeps a locally stored purchase or license state for one item and guards it with an MD5
 * signature, so a changed row is noticed when it is read back. The persisted columns are mapped
 * through xUtils annotations, while the user uuid is transient but folded into the signature.
 * Writers set the fields and then call encrypt(), which updates the offline counter and re-signs.
 * Readers call getBuyState(), which verifies first and then applies the expiry rules. Changing any
 * field after encrypt() without calling it again makes the next check fail.
 */
package com.up366.logic.mine.logic.account.buystate;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.digest.MD5;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.io.Serializable;

public class BuyState implements Serializable {

    public static final int ERR = -1;
    public static final int NO_BUY = 0;
    public static final int EXPIRED = 1;
    public static final int GRANT = 2;
    public static final int HAS_BUY = 3;

    private static final long serialVersionUID = 6338270184483998246L;

    /**
     * Not stored; it is taken from the current login whenever an object is built, including when a
     * row is loaded, so a row signed under another uuid no longer verifies.
     */
    @Transient
    private String stuUuid = AuthInfo.getUUID();
    @Column(column = "b_guid")
    private String bGuid;
    @Column(column = "b_buy_state")
    private int bBuyState = NO_BUY;  /*授权状态:0-未购买；1-过期，2-授权，3-购买*/
    @Column(column = "b_buy_time")
    private int bBuyTime = 0;  /* 购买时的时间戳 */
    @Column(column = "b_grant_time")
    private int bGrantTime = 0; /*授权时的时间戳*/
    @Column(column = "b_end_time")
    private long bEndTime = 0;   /* 授权结束的时间戳 */
    @Column(column = "b_count")
    private int bCount;    /*离线次数，连接自动刷新*/
    @Column(column = "b_update_time")
    private int bUpdateTime = 0;  /*更新时的时间戳*/
    @Column(column = "b_encrypt")
    private String bEncrypt;    /*md5校验码 */

    public BuyState() {
    }

    /**
     * Copies every field, including the signature and the uuid, so the copy verifies exactly when
     * the source does.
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

    public long getbEndTime() {
        return bEndTime;
    }

    public void setbEndTime(long bEndTime) {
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
     * verify() must run first because it may turn bBuyState into ERR. Non-positive states are
     * returned as they are. Positive states become EXPIRED when bCount is above 100 or the end
     * time has passed; for example, bEndTime 1000 with a current time of 1001 gives EXPIRED.
     * Otherwise the stored GRANT or HAS_BUY is returned.
     */
    public int getBuyState() {
        int state = HAS_BUY;
        verify();
        if (bBuyState <= 0) {
            state = bBuyState;  /* NO_BUY ERR */
        } else {
            if (bCount > 100
                    || (bEndTime > 0 && TimeUtils.getRealCurrentTimeInSeconds() > bEndTime)) {
                state = EXPIRED;
            } else {
                state = bBuyState;
            }
        }
        return state;
    }

    /**
     * Recomputes the MD5 over the fields in the same fixed order that encrypt() uses and compares
     * it with bEncrypt, so a null bEncrypt never matches. A mismatch also sets the state to ERR in
     * memory as a side effect.
     */
    public boolean verify() {
        boolean b = false;
        String sign = MD5.md5(bGuid + stuUuid + bBuyTime + bGrantTime + bEndTime + bCount + bUpdateTime + bBuyState);
        if (sign.equals(bEncrypt)) {
            b = true;
        } else {
            bBuyState = ERR;    /* 校验失败 */
        }
        return b;
    }

    /**
     * Must run after every field change and before saving. It rejects an empty bGuid, then resets
     * the offline counter to 0 when the network is up or adds one when it is down, and then signs;
     * the counter is part of the signed text.
     */
    public void encrypt() {
        if (StringUtils.isEmptyOrNull(this.bGuid)) {
            throw new IllegalStateException("bGuid can not be null...");
        }
        if (NetworkStatus.isConnected()) {
            bCount = 0;
        } else {
            bCount++;
        }
        bEncrypt = MD5.md5(bGuid + stuUuid + bBuyTime + bGrantTime + bEndTime + bCount + bUpdateTime + bBuyState);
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

    /**
     * Takes an int, unlike setbEndTime, and widens it to the long field.
     */
    public void setBEndTime(int bEndTime) {
        this.bEndTime = bEndTime;
    }

    public long getBEndTime() {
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
