package com.up366.ismart.common.logic.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.up366.common.db.model.UploadInfo;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.logic.log.model.CommonLog;
import com.up366.ismart.course.db.CourseBookPlan;
import com.up366.ismart.course.db.CourseBookProgress;
import com.up366.ismart.course.db.CourseInfo;
import com.up366.ismart.course.db.CourseQuestion;
import com.up366.ismart.course.db.CourseQuestionInfo;
import com.up366.ismart.course.db.CourseQuestionReply;
import com.up366.ismart.course.db.CourseStatics;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;
import com.up366.ismart.course.ui.detail.active.main.CourseAct;
import com.up366.ismart.course.ui.detail.active.show.ActShowReplyInfo;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.CourseBookChapter;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.db.MarketBookChapter;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.flipbook.db.SpeechDataInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTask;
import com.up366.ismart.homework.db.dictdata.DictData;
import com.up366.ismart.homework.db.dictdata.GradeInfo;
import com.up366.ismart.homework.db.dictdata.QuestionType;
import com.up366.ismart.homework.db.dictdata.StageInfo;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.db.wrongnote.AnswerRecoder;
import com.up366.ismart.homework.db.wrongnote.QuestionsKnowledge;
import com.up366.ismart.homework.db.wrongnote.WnKnowledge;
import com.up366.ismart.homework.db.wrongnote.WrongReason;
import com.up366.ismart.homework.db.wrongnote.Wrongnote;
import com.up366.ismart.mine.db.Coupon;
import com.up366.ismart.mine.db.Integral;
import com.up366.ismart.mine.db.Messages;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.db.Transaction;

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
		// stuId must not be null, since trim() is called before the emptiness check.
		String trimStuId = stuId.trim();
		// A blank or whitespace-only id falls back to the shared database named with defaultStuId.
		if (StringUtils.isEmptyOrNull(trimStuId)) {
			return getDefaultDbUtils();
		} else {
			// The untrimmed id is used for the file name, so " 12" and "12" map to different
			// databases.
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

		// One file per student, for example stuId "12" gives "up366_12.db".
		String db = kDatabasePrefix + "_" + stuId + kDatabaseSuffix;
		// A new DbUtils is built on every call, and the version here decides whether
		// DbUpgradeListenerImp.onUpgrade runs for an existing file.
		DbUtils dbUtils = DbUtils.create(Up366Application.getGlobalContext(), db, DbUpgradeListenerImp.kDatabaseVersion,
				new DbUpgradeListenerImp());
		// Tables are checked on every creation so a database from an older build gains any newly
		// added entity tables.
		createTables(dbUtils);
		return dbUtils;
	}

	/**
	 * 本方法为创建所有数据表
	 * 
	 * @param dbUtils
	 */
	private static void createTables(DbUtils dbUtils) {
		// One try block covers every table, so a failure stops the remaining tables from being
		// created; the error is only logged and the DbUtils is still returned.
		try {
			dbUtils.createTableIfNotExist(ActShowReplyInfo.class);
			dbUtils.createTableIfNotExist(AnswerRecoder.class);
			dbUtils.createTableIfNotExist(BookProgressInfo.class);
			dbUtils.createTableIfNotExist(CommonLog.class);
			dbUtils.createTableIfNotExist(Coupon.class);
			dbUtils.createTableIfNotExist(CourseAct.class);
			dbUtils.createTableIfNotExist(CourseBookChapter.class);
			dbUtils.createTableIfNotExist(CourseBookInfo.class);
			dbUtils.createTableIfNotExist(CourseBookPlan.class);
			dbUtils.createTableIfNotExist(CourseBookProgress.class);
			dbUtils.createTableIfNotExist(CourseInfo.class);
			dbUtils.createTableIfNotExist(CourseQuestion.class);
			dbUtils.createTableIfNotExist(CourseQuestionInfo.class);
			dbUtils.createTableIfNotExist(CourseQuestionReply.class);
			dbUtils.createTableIfNotExist(CourseStatics.class);
			dbUtils.createTableIfNotExist(DictData.class);
			dbUtils.createTableIfNotExist(DownloadInfo.class);
			dbUtils.createTableIfNotExist(FlipBookInfo.class);
			dbUtils.createTableIfNotExist(GradeInfo.class);
			dbUtils.createTableIfNotExist(Homework.class);
			dbUtils.createTableIfNotExist(ImageAttachInfo.class);
			dbUtils.createTableIfNotExist(Integral.class);
			dbUtils.createTableIfNotExist(LDXChapter.class);
			dbUtils.createTableIfNotExist(MarketBookChapter.class);
			dbUtils.createTableIfNotExist(MarketBookInfo.class);
			dbUtils.createTableIfNotExist(Messages.class);
			dbUtils.createTableIfNotExist(Product.class);
			dbUtils.createTableIfNotExist(QuestionsKnowledge.class);
			dbUtils.createTableIfNotExist(QuestionType.class);
			dbUtils.createTableIfNotExist(SpeechDataInfo.class);
			dbUtils.createTableIfNotExist(StageInfo.class);
			dbUtils.createTableIfNotExist(SubjectInfo.class);
			dbUtils.createTableIfNotExist(Transaction.class);
			dbUtils.createTableIfNotExist(TreeChapterInfo.class);
			dbUtils.createTableIfNotExist(UploadInfo.class);
			dbUtils.createTableIfNotExist(WnKnowledge.class);
			dbUtils.createTableIfNotExist(Wrongnote.class);
			dbUtils.createTableIfNotExist(WrongReason.class);
			dbUtils.createTableIfNotExist(BookTask.class);

		} catch (DbException e) {
			Logger.error(e.getMessage(), e);
		}
	}
}
