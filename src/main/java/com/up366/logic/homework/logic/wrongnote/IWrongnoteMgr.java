/*
 * Declares the operations on the wrong-question notebook: syncing notes and answer records from
 * the server, downloading a note's resource files, fetching similar questions, changing a note's
 * status locally and remotely, counting and grouping notes for reports, and building pages for an
 * IDetailCallBack. Network methods return nothing and report through events or callbacks, while
 * the query methods return their results directly.
 */
package com.up366.logic.homework.logic.wrongnote;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.db.dictdata.SubjectInfo;
import com.up366.logic.homework.db.wrongnote.AnswerRecoder;
import com.up366.logic.homework.db.wrongnote.Wrongnote;
import com.up366.logic.homework.logic.wrongnote.model.Report;
import com.up366.logic.homework.model.WrongNoteData;

import java.util.List;
import java.util.Map;

/**
 * 类功能说明:错题本相关数据维护
 */
public interface IWrongnoteMgr extends IBaseMgr {

    void getWrongQuestionsFromWeb(final String labelId, final int page);

    void downloadWrongNoteFile(final Wrongnote wrongnote);

    /**
     * @Description: 从网络获取该题对应的相似题
     */
    void getSimilarQuestionsJsonFromWeb(String questionId, CommonCallBack<String> result);

    /**
     * The status goes both to the local row and to the server; resPath is only carried through to
     * the success event.
     */
    void deleteWrongNote(final String guid,final int status,final String resPath);

    void updateWebWrongNote(final String guid,final String field,final String value,final String resPath);

    List<Report> getReportTimeList(SubjectInfo info,int status);

    List<Wrongnote> getWrongnoteListFromDB();

    List<Report> getReportQTypeList(SubjectInfo info,int status);

    void loadPages(List<WrongNoteData> wrongnotes,IDetailCallBack callBack);

    List<WrongNoteData> getWrongNoteDatas(Map<String,String> params);

    List<AnswerRecoder> getAnswerRecoders(String qId);


    int getWrongNum();


    void loadSimliarPages(IDetailCallBack callBack);
}
