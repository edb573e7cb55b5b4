package com.up366.mobile.market.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.market.logic.IMarketMgr;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import android.view.View;
import com.up366.mobile.course.CourseTestSupport;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Previous version: the bookshelf tab of MainVKActivity with the market's books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void finish() {
        AppWait.destroyAll();
    }

    @Test
    public void bookshelfListsTheMarketBooksWithTheUsersOwnOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppWait.loginOld("student01", "123456");
        MainVKActivity main = AppWait.start(MainVKActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class));
        // the course tab's join-course part is added 400 ms after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.bml_f_market).performClick();
        AppWait.until("the market tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_layout_fragment_content) instanceof MarketFragment, 15000);
        Fragment market = main.getSupportFragmentManager().findFragmentById(R.id.main_layout_fragment_content);
        RecyclerView shelf = market.getView().findViewById(R.id.is_market_bookself_refresh_list);

        Map<String, BookInfo> books = new HashMap<>();
        AppWait.until("the market's books", () -> {
            books.clear();
            for (Object o : ((RecyclerCommonAdpter<?>) shelf.getAdapter()).getDatas()) {
                BookInfo b = (BookInfo) o;
                if (b.getViewType() == 1) {
                    books.put(b.getBookId(), b);
                }
            }
            return books.size() == 6;
        }, 15000);
        assertEquals("英语同步练习(三年级上)", books.get("B3001").getBookName());
        assertTrue(BuyStateUtil.hasBuy(books.get("B3002")));   // the user's own
        assertFalse(BuyStateUtil.hasBuy(books.get("B3001")));  // not bought
        assertFalse(BuyStateUtil.hasBuy(books.get("B2001")));  // bought, expired
        // the shelf shows the bought books and the recommended ones under their titles
        shelf.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 480, 4000);
        assertTrue(CourseTestSupport.shows(shelf, "已购") && CourseTestSupport.shows(shelf, "推荐"));
        // the book types for the drop-down menu
        AppWait.until("the book types", () -> ContextMgr.getService(IMarketMgr.class).getBookTypes().size() == 2, 15000);
        assertEquals("同步教材", ContextMgr.getService(IMarketMgr.class).getBookTypes().get(0).getName());
    }
}
