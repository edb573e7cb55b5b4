/*
 * Keeps the stage, grade and question type tables filled from the server and serves the subject
 * list. Each fetch sends a named request through HttpMgrV10. Its response handler parses the JSON
 * array, clears the matching table, saves the new rows and posts a DictDataUpdate event with the
 * matching kind. The subject list is read from the subject_info table and then held in a static
 * field that every instance shares.
 */
package com.up366.logic.homework.logic.dictdata;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.DictDataUpdate;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.homework.db.dictdata.GradeInfo;
import com.up366.logic.homework.db.dictdata.QuestionType;
import com.up366.logic.homework.db.dictdata.StageInfo;
import com.up366.logic.homework.db.dictdata.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class DictDataMgr extends BaseMgr implements IDictDataMgr {

    /**
     * Shared by all instances and returned as is once filled, so later changes to subject_info are
     * not read back while it holds items.
     */
    private static List<SubjectInfo> subjectList = new ArrayList<SubjectInfo>();

    public DictDataMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void loadDictDataFromServer() {
        getStageInfoFromWeb();
        getGradeInfoFromWeb();
        getSubjectInfoFromSever();
        getQuestionTypeFromWeb();
    }

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    private boolean isNullOrEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 从服务器获取年级信息
     *
     */
    public void getGradeInfoFromWeb() {
        // v10
        HttpMgrV10.getString("getDictOfGradeV10",
                new RequestCommon<List<GradeInfo>>() {
                    @Override
                    public List<GradeInfo> hanleResponse(ErrInfo errInfo, String jsonStr) {
                        // Delete then save replaces the whole grade table with the server's list
                        // rather than merging into it, and the event is posted only after the save
                        // so listeners see the new rows.
                        List<GradeInfo> grades = JSON.parseArray(jsonStr, GradeInfo.class);
                        deleteAll(GradeInfo.class);
                        saveOrUpdateAll(grades);
                        EventBusUtils.post(new DictDataUpdate(DictDataUpdate.GRADE));
                        return grades;
                    }
                });
    }

    public void getStageInfoFromWeb() {
        // v10
        HttpMgrV10.getString("getDictOfStageV10",
                new RequestCommon<List<StageInfo>>() {
                    @Override
                    public List<StageInfo> hanleResponse(ErrInfo errInfo, String jsonStr) {
                        // Same replace-then-notify order as the grade handler, applied to the
                        // stage table.
                        List<StageInfo> stages = JSON.parseArray(jsonStr, StageInfo.class);
                        deleteAll(StageInfo.class);
                        saveOrUpdateAll(stages);
                        EventBusUtils.post(new DictDataUpdate(DictDataUpdate.STAGE));
                        return stages;
                    }
                });
    }

    /**
     * 不做任何操作
     */
    private void getSubjectInfoFromSever() {
    }

    @Override
    public List<SubjectInfo> getSubjectList() {
        // 如果数据库中没有科目 则优先从服务器获取科目信息
        if (count(Selector.from(SubjectInfo.class)) == 0) {
            getSubjectInfoFromSever();
        }
        if (count(Selector.from(StageInfo.class)) == 0) {
            getStageInfoFromWeb();
        }

        if (count(Selector.from(GradeInfo.class)) == 0) {
            getGradeInfoFromWeb();
        }
        // The database is read only when the cached list is null or empty, as on the first call in
        // a process.
        if (isNullOrEmpty(subjectList)) {
            getSubjectListFromDB();
        }

        return subjectList;
    }

    private void getSubjectListFromDB() {
        // Rows come back sorted by displayorder, so the list order is the display order.
        String sql = "select * from subject_info order by displayorder;";
        subjectList = execute(SubjectInfo.class, sql);
    }

    @Override
    public void getQuestionTypeFromWeb() {
        // v10
        HttpMgrV10.getString("getDictOfQuestionTypeV10",
                new RequestCommon<List<QuestionType>>() {
                    @Override
                    public List<QuestionType> hanleResponse(ErrInfo errInfo, String jsonStr) {
                        List<QuestionType> questionTypes = JSON.parseArray(jsonStr, QuestionType.class);
                        deleteAll(QuestionType.class);
                        saveOrUpdateAll(questionTypes);
                        EventBusUtils.post(new DictDataUpdate(DictDataUpdate.QUESTION_TYPE));
                        // Unlike the grade and stage handlers, this one returns null instead of
                        // the parsed list after saving.
                        return null;
                    }
                });
    }


}
