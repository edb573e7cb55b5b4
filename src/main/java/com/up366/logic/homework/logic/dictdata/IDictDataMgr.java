/*
 * Declares the dictionary manager's operations: loading the dictionary tables from the server,
 * reading subjects and refreshing question types.
 */
package com.up366.logic.homework.logic.dictdata;

import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.homework.db.dictdata.SubjectInfo;

import java.util.List;

public interface IDictDataMgr extends IBaseMgr {

    public void loadDictDataFromServer();

    List<SubjectInfo> getSubjectList();

    void getQuestionTypeFromWeb();
}
