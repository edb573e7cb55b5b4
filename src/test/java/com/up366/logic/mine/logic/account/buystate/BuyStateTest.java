package com.up366.logic.mine.logic.account.buystate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.pay.eventbus.BuyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The previous version's purchase and expiry rules: an unbought, expired or tampered item is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyStateTest {
    private static final long DAY = 24 * 3600 * 1000L;

    private static BookInfo book(int flag, int valid, long endDate) {
        BookInfo b = new BookInfo();
        b.setFlag(flag);
        b.setValid(valid);
        b.setValidTime(30);
        b.setEndDate(endDate);
        b.setProductId(77);
        return b;
    }

    @Test
    public void bookIsRefusedUnboughtInvalidOrExpired() {
        long now = System.currentTimeMillis();
        assertFalse(BuyStateUtil.hasBuy(book(3, 1, 0)));            // flag 3: not bought
        assertFalse(BuyStateUtil.hasBuy(book(1, 0, 0)));            // not valid
        assertFalse(BuyStateUtil.hasBuy(book(1, 1, now - DAY)));    // expired yesterday
        assertTrue(BuyStateUtil.hasBuy(book(1, 1, now + DAY)));
        ChapterInfo chapter = new ChapterInfo();
        assertFalse(BuyStateUtil.hasBuy(book(3, 1, 0), chapter));
        chapter.setIsFree(1);
        assertTrue(BuyStateUtil.hasBuy(book(3, 1, 0), chapter));   // a free chapter opens anyway
    }

    @Test
    public void onlyAPaidResultForThatProductUnlocksTheBook() {
        BookInfo b = book(3, 0, 0);
        assertFalse(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_FAIL, "9", 77, "")));
        assertFalse(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_SUCCESS, "9", 78, "")));
        assertFalse(BuyStateUtil.hasBuy(b));
        assertTrue(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_SUCCESS, "9", 77, "")));
        assertTrue(BuyStateUtil.hasBuy(b));
        assertTrue(b.getEndDate() > System.currentTimeMillis() + 29 * DAY); // valid 30 days from now
    }

    private static BuyState state(int buyState, long endTimeSeconds) {
        BuyState s = new BuyState();
        s.setStuUuid("uuid-10001");
        s.setbGuid("goods-1");
        s.setbBuyState(buyState);
        s.setbEndTime(endTimeSeconds);
        s.encrypt();
        return s;
    }

    @Test
    public void buyStateIsUnboughtExpiredOrForgedUnlessSignedAndCurrent() {
        long nowSeconds = System.currentTimeMillis() / 1000;
        assertEquals(BuyState.NO_BUY, state(BuyState.NO_BUY, 0).getBuyState());
        assertEquals(BuyState.EXPIRED, state(BuyState.HAS_BUY, nowSeconds - 60).getBuyState());
        assertEquals(BuyState.HAS_BUY, state(BuyState.HAS_BUY, nowSeconds + 3600).getBuyState());

        BuyState forged = state(BuyState.NO_BUY, 0);
        forged.setbBuyState(BuyState.HAS_BUY); // changed without the signature
        assertEquals(BuyState.ERR, forged.getBuyState());
        BuyState otherUser = state(BuyState.HAS_BUY, 0);
        otherUser.setStuUuid("uuid-10003");   // signed for another student
        assertFalse(otherUser.verify());
    }
}
