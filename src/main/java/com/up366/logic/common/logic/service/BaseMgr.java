/*
 * Wraps the xUtils DbUtils calls of one user's database so that, in every method but execute, a
 * DbException is logged instead of thrown. On failure, read methods return 0 or null and write
 * methods just return, so callers can only spot a failed query by a null result. Only saveOrUpdate
 * and saveOrUpdateAll pass the error message to errorRepair, which reacts to a missing table or
 * column before the error is logged. MgrFactory builds subclasses by reflection and passes itself
 * as the only constructor argument.
 */
package com.up366.logic.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.up366.common.db.DbUtilsExt;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.utils.CustomLog;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 提供数据库最基本的处理与持有人
 */
public class BaseMgr implements IBaseMgr {
	
	/**
	 * The owning factory supplies the DbUtils for every call, so all managers of one factory work
	 * on the same DbUtils instance.
	 */
	private final MgrFactory serviceFactory;
	
	public BaseMgr(MgrFactory factory) {
		this.serviceFactory = factory;
		// The factory must be stored first because getDbUtils reads it. A factory built without an
		// auth manager holds no DbUtils, so this call fails. SQL debug output is on only when the
		// global log level is debug, and each new manager replaces the library-wide logger on the
		// next line.
		getDbUtils().configDebug(LogLevel.LogLevelDebug == Logger.LOG_LEVEL);
		//使用指定的Log管理器输入日志
		LogUtils.customLogger = new CustomLog();
	}
	
	public MgrFactory getServiceFactory() {
		return serviceFactory;
	}

	@Override
	public void createTableIfNotExist(Class entityClass) {
		try {
			getDbUtils().createTableIfNotExist(entityClass);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
	}

	@Override
	public void saveOrUpdate(Object entity) {
		try {
			getDbUtils().saveOrUpdate(entity);
		} catch (DbException e) {
			// Repair runs before logging and the save is not retried, so the entity stays unsaved
			// after this call even when the table gets fixed.
			errorRepair(e.getMessage());
			Logger.error("db error : " + e.getMessage(), e);
		}
	}

	@Override
	public void saveOrUpdateAll(List<?> entities) {
		try {
			getDbUtils().saveOrUpdateAll(entities);
		} catch (DbException e) {
			errorRepair(e.getMessage());
			Logger.error("db error : " + e.getMessage(), e);
		}
	}
	
	@Override
	public int count(Selector selector) {
		try {
			// The library's count is narrowed to int, and a failure yields 0, the same as an empty
			// table.
			return (int) getDbUtils().count(selector);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
		return 0;
	}
	
	/**
	 * 同 saveOrUpdateAll 一样，保存或更新数据，区别在于该方法会在保存前为id绑定值
	 */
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
	public <T> T findById(Class<T> entityType, Object idValue) {
		try {
			return getDbUtils().findById(entityType, idValue);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T findFirst(Selector selector) {
		try {
			return (T)getDbUtils().findFirst(selector);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findAll(Selector selector) {
		try {
			return (List<T>)getDbUtils().findAll(selector);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
		// On failure this returns null, not an empty list, so callers that iterate the result need
		// a null check.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findAll(Class<T> entityType) {
		try {
			return getDbUtils().findAll(entityType);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
		return null;
	}

	@Override
	public void deleteById(Class<?> entityType, Object idValue) {
		try {
			getDbUtils().deleteById(entityType, idValue);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
	}

	@Override
	public void delete(Object entity) {
		try {
			getDbUtils().delete(entity);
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
	public void deleteAll(Class<?> entityType) {
		try {
			//如果对应的表不存在会导致数据库操作失败
			createTableIfNotExist(entityType);
			// A failure in the create step is already logged inside createTableIfNotExist, so only
			// the delete itself reaches this catch.
			getDbUtils().deleteAll(entityType);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
	}

	@Override
	public void update(Object entity) {
		try {
			getDbUtils().update(entity);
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
	public void execNonQuery(String sql) {
		try {
			getDbUtils().execNonQuery(sql);
		} catch (DbException e) {
			Logger.error("db error : " + e.getMessage(), e);
		}
	}

	@Override
	public <T> List<T> execute(Class<T> clazz, String sql) {
		// There is no try block here, so error handling is whatever DbUtilsExt.findBySql does.
		return DbUtilsExt.findBySql(getDbUtils(), clazz, sql);
	}
	
	/**
	 * The DbUtils is fetched from the factory on each call rather than cached in the manager.
	 */
	private DbUtils getDbUtils() {
		return serviceFactory.getDbUtils();
	}

	/**
	 * 处理暂时只能处理删除或者丢失的字段的问题
	 */
	private void errorRepair(String errMsg) {
		// A null or empty message cannot be matched, so nothing is repaired. For a missing table,
		// only the current user's DbUtils is requested again from DbConfig and nothing is dropped.
		if (!StringUtils.isEmptyOrNull(errMsg)) {
			//处理表不存在
			if (errMsg.contains("no such table")) {
				//刷新数据库
				DbConfig.getDbUtilsByStuId(""+AuthInfo.getUID());
			}
			//处理列缺失
			else {
				// Example: the message 'table note has no column named title (code 1)' gives group
				// 1 ' note ' and group 2 'title ', since both lazy groups keep the spaces and the
				// second stops at the first '('. A message without this shape changes nothing.
				Pattern p = Pattern.compile("table(.*?)has no column named (.*?)\\(");
				Matcher m = p.matcher(errMsg);
				if (m.find()) {
					String tableName = m.group(1);
					Map<String, String> vMap = new HashMap<String, String>();
					vMap.put("info", " table " + tableName + " colmn : "+ m.group(2));
					vMap.put("curVersion", "31");
					UMeng.newEvent("TableColumnError", vMap);
					// The common_log table is only reported, never dropped. The name is trimmed
					// because group 1 keeps its surrounding spaces.
					if (!"common_log".equals(tableName.trim())) {
						try {
							DbUtils db = getDbUtils();
							// Dropping the table discards all of its rows, and then the current
							// user's DbUtils is fetched again from DbConfig. Failures here are
							// only logged, and the caller still logs the original save error
							// afterwards.
							db.getDatabase().execSQL("drop table " + m.group(1));
							DbConfig.getDbUtilsByStuId(""+AuthInfo.getUID());
						} catch (Exception e) {
							Logger.error("errorRepair error :" + e.getMessage());
						}
					}
				}
			}
		}
	}
}
