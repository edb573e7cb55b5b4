/*
 * Tests the market tab of MainActivity against the test server: the goods list for the chosen
 * category, the category buttons acting as one group, the banner pager, and a goods' product page
 * leading on to its book. openMarket logs in, starts MainActivity, accepts the consent and
 * switches to the market fragment. goods reads names from the adapter's data rather than from
 * laid-out rows, and row climbs from a name's text view to its clickable row. After each test
 * every started activity is destroyed, so the next test starts from an empty screen stack.
 */
package com.up366.mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Current version: the market tab with its banners, categories and goods. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void finish() {
        // Destroying every screen AppWait started keeps one test's activities from still being
        // alive in the next.
        AppWait.destroyAll();
    }

    @Test
    public void marketShowsBannersCategoriesAndTheGoodsOfATag() {
        MainActivity main = openMarket();
        View market = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();

        // the user's school stage (小学) is chosen, its first category and that category's goods show
        RecyclerView list = market.findViewById(R.id.recycleView);
        // The whole list is compared in order, so a missing or extra goods, or the wrong category,
        // keeps the wait from ending.
        AppWait.until("the goods of 小学英语", () -> goods(list).equals(Arrays.asList("英语同步练习(三年级上)", "英语绘本阅读(三年级)")), 15000);
        assertTrue(CourseTestSupport.texts(market).containsAll(Arrays.asList("小学", "中学", "小学英语", "小学数学", "¥19.90")));
        // a goods row is as wide as the list, its name beside its picture
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getWidth(), row(market, "英语同步练习(三年级上)").getWidth());
        // two banners, wrapped for endless paging
        ViewPager banners = market.findViewById(R.id.rotation_map_pics_pager);
        // Waits on the adapter's count rather than on child views, which may not be laid out yet.
        AppWait.until("the banners", () -> banners.getAdapter().getCount() == 4, 15000);

        // find returns the view showing that text; clicking this category is what brings in its
        // own goods list.
        CourseTestSupport.find(market, "小学数学").performClick();
        // the categories are one group: choosing one clears the other
        assertFalse(((CompoundButton) CourseTestSupport.find(market, "小学英语")).isChecked());
        AppWait.until("the goods of 小学数学", () -> goods(list).equals(Arrays.asList("数学口算天天练(三年级)")), 15000);

        // a goods opens its product page
        row(market, "数学口算天天练(三年级)").performClick();
        // getNextStartedActivity removes the intent from the record, so it can be taken only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The product page receives the whole GoodsInfo as a serializable extra, and its goodsId
        // must match the row clicked.
        assertEquals(7002, ((GoodsInfo) next.getSerializableExtra("goodsInfo")).getGoodsId());

        // the user's own goods: 学习 opens its book, its paid unit too
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, next);
        AppWait.until("study", () -> detail.findViewById(R.id.studyIt).getVisibility() == View.VISIBLE, 15000);
        detail.findViewById(R.id.studyIt).performClick();
        BookStudyActivity study = AppWait.start(BookStudyActivity.class, shadowOf(detail).getNextStartedActivity());
        // catalog waits until the unit is listed and returns the chapter view to click in.
        CourseTestSupport.clickText(ProductDetailActivityTest.catalog(study, "Unit 2 My family"), "Unit 2 My family");
        // allowMobileData runs on every poll, since the mobile-data prompt can appear at any point
        // during the download. The page counts as open only once the V6 fragment exists and the
        // unit's first html file is on disk.
        AppWait.until("the paid unit's page", () -> {
            ProductDetailActivityTest.allowMobileData();
            return study.getFragment(StudyV6Fragment.class) != null
                    && new File(AppFileUtils.getFilpbookDir(), "B3002/B3002U2/1.html").isFile();
        }, 15000);
        assertFalse(study.inChapter);
    }

    @Test
    public void bannersFetchedAgainReplaceTheirPages() {
        MainActivity main = openMarket();
        ViewPager banners = main.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.rotation_map_pics_pager);
        AppWait.until("the banners", () -> banners.getAdapter().getCount() == 4, 15000);
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the first page view, so the wait below can tell when the new fetch has detached
        // it.
        View page = banners.getChildAt(0);

        // the market's pull-down fetches the banners again: their pages take the old ones' place
        Auth.cur().getFlowMgr().fetchRollingPicture();
        // Either the old page is detached or new pages have been added beside it; both show that
        // the refetch reached the pager.
        AppWait.until("the banners again", () -> page.getParent() == null || banners.getChildCount() > 4, 15000);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper settles, exactly 4 children remain, so the new pages replaced the old
        // ones instead of piling on.
        assertEquals(4, banners.getChildCount());
    }

    /** Logs in, starts the main screen, accepts the consent and opens the market tab. */
    private static MainActivity openMarket() {
        // Storage and phone-state permissions are granted up front, so no permission prompt
        // interrupts the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppWait.login("student01", "123456");
        MainActivity main = AppWait.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the consent
        // Idling the looper lets the consent's handling finish before the tab button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.recommend).performClick();
        // The tab switch is confirmed by the fragment type in the content container, not by the
        // click alone.
        AppWait.until("the market tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MarketFragment, 15000);
        return main;
    }

    /** The goods row (the clickable view) that shows that name. */
    static View row(View market, String name) {
        View item = CourseTestSupport.find(market, name);
        // The loop has no other stop, so the name must sit inside a view that has a click
        // listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** The names of the goods the list holds (a short screen lays out only the first rows). */
    static List<String> goods(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, so goods beyond the laid-out rows count too; holders of any
        // other kind are skipped.
        for (BaseRecyclerAdapter.DataHolder holder : ((BaseRecyclerAdapter) list.getAdapter()).getDatas()) {
            if (holder.o instanceof GoodsInfo) {
                names.add(((GoodsInfo) holder.o).getGoodsName());
            }
        }
        return names;
    }
}
