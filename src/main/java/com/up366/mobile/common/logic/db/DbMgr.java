/*
 * Wraps one xUtils DbManager, taken from DbConfig for an id, behind calls that do not throw. Each
 * method forwards to the manager and, on DbException, logs the error and reports it to OpLog as
 * "DbMgrError". It then returns an empty list for queries, null for findById, or nothing for
 * writes, so an empty result can mean either no rows or a failed query. Raw SQL queries go through
 * DbUtilsExt, which maps columns to setters by name. selector is the only method that lets
 * DbException reach the caller.
 */
package com.up366.mobile.common.logic.db;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.common.onlinelog.OpLog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * xUtils used
 */
@WorkerThread
public class DbMgr {
    /**
     * Set once in the constructor and shared by every method; the instance holds no other state.
     */
    private DbManager db;

    /**
     * Sort key for the find and findAll overloads; desc false means ascending, which the
     * one-argument constructor picks.
     */
    public static class OrderBy {
        public String columnName;
        public boolean desc;

        public OrderBy(String columnName) {
            this(columnName, false);
        }

        public OrderBy(String columnName, boolean desc) {
            this.columnName = columnName;
            this.desc = desc;
        }
    }

    /**
     * Every DbMgr built with the same id works on the same file, and opening it creates or
     * upgrades tables through DbConfig's listeners.
     */
    public DbMgr(int id) {
        db = DbConfig.getDb(id);
    }

    public void saveOrUpdate(Object entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * The whole list goes to the same saveOrUpdate call used for one entity, so a failure is
     * reported once for the list.
     */
    public void saveOrUpdateAll(List<?> entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * A failed query also yields null, the same as a missing row.
     */
    public <T> T findById(Class<T> entityType, Object idValue) {
        try {
            return db.findById(entityType, idValue);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);

        }
        return null;
    }

    @NonNull
    public <T> List<T> findAll(Class<T> entityType) {
        try {
            List<T> list = db.findAll(entityType);
            // A null result and any failure both become a fresh empty list, keeping the @NonNull
            // promise.
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    @NonNull
    public <T> List<T> find(Class<T> entityType, WhereBuilder whereBuilder) {
        try {
            List<T> list = db.selector(entityType).where(whereBuilder).findAll();
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    @NonNull
    public <T> List<T> find(Class<T> entityType, WhereBuilder whereBuilder,
                            OrderBy... orderBys) {
        try {
            Selector selector = db.selector(entityType).where(whereBuilder);
            // Orderings are added in array order, so the first OrderBy is the primary sort key. A
            // null array adds none, leaving row order to SQLite.
            if (orderBys != null) {
                for (OrderBy order : orderBys) {
                    selector.orderBy(order.columnName, order.desc);
                }
            }

            List<T> list = selector.findAll();
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    @NonNull
    public <T> List<T> findAll(Class<T> entityType, OrderBy... orderBys) {
        try {
            Selector selector = db.selector(entityType);
            if (orderBys != null) {
                for (OrderBy order : orderBys) {
                    selector.orderBy(order.columnName, order.desc);
                }
            }

            List<T> list = selector.findAll();
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    public void update(Object entity, String... updateColumnNames) {
        try {
            db.update(entity, updateColumnNames);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Sets the given column values on every row matching where, without loading any entity.
     */
    public void update(Class clazz, WhereBuilder where, KeyValue... nameValuePairs) {
        try {
            db.update(clazz, where, nameValuePairs);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    public void delete(Object entity) {
        try {
            db.delete(entity);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Removes every row of the entity's table; the table itself remains.
     */
    public void deleteAll(Class<?> entityType) {
        try {
            db.delete(entityType);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            db.delete(entityType, whereBuilder);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    //查询 建议用selector 当用sql 采用这个
    @NonNull
    public <T> List<T> execute(Class<T> entityType, String sql, Object... args) {
        // args are merged into the SQL text by StringUtils.format, not bound as parameters. Query
        // errors are logged inside DbUtilsExt but not reported to OpLog.
        sql = StringUtils.format(sql, args);
        return DbUtilsExt.findBySql(db, entityType, sql);
    }

    //特殊处理可以用sql非查询
    public void execNonQuery(String sql, Object... args) {
        try {
            sql = StringUtils.format(sql, args);
            db.execNonQuery(sql);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Unlike the other methods, this lets DbException escape, so the caller must handle it while
     * building the query.
     */
    public Selector selector(Class<?> entityType) throws DbException {
        return db.selector(entityType);
    }

}
