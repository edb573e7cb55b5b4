/*
 * Upgrade hook for the per-student databases: DbConfig opens each one with kDatabaseVersion and
 * this listener, and onUpgrade adds the columns that a version-1 schema lacks.
 */
package com.up366.logic.common.logic.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.up366.common.log.Logger;

public class DbUpgradeListenerImp implements DbUtils.DbUpgradeListener {

	/**
	 * 本常量为数据库版本号
	 */
	public static final int kDatabaseVersion = 2;

	/**
	 * 本方法为数据库升级的回调
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		// The branch is chosen by oldVersion only; a version-1 database gets five INTEGER columns
		// on flipbook_info, and other old versions get no change.
		switch (oldVersion) {
		case 1:
			// One try covers all five statements, so a failure is logged and the remaining ALTERs
			// are skipped.
			try {
				db.execNonQuery("alter table flipbook_info add column book_type INTEGER;");
				db.execNonQuery("alter table flipbook_info add column min_version INTEGER;");
				db.execNonQuery("alter table flipbook_info add column valid INTEGER;");
				db.execNonQuery("alter table flipbook_info add column end_date INTEGER;");
				db.execNonQuery("alter table flipbook_info add column valid_time INTEGER;");
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}
}
