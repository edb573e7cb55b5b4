/*
 * Keeps the stage, grade, subject and question-type tables in the local database in step with the
 * server, and serves an ordered subject list. Each download sends a named request through
 * HttpMgrV10. Its handler parses a JSON array, replaces the whole table only when the array is
 * non-empty, and then posts a DictDataUpdate naming that table. Subject downloads also reload the
 * static subjectList cache that getSubjectList returns.
 */
package com.up366.ismart.homework.logic.dictdata;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.DictDataUpdate;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.homework.db.dictdata.GradeInfo;
import com.up366.ismart.homework.db.dictdata.QuestionType;
import com.up366.ismart.homework.db.dictdata.StageInfo;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DictDataMgr extends BaseMgr implements IDictDataMgr {
	/**
	 * Static, so every instance shares one cache; getSubjectListFromDB replaces it with a new
	 * list.
	 */
	private static List<SubjectInfo> subjectList = new ArrayList<SubjectInfo>();

	public DictDataMgr(MgrFactory container) {
		super(container);
	}

	@Override
	public void loadDictDataFromServer() {
		getStageInfoFromWeb();
		getGradeInfoFromWeb();
		getSubjectInfoFromSever();
		getQuestionTypeFromWeb();
	}

	/**
	 * Lets each handler treat a null or empty parse result as no data, which leaves the stored
	 * table untouched.
	 */
	private boolean isNullOrEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public void getGradeInfoFromWeb() {
		HttpMgrV10.getString("getDictOfGradeV10",
				new RequestCommon<List<GradeInfo>>() {
					@Override
					public List<GradeInfo> hanleResponse(final ErrInfo error,
							final String response) {
						// The error argument is not checked; a non-empty list parsed from the
						// response replaces the stored table.
						List<GradeInfo> grades = JSON.parseArray(response,
								GradeInfo.class);
						if (isNullOrEmpty(grades)) {
							return grades;
						}
						// Deleting before saving drops rows missing from the new response, and the
						// event is posted only after the table is rewritten.
						deleteAll(GradeInfo.class);
						saveOrUpdateAll(grades);
						EventBusUtils.post(new DictDataUpdate(
								DictDataUpdate.GRADE));
						return grades;
					}
				});
	}

	public void getStageInfoFromWeb() {
		HttpMgrV10.getString("getDictOfStageV10",
				new RequestCommon<List<StageInfo>>() {
					@Override
					public List<StageInfo> hanleResponse(final ErrInfo error,
							final String response) {
						List<StageInfo> stages = JSON.parseArray(response,
								StageInfo.class);
						if (isNullOrEmpty(stages)) {
							return stages;
						}
						deleteAll(StageInfo.class);
						saveOrUpdateAll(stages);
						EventBusUtils.post(new DictDataUpdate(
								DictDataUpdate.STAGE));
						return stages;
					}
				});
	}

	private void getSubjectInfoFromSever() {
		HttpMgrV10.getString("getDictOfSubjectV10",
				new RequestCommon<List<SubjectInfo>>() {
					public void initParams(Map<String, String> params) {
						super.initParams(params);
						// The subject request always carries this fixed gradeid.
						params.put("gradeid", "11470");
					}

					public List<SubjectInfo> hanleResponse(ErrInfo error,
							String response) {
						List<SubjectInfo> subjects = JSON.parseArray(response,
								SubjectInfo.class);
						if (isNullOrEmpty(subjects)) {
							return subjects;
						}
						deleteAll(SubjectInfo.class);
						saveOrUpdateAll(subjects);
						// Reloading here keeps getSubjectList from returning the list loaded
						// before this download.
						getSubjectListFromDB();
						EventBusUtils.post(new DictDataUpdate(
								DictDataUpdate.SUBJECT));
						return subjects;
					}
				});
	}

	@Override
	public List<SubjectInfo> getSubjectList() {
		// Each table with zero rows triggers its own download; stages and grades are fetched here
		// but not read.
		if (count(Selector.from(SubjectInfo.class)) == 0) {
			getSubjectInfoFromSever();
		}
		if (count(Selector.from(StageInfo.class)) == 0) {
			getStageInfoFromWeb();
		}
		if (count(Selector.from(GradeInfo.class)) == 0) {
			getGradeInfoFromWeb();
		}
		// Only an empty cache is reloaded; once filled, the same list object is returned until a
		// subject download replaces it.
		if (isNullOrEmpty(subjectList))
			getSubjectListFromDB();
		return subjectList;
	}

	private void getSubjectListFromDB() {
		// Sorting by displayorder fixes the order callers see: rows with displayorder 2, 1, 3 come
		// back as 1, 2, 3.
		String sql = "select * from subject_info order by displayorder;";
		subjectList = execute(SubjectInfo.class, sql);
	}

	@Override
	public void getQuestionTypeFromWeb() {
		HttpMgrV10.getString("getDictOfQuestionTypeV10",
				new RequestCommon<List<QuestionType>>() {
					public List<QuestionType> hanleResponse(ErrInfo error,
							String response) {
						List<QuestionType> questionTypes = JSON.parseArray(
								response, QuestionType.class);
						if (isNullOrEmpty(questionTypes)) {
							return null;
						}
						deleteAll(QuestionType.class);
						saveOrUpdateAll(questionTypes);
						EventBusUtils.post(new DictDataUpdate(
								DictDataUpdate.QUESTION_TYPE));
						return null;
					};
				});
	}

}
