package com.up366.mobile.common.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * DbConfig's upgrade: a user database of an older version gets the columns of every later version
 * (the steps fall through from the old version on), and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class DbConfigTest {

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void aVersion4DatabaseGetsTheLaterColumns() {
        // The uid picks the file name, here up366v4_990004.db, which getDb(uid) must open rather
        // than create anew.
        int uid = 990004;
        // where xUtils keeps the databases (its application)
        File file = x.app().getDatabasePath("up366v4_" + uid + ".db");
        // A fresh test application may have no databases directory yet, and openOrCreateDatabase
        // needs it to exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[]{"product_info", "course_book_plan", "chapter_info", "asec_session_model", "goods_info"}) {
            old.execSQL("create table " + table + " (id TEXT primary key)");
        }
        // Setting version 4 makes the upgrade run only the steps after 4, falling through each
        // later one.
        old.setVersion(4);
        old.close();

        DbManager manager = DbConfig.getDb(uid);
        SQLiteDatabase db = manager.getDatabase();
        assertEquals(10, db.getVersion());
        assertTrue(columns(db, "course_book_plan").containsAll(java.util.Arrays.asList("begin_time", "end_time", "publish_type", "is_published")));
        assertTrue(columns(db, "chapter_info").containsAll(java.util.Arrays.asList("is_test", "total_score", "extend_params", "picture_url")));
        assertTrue(columns(db, "asec_session_model").contains("cb_type"));
        assertTrue(columns(db, "goods_info").contains("valid_time"));
        // the step of versions 1 to 3 is not run again
        assertFalse(columns(db, "product_info").contains("add_time"));
        // tables the old version did not have are made whole
        assertTrue(columns(db, "messages").contains("send_time"));
    }
}
