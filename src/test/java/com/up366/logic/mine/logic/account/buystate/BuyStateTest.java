/*
 * Tests the purchase rules. On a real course screen, the course's own book opens while a book for
 * sale that the member has not bought stays locked. BuyStateUtil.hasBuy refuses a book that is not
 * bought, not valid or past its end date, unless the chapter is free. onBuyResult unlocks only for
 * a successful result for the book's own product id and extends the end date by the valid time. A
 * signed BuyState reports not bought, expired or bought, and any field changed after signing turns
 * it into an error.
 */
package com.up366.logic.mine.logic.account.buystate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.welcome.MainVKActivity;
import com.up366.pay.eventbus.BuyResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The previous version's purchase and expiry rules: an unbought, expired or tampered item is
 * refused, and so is a course's book for sale that the member has not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyStateTest {
    /**
     * Milliseconds in a day. 24*3600 is computed as an int and then widened by 1000L to a long,
     * giving 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Builds a book with a valid time of 30 days and product id 77, while flag, valid and end date
     * vary per case. The end date is in milliseconds, to match currentTimeMillis.
     */
    private static BookInfo book(int flag, int valid, long endDate) {
        BookInfo b = new BookInfo();
        b.setFlag(flag);
        b.setValid(valid);
        b.setValidTime(30);
        b.setEndDate(endDate);
        b.setProductId(77);
        return b;
    }

    /** The previous version's book list of a course (CourseBookFragment), for a member who has not bought its goods book. */
    @Test
    public void aCourseBookForSaleIsRefusedToAMemberWhoHasNotBoughtIt() {
        // Logs in through the older auth manager, so the course list shown is this account's.
        AppWait.loginOld("student01", "123456");
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class).setup();
        MainVKActivity main = controller.get();
        RecyclerView courses = main.findViewById(R.id.is_course_pull_refresh_list);
        AppWait.until("the course's row", () -> {
            // Robolectric does not lay out views on its own, so each poll measures and lays the
            // list out at a height tall enough for every row. This lets the RecyclerView bind its
            // rows before their text is searched.
            courses.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            courses.layout(0, 0, 1080, 20000);
            return CourseTestSupport.shows(courses, "三年级英语听说");
        }, 10000);
        CourseTestSupport.clickText(courses, "三年级英语听说");
        // The click only records the intent to start the course screen. That intent is reused to
        // build the course screen directly.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The main screen is ended first, so its event-bus subscribers cannot answer the course
        // screen's events.
        AppWait.destroy(controller);
        DetailCourseMainActivity course = Robolectric.buildActivity(DetailCourseMainActivity.class, intent).setup().get();
        RecyclerView list = course.findViewById(R.id.iscb_refresh_list);
        Map<String, BookInfo> books = new HashMap<>();
        AppWait.until("the course's books", () -> {
            // The adapter's data is polled until the second book has loaded. Each pass re-adds
            // every book under its id.
            for (Object o : ((RecyclerCommonAdpter<?>) list.getAdapter()).getDatas()) {
                books.put(((BookInfo) o).getBookId(), (BookInfo) o);
            }
            return books.containsKey("bk00000000000002");
        }, 10000);
        assertTrue(BuyStateUtil.hasBuy(books.get("bk00000000000001")));   // the course's own book
        assertFalse(BuyStateUtil.hasBuy(books.get("bk00000000000002")));  // for sale: its chapters stay locked
    }

    @Test
    public void bookIsRefusedUnboughtInvalidOrExpired() {
        long now = System.currentTimeMillis();
        assertFalse(BuyStateUtil.hasBuy(book(3, 1, 0)));            // flag 3: not bought
        assertFalse(BuyStateUtil.hasBuy(book(1, 0, 0)));            // not valid
        assertFalse(BuyStateUtil.hasBuy(book(1, 1, now - DAY)));    // expired yesterday
        assertTrue(BuyStateUtil.hasBuy(book(1, 1, now + DAY)));
        ChapterInfo chapter = new ChapterInfo();
        // A new ChapterInfo is not free, so the unbought book still refuses it. Once the chapter
        // is set free, it opens whatever the book's state.
        assertFalse(BuyStateUtil.hasBuy(book(3, 1, 0), chapter));
        chapter.setIsFree(1);
        assertTrue(BuyStateUtil.hasBuy(book(3, 1, 0), chapter));   // a free chapter opens anyway
    }

    @Test
    public void onlyAPaidResultForThatProductUnlocksTheBook() {
        BookInfo b = book(3, 0, 0);
        // A failed payment for product 77 and a successful one for product 78 both leave the book
        // locked.
        assertFalse(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_FAIL, "9", 77, "")));
        assertFalse(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_SUCCESS, "9", 78, "")));
        assertFalse(BuyStateUtil.hasBuy(b));
        assertTrue(BuyStateUtil.onBuyResult(b, new BuyResult(BuyResult.BUY_SUCCESS, "9", 77, "")));
        assertTrue(BuyStateUtil.hasBuy(b));
        // Checking against now plus 29 days leaves room for the time the test takes, while still
        // showing the 30-day extension.
        assertTrue(b.getEndDate() > System.currentTimeMillis() + 29 * DAY); // valid 30 days from now
    }

    /**
     * The end time here is in seconds, unlike BookInfo's milliseconds. encrypt signs the fields as
     * they stand, so any setter called afterwards breaks the signature.
     */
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
        // With HAS_BUY, an end time a minute ago gives EXPIRED, while one an hour ahead gives
        // HAS_BUY.
        assertEquals(BuyState.EXPIRED, state(BuyState.HAS_BUY, nowSeconds - 60).getBuyState());
        assertEquals(BuyState.HAS_BUY, state(BuyState.HAS_BUY, nowSeconds + 3600).getBuyState());

        BuyState forged = state(BuyState.NO_BUY, 0);
        forged.setbBuyState(BuyState.HAS_BUY); // changed without the signature
        assertEquals(BuyState.ERR, forged.getBuyState());
        BuyState otherUser = state(BuyState.HAS_BUY, 0);
        otherUser.setStuUuid("uuid-10003");   // signed for another student
        // Only verify is checked here, so the end time of 0 plays no part. Changing the student
        // uuid alone breaks the signature.
        assertFalse(otherUser.verify());
    }
}
