/*
 * Applies a payment result to a flipbook's local purchase fields, then decides from those same
 * fields whether a book or chapter may be opened. onBuyResult writes the flag, valid and end-date
 * fields, and hasBuy later reads them. Both use NTP time in milliseconds for the end date.
 */
package com.up366.logic.mine.logic.account.buystate;

import com.up366.common.log.Logger;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.pay.eventbus.BuyResult;

public class BuyStateUtil {

    /**
     * 支付成功时, 电子书的状态如何处理
     * @return true 有数据变化需要更新本地数据库
     */
    public static boolean onBuyResult(final BookInfo flipbook, final BuyResult buyResult) {
        // Returns false and leaves the book untouched for any other result code, a null book, a
        // spid other than 9 or 11, or a different product id.
        boolean result = true;
        switch (buyResult.getCode()) {
            case 21:
            case 31:
                if (null == flipbook) {
                    Logger.info("BuyResult book : info == null || flipbook == null");
                    return false;
                }
                if (!"9".equals(buyResult.getSpid()) && !"11".equals(buyResult.getSpid())) {
                    Logger.info("BuyResult book : Product.FLIPBOOK_SPID.equals(info.getSpid()) = false");
                    return false;
                }
                if (flipbook.getProductId() != buyResult.getProductId()) {
                    Logger.info("BuyResult book : flipbook.getProductId() != info.getProductId()");
                    return false;
                }

                flipbook.setFlag(1); /*购买*/
                flipbook.setValid(1); /*有效,可下载查看*/
                // A positive validTime is a count of days turned into an end time; for example, 7
                // days adds 604,800,000 ms to now. Otherwise the end date keeps its old value.
                if (flipbook.getValidTime() > 0) {
                    long endDate = TimeUtils.getCurrentTimeNtpInMillis();
                    endDate += flipbook.getValidTime() * 24 * 3600 * 1000;/*结束购买的时间戳*/
                    flipbook.setEndDate(endDate);
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * 影响电子书查看权限的方法
     */
    public static boolean hasBuy(final BookInfo bookInfo) {
        // Access is denied when flag is 3, when valid is 0, or when validTime is non-negative and
        // a positive end date lies before the current NTP time. An end date of 0 or a negative
        // validTime means no expiry.
        boolean result = true;
        if (bookInfo.getFlag() == 3) {
            result = false;
        } else if (bookInfo.getValid() == 0) {
            result = false;
        } else if (bookInfo.getValidTime() >= 0) {
            long endDate = bookInfo.getEndDate();    /*结束购买的时间戳*/
            if (endDate > 0) {
                long curDate = TimeUtils.getCurrentTimeNtpInMillis();
                if (endDate < curDate) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 影响电子书查看权限的方法
     */
    public static boolean hasBuy(final BookInfo book, final ChapterInfo chapterInfo) {
        // A free chapter (isFree 1) opens even when the book itself is not bought.
        return hasBuy(book) || (chapterInfo.getIsFree() == 1);
    }
}
