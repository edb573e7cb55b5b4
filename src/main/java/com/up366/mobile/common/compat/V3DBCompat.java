/*
 * Migrates rows from a per-user legacy database, "up366v3_<uid>.db", into the current user's
 * database. It opens the old file with xUtils and makes sure four tables exist. It copies every
 * row of CommonLog, SpeechDataInfo, BookTaskLogHistory and ExerciseData with saveOrUpdateAll. It
 * then renames the file with a .bak suffix, so later calls find no legacy file. The work runs on a
 * global background task, and a class-level lock keeps two migrations from overlapping.
 */
package com.up366.mobile.common.compat;

import android.support.annotation.NonNull;

import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.model.BookTaskLogHistory;
import com.up366.mobile.book.model.SpeechDataInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.exercise.model.ExerciseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class V3DBCompat {
    public void compat() {
        TaskUtils.postGlobleTask(() -> {
            // Locks on the class, so calls from separate instances still run one at a time.
            synchronized (V3DBCompat.class) {
                String dbName = "up366v3_" + Auth.UID() + ".db";
                File dbFile = GB.getCallBack().getApplicationContext().getDatabasePath(dbName);
                // No legacy file means nothing to do. After a successful rename, this is the
                // normal path.
                if (!FileUtilsUp.isFileExists(dbFile)) {
                    return;
                }
                try {
                    doCompat(dbName);
                } catch (Exception e) {
                    Logger.error("TAG - 2018/6/22 - V3DBCompat - compat - ", e);
                }
            }
        });
    }

    private void doCompat(String dbName) {
        // The stored version is compared with 999. The upgrade listener only logs the two
        // versions, so it changes no schema.
        DbManager v3db = x.getDb(new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(999)
                .setAllowTransaction(true)
                .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging())
                .setDbUpgradeListener((db, oldVersion, newVersion) -> Logger.error("TAG - 2018/6/22 - V3DBCompat - doCompat - oldVersion:" + oldVersion + " newVersion:" + newVersion)));
        // Creates any missing table before reading, so each findAll below queries a table that
        // exists.
        createTable(v3db, CommonLog.class);
        createTable(v3db, SpeechDataInfo.class);
        createTable(v3db, BookTaskLogHistory.class);
        createTable(v3db, ExerciseData.class);
        List<CommonLog> commonLogs = findAll(CommonLog.class, v3db);
        Auth.cur().db().saveOrUpdateAll(commonLogs);
        List<SpeechDataInfo> speechDataInfos = findAll(SpeechDataInfo.class, v3db);
        Auth.cur().db().saveOrUpdateAll(speechDataInfos);
        List<BookTaskLogHistory> bookTaskLogHistories = findAll(BookTaskLogHistory.class, v3db);
        Auth.cur().db().saveOrUpdateAll(bookTaskLogHistories);
        List<ExerciseData> exerciseDatas = findAll(ExerciseData.class, v3db);
        Auth.cur().db().saveOrUpdateAll(exerciseDatas);
        // Only the rename result is logged. If the rename returns false, the file stays and the
        // migration repeats on a later call.
        File dbFile = GB.getCallBack().getApplicationContext().getDatabasePath(dbName);
        Logger.info("TAG - 2018/6/22 - V3DBCompat - doCompat - "
                + dbFile.renameTo(GB.getCallBack().getApplicationContext().getDatabasePath(dbName + ".bak")));
    }

    /**
     * Errors are logged and swallowed, so one failed create does not stop the other tables.
     */
    private static void createTable(DbManager db, Class<?> clazz) {
        try {
            TableEntity table = db.getTable(clazz);
            if (!table.tableIsExist()) {
            db.execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(table));
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
        }
    }

    /**
     * Never returns null: a null result from the database becomes an empty list. A DbException is
     * rethrown as a RuntimeException, which aborts doCompat and is caught in compat.
     */
    @NonNull
    public <T> List<T> findAll(Class<T> clazz, DbManager db) {
        try {
            List<T> dbObjsList = db.findAll(clazz);
            if (dbObjsList != null) {
                return dbObjsList;
            }
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return new ArrayList<>();
    }
}
