/*
 * Opens one SQLite database per student through xUtils DbUtils, naming the file from the student
 * ID and falling back to a shared default database for a blank ID. Every open goes through
 * createDbUtils, which passes the schema version and upgrade listener from DbUpgradeListenerImp
 * and then makes sure all entity tables exist. A new entity class gets a table only if it is added
 * to createTables.
 */
package com.up366.logic.common.logic.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.mobile.Up366Application;
import com.up366.logic.common.logic.log.model.CommonLog;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.db.CourseStatics;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.listenbook.model.TreeChapterWithPictureInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskWeight;
import com.up366.logic.homework.db.dictdata.GradeInfo;
import com.up366.logic.homework.db.dictdata.QuestionType;
import com.up366.logic.homework.db.dictdata.StageInfo;
import com.up366.logic.homework.db.dictdata.SubjectInfo;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.db.wrongnote.AnswerRecoder;
import com.up366.logic.homework.db.wrongnote.QuestionsKnowledge;
import com.up366.logic.homework.db.wrongnote.WnKnowledge;
import com.up366.logic.homework.db.wrongnote.Wrongnote;
import com.up366.logic.mine.db.Coupon;
import com.up366.logic.mine.db.Integral;
import com.up366.logic.mine.db.Messages;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.db.Transaction;

public class DbConfig {

	/**
	 * 本常量为默认ID
	 */
	public static final String defaultStuId = "0";
	/**
	 * 本常量为数据库前缀
	 */
	private static final String kDatabasePrefix = "up366";
	/**
	 * 本常量为数据库后缀
	 */
	private static final String kDatabaseSuffix = ".db";

	/**
	 * 根据学生ID分数据库
	 * 
	 * @param stuId
	 * @return
	 */
	public static DbUtils getDbUtilsByStuId(String stuId) {
		// stuId must be non-null, because trim is called before the emptiness check.
		String trimStuId = stuId.trim();
		// An empty or whitespace-only ID, e.g. "  ", trims to empty and selects the default
		// database up366_0.db.
		if (StringUtils.isEmptyOrNull(trimStuId)) {
			return getDefaultDbUtils();
		} else {
			// The file name is built from stuId as passed in, not from the trimmed copy.
			return createDbUtils(stuId);
		}
	}

	/**
	 * 本方法为获得数据库工具
	 * 
	 * @return
	 */
	private static DbUtils getDefaultDbUtils() {
		return createDbUtils(defaultStuId);
	}

	/**
	 * 本方法为创建数据库工具
	 * 
	 * @param stuId
	 * @return
	 */
	private static DbUtils createDbUtils(String stuId) {

		// File name pattern is prefix_id.db, e.g. stuId "42" gives "up366_42.db" and the default
		// ID "0" gives "up366_0.db".
		String db = kDatabasePrefix + "_" + stuId + kDatabaseSuffix;
		// The version constant and listener let DbUtils run DbUpgradeListenerImp.onUpgrade when an
		// existing file carries an older schema version.
		DbUtils dbUtils = DbUtils.create(Up366Application.getGlobalContext(), db, DbUpgradeListenerImp.kDatabaseVersion,
				new DbUpgradeListenerImp());
		// Runs on every open; createTableIfNotExist leaves existing tables and their rows
		// untouched, so repeating it is harmless.
		createTables(dbUtils);
		return dbUtils;
	}

	/**
	 * 本方法为创建所有数据表
	 * 
	 * @param dbUtils
	 */
	private static void createTables(DbUtils dbUtils) {
		// All creations share one try: a DbException from one class stops the classes listed after
		// it, and the exception is only logged, so the caller still gets the DbUtils with those
		// tables absent.
		try {
			dbUtils.createTableIfNotExist(ActShowReplyInfo.class);
			dbUtils.createTableIfNotExist(AnswerRecoder.class);
			dbUtils.createTableIfNotExist(CommonLog.class);
			dbUtils.createTableIfNotExist(Coupon.class);
			dbUtils.createTableIfNotExist(CourseAct.class);
			dbUtils.createTableIfNotExist(ChapterInfo.class);
			dbUtils.createTableIfNotExist(BookInfo.class);
			dbUtils.createTableIfNotExist(CourseInfo.class);
			dbUtils.createTableIfNotExist(CourseQuestion.class);
			dbUtils.createTableIfNotExist(CourseQuestionInfo.class);
			dbUtils.createTableIfNotExist(CourseQuestionReply.class);
			dbUtils.createTableIfNotExist(CourseStatics.class);
			dbUtils.createTableIfNotExist(DownloadInfo.class);
			dbUtils.createTableIfNotExist(GradeInfo.class);
			dbUtils.createTableIfNotExist(Homework.class);
			dbUtils.createTableIfNotExist(ImageAttachInfo.class);
			dbUtils.createTableIfNotExist(Integral.class);
			dbUtils.createTableIfNotExist(Messages.class);
			dbUtils.createTableIfNotExist(Product.class);
			dbUtils.createTableIfNotExist(QuestionsKnowledge.class);
			dbUtils.createTableIfNotExist(QuestionType.class);
			dbUtils.createTableIfNotExist(SpeechDataInfo.class);
			dbUtils.createTableIfNotExist(StageInfo.class);
			dbUtils.createTableIfNotExist(SubjectInfo.class);
			dbUtils.createTableIfNotExist(Transaction.class);
			dbUtils.createTableIfNotExist(TreeChapterWithPictureInfo.class);
			dbUtils.createTableIfNotExist(WnKnowledge.class);
			dbUtils.createTableIfNotExist(Wrongnote.class);
			dbUtils.createTableIfNotExist(BookTaskWeight.class);

		} catch (DbException e) {
			Logger.error(e.getMessage(), e);
		}
	}
}
