/*
 * Keeps Wrongnote records and their answer records in the local database in step with the server,
 * downloads each note's zipped files, and answers local SQL queries for reports and page lists.
 * getWrongQuestionsFromWeb saves fetched notes, posts WrongQuestionsUpdate, queues downloads for
 * notes whose files are missing, then pages through answer records. wnIsFirst and wnTotalCount
 * carry the total from the first answer-record response across later requests. Status changes are
 * written locally before being sent to the server, and page building runs on the calling thread
 * with only the callback posted to the main thread.
 */
package com.up366.ismart.homework.logic.wrongnote;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.DeleteWrongnoteSuccess;
import com.up366.ismart.common.event_bus.WrongQuestionsUpdate;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.homework.db.dictdata.QuestionType;
import com.up366.ismart.homework.db.dictdata.SubjectInfo;
import com.up366.ismart.homework.db.wrongnote.AnswerRecoder;
import com.up366.ismart.homework.db.wrongnote.Wrongnote;
import com.up366.ismart.homework.logic.dictdata.IDictDataMgr;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.utils.WnFileUtils;
import com.up366.ismart.homework.logic.wrongnote.model.Report;
import com.up366.ismart.homework.logic.wrongnote.model.UrlWrongnotes;
import com.up366.ismart.homework.ui.exercise.callback.IDetailCallBack;
import com.up366.ismart.homework.ui.wrongnote.model.WrongNoteData;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WrongnoteMgr extends BaseMgr implements IWrongnoteMgr {
    /**
     * True until the first answer-record response is handled; only that response reads the total
     * and requests the remaining pages.
     */
    private boolean wnIsFirst = true;
    /**
     * Answer-record total taken from that first response; assigned in one place only and never
     * reset, so it holds for every later fetch.
     */
    private int wnTotalCount = 0;

    public WrongnoteMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getWrongQuestionsFromWeb(final String labelId, final int page) {
        HttpMgrV10.getString("getWrongQuestionsV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                String studentId = String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid());
                params.put("studentid", studentId);
                params.put("lasttime", "");
                params.put("spid", "0001");
                // The page size of 500 is also hard-coded in both request parameters and both
                // paging loops, so all of them must change together.
                params.put("pageSize", "500");
                params.put("pageNo", String.valueOf(page));
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                Logger.debug("getWrongQuestions result" + response);
                // Stores the current time in seconds under labelId as soon as a response is
                // handled, before the body is parsed.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                List<UrlWrongnotes> urlWrongnotes = JSON.parseArray(response, UrlWrongnotes.class);
                ArrayList<Wrongnote> wnList = new ArrayList<>();
                for (UrlWrongnotes info : urlWrongnotes) {
                    wnList.add(info.getWrongnote());
                }
                saveOrUpdateAll(wnList);
                //通知错题列表更新
                EventBusUtils.post(new WrongQuestionsUpdate());

                for (Wrongnote wrongnote : wnList) {
                    // Only notes whose local data check fails are queued for download; notes
                    // already on disk are not fetched again.
                    if (!WnFileUtils.isWrongnoteDataExists(wrongnote)) {
                        downloadWrongNoteFile(wrongnote);
                    }
                }
                // On the first run wnIsFirst is still true, so only page 1 is requested; the other
                // pages follow once that response gives the total. Once the total is known, pages
                // continue while (i - 1) * 500 < total, e.g. a total of 1200 gives pages 1 to 3.
                for (int i = 1; (wnIsFirst && i == 1) || (i - 1) * 500 < wnTotalCount; i++) {
                    getAnswerDataOfWrongQuestionsFromWeb(i);
                }
                return null;
            }
        });
    }

    /**
     * 记录错题的历史答题记录，获取页面需要
     *
     * @param page
     */
    public void getAnswerDataOfWrongQuestionsFromWeb(final int page) {
        HttpMgrV10.getString("getAnswerDataOfWrongQuestionV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                String studentId = String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid());
                params.put("studentid", studentId);
                params.put("spid", "0001");
                params.put("pageSize", "500");
                params.put("pageNo", String.valueOf(page));
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                Logger.debug("getAnswerDataOfWrongQuestions result" + response);
                // The first response handled while wnIsFirst is true records the total from the
                // ErrInfo and requests the rest, starting after this page while (i - 1) * 500 <
                // total, so a total of 1200 after page 1 requests pages 2 and 3.
                if (wnIsFirst) {
                    wnTotalCount = error.getTotalCount();
                    wnIsFirst = false;
                    for (int i = page + 1; (i - 1) * 500 < wnTotalCount; i++) {
                        getAnswerDataOfWrongQuestionsFromWeb(i);
                    }
                }
                List<AnswerRecoder> answerRecoders = JSON.parseArray(response, AnswerRecoder.class);
                saveOrUpdateAll(answerRecoders);
                EventBusUtils.post(new WrongQuestionsUpdate());
                return null;
            }
        });
    }

    @Override
    public void downloadWrongNoteFile(final Wrongnote wrongnote) {
        // This request object is used only for getUrl, which supplies the download URL; its
        // response handler just returns null.
        com.up366.common.http.request.RequestCommon<String> rst = new com.up366.common.http.request.RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("guid", wrongnote.getGuid());
                params.put("spid", "0001");
            }

            @Override
            public String hanleResponse(String response) {
                return null;
            }
        };
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(rst.getUrl("downLoadWrongQuestionsV10"));
        // The archive is unzipped into the guid's directory, and the guid also serves as the
        // download key.
        info.setNeedUnzip(true);
        info.setKey(wrongnote.getGuid());
        info.setFilePath(WnFileUtils.getWrongnoteGuidDir(wrongnote.getGuid()));
        info.setDowntype(9);
        DownloadMgr.addNewDownload(info);
    }

    /**
     * 获取相似题
     *
     * @param questionId
     * @param result
     */
    @Override
    public void getSimilarQuestionsJsonFromWeb(final String questionId, final CommonCallBack<String> result) {
        HttpMgrV10.getString("getSimilarQuestionV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("questionid", questionId);
                params.put("spid", "0001");
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                Logger.debug("getSimilarQuestionsJsonFromWeb result" + response);
                return response;
            }

            @Override
            public void onResponse(ErrInfo error, String bean) {
                super.onResponse(error, bean);
                if (result != null) {
                    result.onResult(0, bean);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(), error.getInfo());
                }
            }
        });
    }

    @Override
    public void deleteWrongNote(String guid, int status, String resPath) {
        // Scans every stored note for a matching guid; the guid must exist, since otherwise note
        // stays null and setStatus throws a NullPointerException.
        List<Wrongnote> wrongnoteList = getWrongnoteListFromDB();
        Wrongnote note = null;
        for (Wrongnote w : wrongnoteList) {
            if (w.getGuid().equals(guid)) {
                note = w;
                break;
            }
        }
        note.setStatus(status);
        // The local update writes only the status and recycle_time columns for rows with this
        // guid, with the current time formatted as yyyy-MM-dd HH:mm:ss.
        note.setRecycleTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        WhereBuilder where = WhereBuilder.b("guid", "==", guid);
        update(note, where, "status", "recycle_time");
        // The server request starts after the local write, and the local change is kept whatever
        // the server answers.
        updateWebWrongNote(guid, "status", String.valueOf(status), resPath);
    }

    /**
     * 更新服务器上错题的字段
     *
     * @param guid
     * @param field
     * @param value
     */
    @Override
    public void updateWebWrongNote(final String guid, final String field, final String value, final String resPath) {
        HttpMgrV10.postString("updateWrongQuestionsV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                String studentId = String.valueOf(getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUid());
                params.put("studentid", studentId);
                // updateContent is a one-element JSON array built by string concatenation, holding
                // the guid and a single fieldName and fieldValue pair.
                params.put("updateContent", "[{\"guid\":\"" + guid + "\",fields:[{\"fieldName\":\"" + field + "\",\"fieldValue\":\"" + value + "\"}]}]");
                params.put("spid", "0001");
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                // Posts DeleteWrongnoteSuccess with resPath for any field, not only status.
                EventBusUtils.post(new DeleteWrongnoteSuccess(resPath));
                return null;
            }
        });
    }

    /**
     * 按时间统计错题数量
     *
     * @param subjectInfo
     * @param status
     * @return
     */
    @Override
    public List<Report> getReportTimeList(SubjectInfo subjectInfo, int status) {
        // Side effect: stores the current time in seconds under a key made from
        // wn_pull_refresh_tip and the user's uuid.
        PreferenceUtils.putInt("wn_pull_refresh_tip" + ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid(), TimeUtils.getCurrentTimeInSeconds());
        Class<Report> c = Report.class;
        // Counts notes per calendar day of add_time for the subject, stage and status, newest day
        // first; two notes added at different times on the same day give one row with num 2.
        String sql = "SELECT strftime('%Y-%m-%d',add_time) as name,COUNT(0) as num FROM wrongnote where stage_id=" + subjectInfo.getStageid() + " and subject_id=" + subjectInfo.getId() + " and status = " + status + " GROUP BY name ORDER BY name desc ";
        return execute(c, sql);
    }

    @Override
    public List<Wrongnote> getWrongnoteListFromDB() {
        Class<Wrongnote> c = Wrongnote.class;
        String sql = "SELECT * FROM wrongnote";
        return execute(c, sql);
    }

    /**
     * 按题型统计错题数量
     *
     * @param subjectInfo
     * @param status
     * @return
     */
    @Override
    public List<Report> getReportQTypeList(SubjectInfo subjectInfo, int status) {
        // When no question types are stored yet, a fetch from the web is requested; the query
        // below still runs right after that call.
        if (count(Selector.from(QuestionType.class)) == 0) {
            ContextMgr.getService(IDictDataMgr.class).getQuestionTypeFromWeb();
        }
        Class<Report> c = Report.class;
        // The left join keeps every question type of the subject and stage, using 0 when no notes
        // match, so a type with 3 notes lists as 3 and one with none as 0; rows are ordered by
        // count descending, then by id.
        String sql = "select q.id id, q.name name, ifnull(n.num,0) num from question_type q left join ( select w.qtype_id qtype_id ,count(1) num from wrongnote w where w.status = " + status
                + " and w.stage_id = " + subjectInfo.getStageid() + " and w.subject_id = " + subjectInfo.getId() + " group by w.qtype_id) n on n.qtype_id = q.id where"
                + " q.subject_id = " + subjectInfo.getId() + " and q.stage_id = " + subjectInfo.getStageid()
                + " order by num desc , id";
        return execute(c, sql);
    }

    @Override
    public void loadPages(List<WrongNoteData> wrongnotes, final IDetailCallBack callBack) {
        // Pages are built on the calling thread in the shared WrongnoteEngineHelper and read back
        // right after; with a null callback they are built but never delivered.
        WrongnoteEngineHelper.getInst().doPrepareData(wrongnotes);
        final List<PageData> pDatas = WrongnoteEngineHelper.getInst().getPageDatas();
        if (callBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showPages(pDatas);
                }
            });
        }
    }

    /**
     * map 里的type时间类型还是scheme类型,subjectId学科id,time为时间类型值,qType为scheme类型值,stageId 学段Id
     *
     * @param map
     * @return
     */
    @Override
    public List<WrongNoteData> getWrongNoteDatas(Map<String, String> map) {
        // type chooses the extra filter: time matches add_time containing the given text, qType
        // matches qtype_id exactly, and any other or missing type filters by subject and stage
        // only.
        String type = map.get("type");
        String subjectId = map.get("subjectId");
        String stageId = map.get("stageId");
        // Columns are aliased to qid and qtype for the WrongNoteData rows; every map value is
        // quoted and passed through escapeSql.
        String sql = "select guid,question_id qid,qtype_template_id qtype from wrongnote "
                + " where subject_id = " + "'" + escapeSql(subjectId) + "'" + " and stage_id = " + "'" + escapeSql(stageId) + "'";
        if ("time".equals(type)) {
            sql += " and  add_time like " + "'%" + escapeSql(map.get("time")) + "%'";
        } else if ("qType".equals(type)) {
            sql += "and qtype_id = " + "'" + escapeSql(map.get("qType")) + "'";
        }

        return execute(WrongNoteData.class, sql);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted literal, e.g. a'b becomes
        // a''b; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取答题记录
     *
     * @param qId
     * @return
     */
    @Override
    public List<AnswerRecoder> getAnswerRecoders(String qId) {
        return findAll(Selector.from(AnswerRecoder.class).where("question_id", "=", qId));
    }

    @Override
    public void loadSimliarPages(final IDetailCallBack callBack) {
        // The helper ignores its argument, so the empty string has no effect; pages are built on
        // the calling thread and only showPages is posted to the main thread when a callback is
        // given.
        SimliarEngineHelper.getInst().doPrepareData("");

        final List<PageData> pDatas = SimliarEngineHelper.getInst().getPageDatas();
        if (callBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showPages(pDatas);
                }
            });
        }
    }
}
