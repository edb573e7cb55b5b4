// Stand-in for xUtils 2 (not served): an entity store on Android's SQLite. Entities map to tables as
// db.table.EntityTable describes; values go into the SQL as bound parameters. One instance per
// database name; create() opens or creates the file and calls the upgrade listener when the version
// grows. With configAllowTransaction(true) every write runs in a transaction.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.db.table.EntityTable.ColumnField;
import com.lidroid.xutils.db.table.EntityTable.FinderField;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private volatile boolean debug = false;
    private volatile boolean allowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener dbUpgradeListener) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SQLiteDatabase db = appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            dbUtils = new DbUtils(db);
            INSTANCES.put(dbName, dbUtils);
        }
        SQLiteDatabase db = dbUtils.database;
        int oldVersion = db.getVersion();
        // This stub acts only when the version grows and does nothing without a listener; xUtils
        // acts on any version change and, when no listener is given, drops every table instead.
        if (oldVersion < dbVersion) {
            if (oldVersion != 0 && dbUpgradeListener != null) {
                dbUpgradeListener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---------------------------------------------------------------- tables

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        try {
            execSql(EntityTable.get(entityType).createTableSql(), null);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private boolean tableExists(EntityTable table) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    // ---------------------------------------------------------------- save

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdateAll(Collections.singletonList(entity));
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            Set<Class<?>> checked = new HashSet<Class<?>>();
            for (Object entity : entities) {
                EntityTable table = tableFor(entity, checked);
                // An auto-numbered id that is already set goes to REPLACE here, which inserts the
                // row when it is missing; xUtils runs an UPDATE for that case, which leaves a
                // missing row absent.
                if (table.id != null && table.id.autoIncrement && table.id.isUnsetId(entity)) {
                    insert(table, entity, false);
                } else {
                    insert(table, entity, true);
                }
            }
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            endTransaction();
        }
    }

    /** Inserts every entity; an auto-numbered id gets the number SQLite gives the row. */
    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            Set<Class<?>> checked = new HashSet<Class<?>>();
            for (Object entity : entities) {
                insert(tableFor(entity, checked), entity, false);
            }
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            endTransaction();
        }
    }

    private EntityTable tableFor(Object entity, Set<Class<?>> checked) throws DbException {
        if (entity == null) {
            throw new DbException("entity is null");
        }
        if (checked.add(entity.getClass())) {
            createTableIfNotExist(entity.getClass());
        }
        return EntityTable.get(entity.getClass());
    }

    /**
     * INSERT (or REPLACE) of one entity. An auto-numbered id is left out of a plain insert and the
     * new row id is written back into the entity.
     */
    private void insert(EntityTable table, Object entity, boolean replace) throws Exception {
        boolean bindId = !replace && table.id != null && table.id.autoIncrement;
        List<ColumnField> cols = bindId ? table.columns : table.allColumns();
        StringBuilder sql = new StringBuilder(replace ? "REPLACE INTO " : "INSERT INTO ")
                .append(EntityTable.quote(table.tableName));
        Object[] args = new Object[cols.size()];
        if (cols.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder values = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < cols.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(EntityTable.quote(cols.get(i).name));
                values.append(i == 0 ? "?" : ", ?");
                args[i] = cols.get(i).getDbValue(entity);
            }
            sql.append(") VALUES (").append(values).append(')');
        }
        debugSql(sql.toString());
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            bind(statement, Arrays.asList(args));
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.tableName + " failed");
            }
            if (bindId) {
                table.id.setRowId(entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    // ---------------------------------------------------------------- update

    public void update(Object entity, String... updateColumnNames) throws DbException {
        updateAll(Collections.singletonList(entity), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        updateAll(Collections.singletonList(entity), whereBuilder, updateColumnNames);
    }

    /** Updates each entity's row (found by its id); only the named columns (names that are no column are passed over), or all when none are named. */
    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        updateEntities(entities, null, true, updateColumnNames);
    }

    /** Updates the rows that match whereBuilder with each entity's values. */
    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        updateEntities(entities, whereBuilder, false, updateColumnNames);
    }

    /**
     * When the entity's table does not exist yet, the UPDATE fails here and surfaces as
     * DbException; xUtils checks for the table first and returns without doing anything.
     */
    private void updateEntities(List<?> entities, WhereBuilder whereBuilder, boolean byId,
                                String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                if (entity == null) {
                    throw new DbException("entity is null");
                }
                EntityTable table = EntityTable.get(entity.getClass());
                List<ColumnField> cols = new ArrayList<ColumnField>();
                if (updateColumnNames == null || updateColumnNames.length == 0) {
                    cols.addAll(table.columns);
                } else {
                    for (String name : updateColumnNames) {
                        ColumnField column = table.column(name);
                        if (column != null) { // a name that is no column of the table is passed over
                            cols.add(column);
                        }
                    }
                }
                if (cols.isEmpty()) {
                    continue;
                }
                StringBuilder sql = new StringBuilder("UPDATE ").append(EntityTable.quote(table.tableName)).append(" SET ");
                List<Object> args = new ArrayList<Object>();
                for (int i = 0; i < cols.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(EntityTable.quote(cols.get(i).name)).append(" = ?");
                    args.add(cols.get(i).getDbValue(entity));
                }
                if (byId) {
                    appendIdWhere(table, table.id == null ? null : table.id.get(entity), sql, args);
                } else if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
                    sql.append(" WHERE ").append(whereBuilder.getSql());
                    args.addAll(whereBuilder.getArgs());
                }
                execSql(sql.toString(), args);
            }
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            endTransaction();
        }
    }

    private static void appendIdWhere(EntityTable table, Object idValue, StringBuilder sql, List<Object> args)
            throws DbException {
        if (table.id == null) {
            throw new DbException(table.entityType.getName() + " has no id");
        }
        if (idValue == null) {
            throw new DbException(table.entityType.getName() + "'s id value is null");
        }
        sql.append(" WHERE ").append(EntityTable.quote(table.id.name)).append(" = ?");
        args.add(EntityTable.toDbValue(idValue));
    }

    // ---------------------------------------------------------------- delete

    public void delete(Object entity) throws DbException {
        deleteAll(Collections.singletonList(entity));
    }

    /**
     * A missing table makes this DELETE fail with DbException here, while xUtils returns quietly.
     */
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(EntityTable.quote(table.tableName));
        List<Object> args = new ArrayList<Object>();
        appendIdWhere(table, idValue, sql, args);
        write(sql.toString(), args);
    }

    /**
     * As with deleteById, a missing table throws DbException here instead of returning quietly as
     * in xUtils.
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(EntityTable.quote(table.tableName));
        List<Object> args = new ArrayList<Object>();
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            args.addAll(whereBuilder.getArgs());
        }
        write(sql.toString(), args);
    }

    /** Deletes each entity's row, found by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                if (entity == null) {
                    throw new DbException("entity is null");
                }
                // When this entity's table does not exist, the DELETE throws here; xUtils skips
                // the call instead.
                EntityTable table = EntityTable.get(entity.getClass());
                StringBuilder sql = new StringBuilder("DELETE FROM ").append(EntityTable.quote(table.tableName));
                List<Object> args = new ArrayList<Object>();
                appendIdWhere(table, table.id == null ? null : table.id.get(entity), sql, args);
                execSql(sql.toString(), args);
            }
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            endTransaction();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---------------------------------------------------------------- find

    /** The row with this id, or null (also when the table does not exist yet). */
    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(EntityTable.quote(table.tableName));
        List<Object> args = new ArrayList<Object>();
        appendIdWhere(table, idValue, sql, args);
        sql.append(" LIMIT 1");
        List<Object> rows = query(table, sql.toString(), args);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** The first row the selector matches, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        EntityTable table = EntityTable.get(selector.getEntityType());
        List<Object> rows = query(table, selector.toSql("*", 1), selector.getArgs());
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** Every row the selector matches; empty when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        EntityTable table = EntityTable.get(selector.getEntityType());
        // For a table that does not exist yet, this stub returns an empty list where xUtils
        // returns null.
        return (List<T>) query(table, selector.toSql("*", -1), selector.getArgs());
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The number of rows the selector matches; 0 when the table does not exist yet. */
    public long count(Selector selector) throws DbException {
        EntityTable table = EntityTable.get(selector.getEntityType());
        try {
            if (!tableExists(table)) {
                return 0;
            }
            Cursor cursor = rawQuery(selector.toSql("COUNT(*)", -1), selector.getArgs());
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private List<Object> query(EntityTable table, String sql, List<Object> args) throws DbException {
        List<Object> result = new ArrayList<Object>();
        try {
            if (!tableExists(table)) {
                return result;
            }
            Cursor cursor = rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    result.add(table.readEntity(cursor));
                }
            } finally {
                IOUtils.closeQuietly(cursor);
            }
            for (Object entity : result) {
                fillFinders(table, entity);
            }
        } catch (Throwable e) {
            throw wrap(e);
        }
        return result;
    }

    /** Fills each @Finder field with the rows of its type whose targetColumn equals this row's valueColumn. */
    private void fillFinders(EntityTable table, Object entity) throws Exception {
        for (FinderField finder : table.finders) {
            Class<?> targetType = finder.targetType();
            ColumnField valueColumn = table.column(finder.valueColumn);
            if (targetType == null || valueColumn == null) {
                continue;
            }
            Selector selector = Selector.from(targetType)
                    .where(finder.targetColumn, "=", valueColumn.get(entity));
            if (finder.isList()) {
                finder.field.set(entity, findAll(selector));
            } else {
                finder.field.set(entity, findFirst(selector));
            }
        }
    }

    // ---------------------------------------------------------------- raw SQL

    public void execNonQuery(String sql) throws DbException {
        try {
            debugSql(sql);
            database.execSQL(sql);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            debugSql(sql);
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** One write statement, in a transaction when transactions are allowed. */
    private void write(String sql, List<Object> args) throws DbException {
        beginTransaction();
        try {
            execSql(sql, args);
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            endTransaction();
        }
    }

    private void execSql(String sql, List<Object> args) {
        debugSql(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            if (args != null) {
                bind(statement, args);
            }
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /** A query whose parameters are bound with their SQLite types (not as strings). */
    private Cursor rawQuery(String sql, final List<Object> args) {
        debugSql(sql);
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        return database.rawQueryWithFactory(factory, sql, null, null);
    }

    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = EntityTable.toDbValue(args.get(i));
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Long) {
                program.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    private static DbException wrap(Throwable e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }
}
