/*
 * Base manager that carries out each IBaseMgr operation by passing it to the DbUtils supplied by
 * its MgrFactory. Every DbException is caught and logged, so callers never see it. On failure,
 * count returns 0, finders return null, and write and delete methods simply return. Callers must
 * therefore treat null or 0 as a possible error. The DbUtils is looked up through the factory on
 * every call rather than held.
 */
package com.up366.ismart.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.up366.common.db.DbUtilsExt;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.ismart.common.utils.CustomLog;

import java.util.List;

/**
 * Service基类
 */
public class BaseMgr implements IBaseMgr {

    /**
     * Supplies the DbUtils for every operation.
     */
    private final MgrFactory serviceFactory;

    public BaseMgr(MgrFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
        // SQL debug output is on only when the app logger runs at debug level.
        getDbUtils().configDebug(LogLevel.LogLevelDebug == Logger.LOG_LEVEL);
        // Sets the xUtils logger globally, and again each time a manager is constructed.
        LogUtils.customLogger = new CustomLog();
    }

    public MgrFactory getServiceFactory() {
        return serviceFactory;
    }

    @Override
    public void createTableIfNotExist(Class clazz) {
        try {
            getDbUtils().createTableIfNotExist(clazz);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void saveOrUpdate(Object item) {
        try {
            getDbUtils().saveOrUpdate(item);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void saveOrUpdateAll(List<?> entities) {
        try {
            getDbUtils().saveOrUpdateAll(entities);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public int count(Selector selector) {
        try {
            // The long count from DbUtils is narrowed to int.
            return (int) getDbUtils().count(selector);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            // An error gives 0, the same value as an empty result.
            return 0;
        }
    }

    @Override
    public void saveBindingIdAll(List<?> entities) {
        try {
            getDbUtils().saveBindingIdAll(entities);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T findById(Class<T> clazz, Object idValue) {
        try {
            return (T) getDbUtils().findById(clazz, idValue);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            // A database error gives null here.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T findFirst(Selector selector) {
        try {
            return (T) getDbUtils().findFirst(selector);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public <T> List<T> findAll(Selector selector) {
        try {
            return getDbUtils().findAll(selector);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            // On error the result is null rather than an empty list, so callers must check for
            // null before iterating.
            return null;
        }
    }

    @Override
    public <T> List<T> findAll(Class<T> clazz) {
        try {
            return getDbUtils().findAll(clazz);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void deleteById(Class<?> clazz, Object idValue) {
        try {
            getDbUtils().deleteById(clazz, idValue);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void delete(Object item) {
        try {
            getDbUtils().delete(item);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            getDbUtils().delete(entityType, whereBuilder);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void deleteAll(List<?> entities) {
        try {
            getDbUtils().deleteAll(entities);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void deleteAll(Class<?> clazz) {
        try {
            // Ensures the table exists before deleting; createTableIfNotExist logs its own error
            // and the delete is still attempted.
            createTableIfNotExist(clazz);
            getDbUtils().deleteAll(clazz);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void update(Object item) {
        try {
            getDbUtils().update(item);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void update(Object entity, String... updateColumnNames) {
        try {
            getDbUtils().update(entity, updateColumnNames);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            getDbUtils().update(entity, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void updateAll(List<?> entities, String... updateColumnNames) {
        try {
            getDbUtils().updateAll(entities, updateColumnNames);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            getDbUtils().updateAll(entities, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
        }
    }

    @Override
    public <T> List<T> execute(Class<T> entityType, String sql) {
        // No try/catch here: errors are left to DbUtilsExt.findBySql, unlike the other methods.
        return DbUtilsExt.findBySql(getDbUtils(), entityType, sql);
    }

    /**
     * Fetched on each call, so it always follows whatever DbUtils the factory currently returns.
     */
    private DbUtils getDbUtils() {
        return serviceFactory.getDbUtils();
    }
}
