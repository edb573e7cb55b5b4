/*
 * Declares the operations of the Wrongnote manager: paged fetching of notes from the web, per-note
 * file download, similar-question lookup, status changes sent to the server, report lists grouped
 * by day or by question type, and building exercise pages handed to an IDetailCallBack.
 */
package com.up366.ismart.homework.logic.wrongnote;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;
import com.up366.ismart.homework.db.wrongnote.AnswerRecoder;
import com.up366.ismart.homework.db.wrongnote.Wrongnote;
import com.up366.ismart.homework.logic.wrongnote.model.Report;
import com.up366.ismart.homework.ui.exercise.callback.IDetailCallBack;
import com.up366.ismart.homework.ui.wrongnote.model.WrongNoteData;

import java.util.List;
import java.util.Map;

public interface IWrongnoteMgr extends IBaseMgr {
    void getWrongQuestionsFromWeb(String labelId, int page);

    void downloadWrongNoteFile(Wrongnote wn);

    void getSimilarQuestionsJsonFromWeb(String questionId, CommonCallBack<String> callBack);

    void deleteWrongNote(String guid, int status, String id);

    /**
     * The implementation treats the second and third arguments as a field name and its value, and
     * the fourth as a path carried by the success event.
     */
    void updateWebWrongNote(String guid, String status, String string, String id);

    List<Report> getReportTimeList(SubjectInfo subjectInfo, int status);

    List<Wrongnote> getWrongnoteListFromDB();

    List<Report> getReportQTypeList(SubjectInfo subjectInfo, int status);

    void loadPages(List<WrongNoteData> list, IDetailCallBack callBack);

    List<WrongNoteData> getWrongNoteDatas(Map<String, String> map);

    List<AnswerRecoder> getAnswerRecoders(String id);

    void loadSimliarPages(IDetailCallBack callBack);
}
