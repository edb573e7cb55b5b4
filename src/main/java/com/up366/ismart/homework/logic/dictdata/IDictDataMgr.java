/*
 * Contract for refreshing dictionary data from the server and reading the cached subject list.
 */
package com.up366.ismart.homework.logic.dictdata;

import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;

import java.util.List;

public interface IDictDataMgr extends IBaseMgr {
	void loadDictDataFromServer();

	List<SubjectInfo> getSubjectList();

	void getQuestionTypeFromWeb();
}
