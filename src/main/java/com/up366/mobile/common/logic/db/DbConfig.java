/*
 * Opens the per-id SQLite database through xUtils and keeps its schema current. On every open, the
 * listener turns on write-ahead logging and createTables makes any table missing for the listed
 * entity classes. The upgrade listener adds the columns that newer entity fields need.
 * createTables never alters an existing table, so a field added to an entity whose table already
 * exists reaches installed databases only through a new upgrade case plus a higher dbVersion.
 * Failures in both paths are logged and reported to OpLog, not thrown.
 */
package com.up366.mobile.common.logic.db;

import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.recorder.AsecSessionModel;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.common.http.RequestTimeUtils;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.alifile.FileMapInfo;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.mgr.CourseStatInfo;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.market.GoodsInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库升级，不能轻易删字段
 */
public class DbConfig {
    private static final String kDatabasePrefix = "up366v4";
    private static final String kDatabaseSuffix = ".db";
    /**
     * Raising this value makes xUtils run the upgrade listener for databases stored with a lower
     * version, so each increase needs a matching case in the switch below.
     */
    private static final int dbVersion = 10; //数据库版本

    static DbManager getDb(int id) {
        // One file per id, e.g. id 42 opens "up366v4_42.db", so different ids never share tables.
        String dbName = kDatabasePrefix + "_" + id + kDatabaseSuffix;
        DbManager manager = x.getDb(new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setAllowTransaction(true)
                .setDbOpenListener(manager1 -> {
                    // Write-ahead logging lets readers continue while a write is in progress.
                    manager1.getDatabase().enableWriteAheadLogging();
                    createTables(manager1);
                })
                .setDbUpgradeListener((dbManager, oldVersion, newVersion) -> {
                    // 从旧版本依次补齐新增字段
                    switch (oldVersion) {
                        case 1:
                        case 2:
                        case 3:
                            //新加了订单add_time字段
                            safeExec(dbManager, "alter table product_info add column add_time INTEGER;");
                        case 4:
                            //新加发布时间 发布类型
                            safeExec(dbManager, "alter table course_book_plan add column begin_time INTEGER;");
                            safeExec(dbManager, "alter table course_book_plan add column end_time INTEGER;");
                            safeExec(dbManager, "alter table course_book_plan add column publish_type INTEGER;");
                            safeExec(dbManager, "alter table course_book_plan add column is_published INTEGER;");
                        case 5:
                            //新加 判断是否是测试
                            safeExec(dbManager, "alter table chapter_info add column is_test INTEGER;");
                        case 6:
                            //新加 课本类型
                            safeExec(dbManager, "alter table asec_session_model add column cb_type INTEGER;");
                        case 7:
                            //新加 新总分
                            safeExec(dbManager, "alter table chapter_info add column total_score INTEGER;");
                        case 8:
                            //新加extend_params picture_url 2字段
                            safeExec(dbManager, "alter table chapter_info add column extend_params TEXT;");
                            safeExec(dbManager, "alter table chapter_info add column picture_url TEXT;");
                        case 9:
                            //新加goods_info valid_time
                            safeExec(dbManager, "alter table goods_info add column valid_time INTEGER;");
                        default:
                            break;
                    }
                }));
        return manager;
    }

    private static void createTables(DbManager db) {
        createTable(db, GoodsInfo.class);
        createTable(db, RequestTimeUtils.RequestTimeObject.class);
        createTable(db, CourseInfo.class);
        createTable(db, CourseBookInfo.class);
        createTable(db, CourseStatInfo.class);
        createTable(db, UserOrder.class);
        createTable(db, Messages.class);
        createTable(db, CommonLog.class);
        createTable(db, ExerciseData.class);
        createTable(db, BookScheduleInfo.class);
        createTable(db, HomeworkInfo.class);
        createTable(db, ProductInfo.class);
        createTable(db, CourseBookPlan.class);
        createTable(db, ChapterInfo.class);
        createTable(db, AsecSessionModel.class);
        createTable(db, FileMapInfo.class);
    }

    /**
     * Gets the xUtils table mapping for the class and issues CREATE TABLE only when that table is
     * absent. Any Throwable is caught and reported, so one failing class does not stop the
     * remaining tables in createTables.
     */
    private static void createTable(DbManager db, Class<?> data) {
        try {
            TableEntity table = db.getTable(data);
            if (!table.tableIsExist()) {
                db.execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(table));
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DBError-createTable", e.getMessage(), e);
        }
    }


    /**
     * A failing statement (for example, adding a column that already exists) is logged and
     * reported with its SQL text instead of thrown, so the later steps of the upgrade chain still
     * run.
     */
    private static void safeExec(DbManager dbManager, String sql) {
        try {
            dbManager.execNonQuery(sql);
        } catch (DbException e) {
            Logger.error("updateDB   ... error\n" + e.getMessage(), e);
            OpLog.report("DBError-safeExec", sql, e);
        }
    }
}
