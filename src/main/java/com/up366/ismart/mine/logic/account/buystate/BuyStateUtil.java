/*
 * Builds the initial purchase state for a book or chapter from its server flags, writes the
 * b-fields onto the object and seals them with encrypt. It also answers whether a book or chapter
 * counts as owned. Both initBuyState overloads set every hashed field and call encrypt last.
 */
package com.up366.ismart.mine.logic.account.buystate;

import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

public class BuyStateUtil {

    public static void initBuyState(FlipBookInfo info) {
        final String guid = info.getBookId();
        // Flag values other than 1, 2 and 3 leave the default NO_BUY.
        int buyState = BuyState.NO_BUY;
        // book flag 1 and 2 count as bought, 3 as not bought
        switch (info.getFlag()) {
            case 1:
            case 2:
                buyState = BuyState.HAS_BUY;
                break;
            case 3:
                buyState = BuyState.NO_BUY;
                break;
        }
        // valid == 0 marks the book as expired
        switch (info.getValid()) {
            case 0:
                buyState = BuyState.EXPIRED;
                break;
        }
        info.setbGuid(guid);
        info.setbBuyTime(0);
        info.setbEndTime(info.getEndDate());
        info.setbGrantTime(0);
        info.setbBuyState(buyState);
        info.setbUpdateTime(TimeUtils.getRealCurrentTimeInSeconds());
        info.encrypt();
    }

    public static void initBuyState(TreeChapterInfo info) {
        final String guid = info.getId();
        int buyState = BuyState.NO_BUY;
        // free chapters (1) count as bought
        switch (info.getIsFree()) {
            case 0:
                buyState = BuyState.NO_BUY;
                break;
            case 1:
                buyState = BuyState.HAS_BUY;
                break;
        }
        info.setbGuid(guid);
        info.setbBuyTime(0);
        info.setbEndTime(0);
        info.setbGrantTime(0);
        info.setbBuyState(buyState);
        info.setbUpdateTime(TimeUtils.getRealCurrentTimeInSeconds());
        info.encrypt();
    }

    /**
     * True only when getBuyState gives GRANT or HAS_BUY. A null book, ERR, NO_BUY and EXPIRED all
     * give false.
     */
    public static boolean hasBuy(FlipBookInfo flipbook) {
        return flipbook != null && flipbook.getBuyState() >= BuyState.GRANT;
    }

    public static boolean hasBuy(FlipBookInfo flipbook, TreeChapterInfo chapter) {
        // A chapter is open if the chapter itself or its whole book is owned. If either argument
        // is null, the result is false.
        return flipbook != null && chapter != null && (chapter.getBuyState() >= BuyState.GRANT || flipbook.getBuyState() >= BuyState.GRANT);
    }
}
