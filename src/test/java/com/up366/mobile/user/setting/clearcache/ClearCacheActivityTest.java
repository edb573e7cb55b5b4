/*
 * Robolectric test of the cache screen reached from user settings, with a test server running. It
 * writes a homework file and a flip-book file and saves the book as owned, so that both groups are
 * listed. It then clears them one at a time by clicking list rows. After each clear it checks the
 * files on disk, the number of list items and, at the end, that the confirm button is disabled.
 */
package com.up366.mobile.user.setting.clearcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Current version: settings open the cache screen, which lists the cached homework and
 * books and deletes what the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Writes a small file under a cache root; parent folders are made first, so nested names work.
     */
    private static File file(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "cached".getBytes("UTF-8"));
        return f;
    }

    /** Clicks the row of the list that shows the cache at that folder. */
    private static void pick(RecyclerView list, int itemId, String dir) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View item = row.findViewById(itemId);
            if (item != null && row instanceof ClearCacheLittleItemView) {
                CacheInfo info = (CacheInfo) ((com.up366.mobile.common.base.BaseRecyclerAdapter) list.getAdapter())
                        .getDatas().get(list.getChildAdapterPosition(row)).o;
                if (info.getCacheDir().equals(dir)) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row for " + dir);
    }

    @Test
    public void pickedCachesAreDeleted() throws Exception {
        AppWait.login("student01", "123456");
        File homework = file(AppFileUtils.getHomeworkDir(), "hw1/paper.xml");
        File book = file(AppFileUtils.getFilpbookDir(), "b100/config.json");
        // Saves the book as owned in the user's database, so that the book folder is listed under
        // a name.
        ProductInfo owned = new ProductInfo();
        owned.setBookId("b100");
        owned.setBookName("英语三年级上册");
        Auth.cur().db().saveOrUpdate(owned);

        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("清除缓存", ((TextView) settings.findViewById(R.id.clear_cache).findViewById(R.id.text)).getText().toString());
        settings.findViewById(R.id.clear_cache).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), next.getComponent().getClassName());
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.clear_cache_recyclerview);
        // homework (header, row, footer), books (header, "教材", the book, footer)
        AppWait.until("caches listed", () -> list.getAdapter().getItemCount() == 7, 10000);

        activity.findViewById(R.id.clear_cache_confirm_btn).performClick();
        // With nothing picked, confirming only prompts, and the homework file stays.
        assertEquals("请选择清除内容", ShadowToast.getTextOfLatestToast());
        assertTrue(homework.exists());

        pick(list, R.id.clear_cacle_little_item_content, AppFileUtils.getHomeworkDir());
        activity.findViewById(R.id.clear_cache_confirm_btn).performClick();
        // the files are deleted behind the progress dialog; success is shown once they are gone
        AppWait.until("cleared", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(homework.exists());
        assertTrue(book.exists());
        // Four items remain, those of the book group, once the homework group has been removed.
        AppWait.until("homework gone from the list", () -> list.getAdapter().getItemCount() == 4, 10000);

        // Passes the absolute path of the book folder, since the match in pick is an exact string
        // compare.
        pick(list, R.id.clear_cacle_little_item_content, new File(AppFileUtils.getFilpbookDir()).getAbsolutePath());
        activity.findViewById(R.id.clear_cache_confirm_btn).performClick();
        // After the last cache is cleared, completion is read from the confirm button being
        // disabled instead of from a toast.
        AppWait.until("nothing left", () -> !activity.findViewById(R.id.clear_cache_confirm_btn).isEnabled(), 10000);
        assertFalse(book.exists());
    }
}
