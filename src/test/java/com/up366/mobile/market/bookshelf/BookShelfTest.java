/*
 * Drives the main screen to its market tab under Robolectric and checks the bookshelf it lists
 * against the test server's books and accounts. shelf() grants permissions, mounts external
 * storage with room, starts MainVKActivity, idles past its delayed setup and taps the market tab.
 * list() lays the RecyclerView out so its rows exist as children, and row() finds a row by its
 * visible words. openBook() taps a row and, when no screen starts, waits through the download
 * before tapping again. The server starts once for the class, and every screen AppWait started is
 * destroyed after each test.
 */
package com.up366.mobile.market.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.download.DownloadMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.market.logic.IMarketMgr;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.flipbook.gjsbook.chapter.GjsChapterActivity;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import android.view.View;
import com.up366.mobile.course.CourseTestSupport;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Previous version: the bookshelf tab of MainVKActivity with the market's books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, so every test talks to the same server and its
        // store.
        TestServer.start();
    }

    @After
    public void finish() {
        // Destroys every activity AppWait started, so one test's screens are gone before the next
        // one starts MainVKActivity again.
        AppWait.destroyAll();
    }

    /** The main screen on its shelf tab, as a user opens it (storage card in, with room for books). */
    public static MainVKActivity shelf() {
        // Grants the permissions on the shadow application, so the app's permission checks pass
        // without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // A mounted state together with StatFs figures for that directory (100000 blocks in all,
        // free and available) gives the app a storage card with room, so a book download can go
        // ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // AppWait.start launches the activity with this intent and returns the instance that the
        // tests read views from.
        MainVKActivity main = AppWait.start(MainVKActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class));
        // the course tab's join-course part is added 400 ms after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Clicking the market button swaps the content fragment; the wait below polls for up to
        // 15000 ms until the container holds a MarketFragment.
        main.findViewById(R.id.bml_f_market).performClick();
        AppWait.until("the market tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_layout_fragment_content) instanceof MarketFragment, 15000);
        return main;
    }

    /** The shelf's list, laid out whole. */
    private static RecyclerView list(MainVKActivity main) {
        // Measuring with EXACTLY 480 by 4000 pixels and laying out at that size makes the
        // RecyclerView bind rows; without a layout getChildCount() would be 0, and only rows that
        // fit in the 4000 pixels become children.
        RecyclerView shelf = main.findViewById(R.id.is_market_bookself_refresh_list);
        shelf.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 480, 4000);
        return shelf;
    }

    /** The shelf's row showing each word of name (its title, or its title and grade), or null. */
    private static View row(MainVKActivity main, String name) {
        // The list is measured and laid out again on every call, so rows bound since the last call
        // are found.
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when its texts hold every space-separated word of name, so "英语口语 三年级"
            // needs both the title and the grade somewhere in the row; the first matching child
            // wins.
            if (CourseTestSupport.texts(list.getChildAt(i)).containsAll(Arrays.asList(name.split(" ")))) {
                return list.getChildAt(i);
            }
        }
        // Returning null lets callers poll with AppWait.until until the row shows up.
        return null;
    }

    /**
     * Taps the shelf's book (name: its row's title, or title and grade): a book not downloaded yet
     * downloads and is tapped again; the screen it opens.
     */
    @SuppressWarnings("unchecked")
    public static Activity openBook(MainVKActivity main, String name, String bookId) throws Exception {
        // Waits for the row, because the shelf fills in from the server after the tab opens.
        AppWait.until("the book " + name, () -> row(main, name) != null, 15000);
        // Only the first word, the title, is clicked, looked up inside the matched row.
        CourseTestSupport.clickText(row(main, name), name.split(" ")[0]);
        // No started activity after the tap means the book did not open; the tap began its
        // download instead.
        if (shadowOf(main).peekNextStartedActivity() == null) {
            AppWait.until("the download of " + name, () -> {
                // On every poll, any showing dialog with a dialog_d_f_ok button is confirmed,
                // because the download only goes on once it is answered, and it may appear at any
                // point while waiting.
                Dialog mobileData = ShadowDialog.getLatestDialog();
                if (mobileData != null && mobileData.isShowing() && mobileData.findViewById(R.id.dialog_d_f_ok) != null) {
                    mobileData.findViewById(R.id.dialog_d_f_ok).performClick();
                }
                // Done only when both conditions hold: the book's files exist and DownloadMgr no
                // longer has it waiting.
                return FlipbookFileHelper.isFlipBookFileExist(bookId) && !DownloadMgr.checkWaitingDownload(bookId);
            }, 15000);
            // Idles 500 ms so the shelf can refresh the row after the download before it is tapped
            // a second time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            CourseTestSupport.clickText(row(main, name), name.split(" ")[0]);
        }
        // getNextStartedActivity takes the queued intent. Its component's class is loaded by
        // reflection and started with that same intent, so the caller gets whatever screen this
        // book opens (GjsChapterActivity for B3002).
        Intent intent = shadowOf(main).getNextStartedActivity();
        return AppWait.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void bookshelfListsTheMarketBooksWithTheUsersOwnOpen() throws Exception {
        MainVKActivity main = shelf();
        // signed out, the shelf's header offers the log-in
        AppWait.until("the header", () -> main.findViewById(R.id.ismm_login) != null, 15000);
        // The header's log-in starts LoginActivity; the captured intent is started for real so
        // that its form can be filled in.
        main.findViewById(R.id.ismm_login).performClick();
        LoginActivity login = AppWait.start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_username)).setText("student01");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        // isFinishing turns true once the log-in has succeeded and the screen closes itself.
        AppWait.until("the log-in", login::isFinishing, 15000);
        // signed in (the main screen turns to the course tab): the shelf without the log-in
        main.findViewById(R.id.bml_f_market).performClick();
        // The header's log-in and register layout is GONE once the shelf has reloaded for a
        // signed-in user.
        AppWait.until("the header signed in", () -> main.findViewById(R.id.ismm_login_register_layout).getVisibility() == View.GONE, 15000);
        assertFalse(CourseTestSupport.shows(list(main), "登录"));

        // The list is taken from this fragment's own view, so the adapter read below is the one
        // the market tab shows.
        Fragment market = main.getSupportFragmentManager().findFragmentById(R.id.main_layout_fragment_content);
        RecyclerView shelf = market.getView().findViewById(R.id.is_market_bookself_refresh_list);
        Map<String, BookInfo> books = new HashMap<>();
        // The adapter's data mixes kinds of rows; only entries of view type 1 are kept as books,
        // keyed by id. The map is cleared on each poll so that entries from an earlier poll do not
        // count. Because the wait also needs B3002 bought, a list loaded before its buy state does
        // not end it.
        AppWait.until("the user's books", () -> {
            books.clear();
            for (Object o : ((RecyclerCommonAdpter<?>) shelf.getAdapter()).getDatas()) {
                BookInfo b = (BookInfo) o;
                if (b.getViewType() == 1) {
                    books.put(b.getBookId(), b);
                }
            }
            return books.size() == 9 && BuyStateUtil.hasBuy(books.get("B3002"));
        }, 15000);
        assertEquals("英语同步练习(三年级上)", books.get("B3001").getBookName());
        assertFalse(BuyStateUtil.hasBuy(books.get("B3001")));  // not bought
        assertFalse(BuyStateUtil.hasBuy(books.get("B2001")));  // bought, expired
        assertEquals("英语口语 飞书", books.get("bkspeech000001").getBookName()); // free
        // the shelf shows the bought books and the recommended ones under their titles
        assertTrue(CourseTestSupport.shows(list(main), "已购") && CourseTestSupport.shows(list(main), "推荐"));
        // the book types for the drop-down menu
        AppWait.until("the book types", () -> ContextMgr.getService(IMarketMgr.class).getBookTypes().size() == 2, 15000);
        // The market manager's first book type is checked by name, while the title keeps its
        // default text because no type has been picked.
        assertEquals("同步教材", ContextMgr.getService(IMarketMgr.class).getBookTypes().get(0).getName());
        assertEquals("所有产品", ((TextView) market.getView().findViewById(R.id.title_text)).getText().toString()); // the drop-down's title

        // the user's own book downloads and opens its units
        assertTrue(((android.widget.ImageView) row(main, "数学口算天天练").findViewById(R.id.is_market_bookself_item_tv_down)).getDrawable() != null); // not downloaded yet: its download picture
        // Not downloaded yet, so openBook goes through the download path before its second tap
        // opens the book.
        Activity book = openBook(main, "数学口算天天练", "B3002");
        assertEquals(GjsChapterActivity.class, book.getClass());
        AppWait.until("the book's units", () -> CourseTestSupport.shows(book.getWindow().getDecorView(), "Unit 1 Hello"), 15000);
        assertTrue(CourseTestSupport.shows(book.getWindow().getDecorView(), "数学口算天天练(三年级)"));
        // bought for ever: the header offers no buying and counts no days left
        assertFalse(CourseTestSupport.texts(book.getWindow().getDecorView()).contains("购买"));
        // isShown is false when the view or any of its parents is not visible.
        assertFalse(book.findViewById(R.id.icbch_remain_time).isShown());
    }

    /** A course's goods book on the shelf (goods 7007, not bought): its content downloads and its chapter page lists its units, its price asked. */
    @Test
    public void aCourseGoodsBookOpensFromTheShelf() throws Exception {
        AppWait.loginOld("student01", "123456");
        Activity book = openBook(shelf(), "英语口语 三年级", "bk00000000000002");
        AppWait.until("the book's units", () -> CourseTestSupport.shows(book.getWindow().getDecorView(), "Unit 1 Good morning"), 15000);
        assertTrue(CourseTestSupport.shows(book.getWindow().getDecorView(), "￥25.00"));
    }
}
