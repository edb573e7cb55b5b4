/*
 * Keeps the student's wrong-question notebook in step between the server and the local database,
 * and turns stored notes into display pages. getWrongQuestionsFromWeb stores the fetched notes,
 * queues resource downloads for notes lacking local data, then pulls answer records page by page
 * through getAnswerDataOfWrongQuestionsFromWeb, whose first response sets the shared wnIsFirst and
 * wnTotalCount that both paging loops read. deleteWrongNote marks a note locally and then pushes
 * the status through updateWebWrongNote. The report and query methods run SQL on the wrongnote
 * table, and the page loaders build pages on the calling thread and deliver them on the main
 * thread.
 */
package com.up366.logic.homework.logic.wrongnote;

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
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.DeleteWrongnoteSuccess;
import com.up366.logic.common.event_bus.WrongQuestionsUpdate;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.db.dictdata.QuestionType;
import com.up366.logic.homework.db.dictdata.SubjectInfo;
import com.up366.logic.homework.db.wrongnote.AnswerRecoder;
import com.up366.logic.homework.db.wrongnote.Wrongnote;
import com.up366.logic.homework.logic.dictdata.IDictDataMgr;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.utils.WnFileUtils;
import com.up366.logic.homework.logic.wrongnote.model.Report;
import com.up366.logic.homework.logic.wrongnote.model.UrlWrongnotes;
import com.up366.logic.homework.model.WrongNoteData;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 类功能说明:错题本数据操作
 */
public class WrongnoteMgr extends BaseMgr implements IWrongnoteMgr {

    public WrongnoteMgr(MgrFactory serviceFactory) {
        super(serviceFactory);
    }



    @Override
    public void getWrongQuestionsFromWeb(final String labelId, final int page) {
        HttpMgrV10.getString("getWrongQuestionsV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                // The student id is the logged-in user's uid, so a user must be signed in before
                // this request is built.
                String studentId = String.valueOf(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid());
                params.put("studentid", studentId);
                params.put("lasttime", "");
                params.put("spid", "0001");
                params.put("pageSize", "500");
                params.put("pageNo", String.valueOf(page));

            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("getWrongQuestions result" + response);
                //存更新时间
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                // Each response element wraps one Wrongnote, which is unpacked before saving.
                List<UrlWrongnotes> urlWrongnotes = JSON.parseArray(response, UrlWrongnotes.class);
                ArrayList<Wrongnote> wnList = new ArrayList<Wrongnote>();
                for (UrlWrongnotes info : urlWrongnotes) {
                    wnList.add(info.getWrongnote());
                }
                // Notes are stored before WrongQuestionsUpdate is posted, so listeners that reload
                // from the database see the new rows.
                saveOrUpdateAll(wnList);
                EventBusUtils.post(new WrongQuestionsUpdate());

                for(Wrongnote wrongnote : wnList){
                    // Only notes whose local data is missing get a download queued; notes already
                    // on disk are not fetched again.
                    if(!WnFileUtils.isWrongnoteDataExists(wrongnote)){
                        downloadWrongNoteFile(wrongnote);
                    }
                }

                // wnIsFirst is set only when an answer response arrives, and that happens later on
                // another callback. Until then only page 1 is requested; the other pages follow
                // once that response gives the total. Once total is known, with 1200 records,
                // pages 1 to 3 are requested, since 3 pages of 500 are needed to cover 1200.
                for(int pageNo = 1; (wnIsFirst && pageNo == 1) || ((pageNo - 1) * 500) < wnTotalCount ; pageNo++ ){
                    getAnswerDataOfWrongQuestionsFromWeb(pageNo);
                }
                return null;
            }
        });
    }

    /**
     * Stays true until the first answer response is handled, then turns false and is never set
     * back in this class.
     */
    private boolean wnIsFirst = true;
    /**
     * Total answer records reported by the server on the first answer response; it is 0 before
     * that, which keeps the paging loops to page 1 or nothing.
     */
    private int wnTotalCount = 0;
    /**
     * Fetches one page of up to 500 answer records, stores them and posts WrongQuestionsUpdate.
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
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("getAnswerDataOfWrongQuestions result" + response);

                // Only the first response fans out: with page 1 and a total of 1200, pages 2 and 3
                // are requested, because (3-1)*500=1000 is under 1200 but (4-1)*500=1500 is not. A
                // total of 500 or less requests nothing more.
                if(wnIsFirst){
                    wnTotalCount = e.getTotalCount();
                    wnIsFirst = false;
                    for(int pageNo = page + 1; ((pageNo - 1) * 500) < wnTotalCount ; pageNo++ ){
                        getAnswerDataOfWrongQuestionsFromWeb(pageNo);
                    }
                }
                List<AnswerRecoder> answerRecoders = JSON.parseArray(response, AnswerRecoder.class);
                saveOrUpdateAll(answerRecoders);
                EventBusUtils.post(new WrongQuestionsUpdate());


                return null;
            }
        });
    }

    /**
     * The request object is built only so getUrl can produce the download address; its response
     * handler is never relied on here.
     */
    @Override
    public void downloadWrongNoteFile(final Wrongnote wrongnote) {
        final RequestCommon<String> rst = new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("guid", wrongnote.getGuid());
                params.put("spid", "0001");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) throws Exception {
                return null;
            }
        };

        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(rst.getUrl("downLoadWrongQuestionsV10"));
        // The archive is unpacked into the note's guid directory and keyed by guid in the download
        // manager.
        info.setNeedUnzip(true);
        info.setKey(wrongnote.getGuid());
        info.setFilePath(WnFileUtils.getWrongnoteGuidDir(wrongnote.getGuid()));
        info.setDowntype(9);
        info.setFileVersion("0");
        DownloadMgr.addNewDownload(info);
    }

    @Override
    public void getSimilarQuestionsJsonFromWeb(final String questionId, final CommonCallBack<String> result) {
        HttpMgrV10.getString("getSimilarQuestionV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("questionid", questionId);
                params.put("spid", "0001");
            }


            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("getSimilarQuestionsJsonFromWeb result" + response);
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                super.onResponse(e, response);
                if (result != null) {
                    result.onResult(0, response);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(),
                            (StringUtils.isEmptyOrNull(error.getInfo()) && error.getCode() < 0) ?
                                    HttpMsg.coverMsg(error.getCode()) : error.getInfo());
                }
            }
        });
    }

    @Override
    public void deleteWrongNote(final String guid, final int status,final String resPath) {

        List<Wrongnote> wrongnoteList  = getWrongnoteListFromDB();
        Wrongnote note = null;
        for(Wrongnote w :wrongnoteList){
            if(w.getGuid().equals(guid)){
                note = w;
                break;
            }
        }
        // The recycle time is the current moment in yyyy-MM-dd HH:mm:ss form, and only the status
        // and recycle_time columns are written for rows with this guid.
        note.setStatus(status);
        note.setRecycleTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        WhereBuilder where = WhereBuilder.b("guid", "==", guid);
        update(note, where, "status", "recycle_time");
        // The server update follows the local write, so the local row changes even if the request
        // fails.
        updateWebWrongNote(guid, "status", String.valueOf(status),resPath);
    }

    @Override
    public void updateWebWrongNote(final String guid, final String field, final String value,final String resPath) {
        HttpMgrV10.postString("updateWrongQuestionsV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                String studentId = String.valueOf(getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUid());
                params.put("studentid", studentId);
                params.put("updateContent", "[{\"guid\":\"" + guid + "\"," +
                        "fields:[{\"fieldName\":\"" + field + "\",\"fieldValue\":\"" + value + "\"}]}]");

                params.put("spid", "0001");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // DeleteWrongnoteSuccess is posted whenever this handler runs, whatever field was
                // updated.
                EventBusUtils.post(new DeleteWrongnoteSuccess(resPath));
                return null;
            }
        });
    }

    @Override
    public List<Report> getReportTimeList(SubjectInfo info,int status){
        PreferenceUtils.putInt(
                "wn_pull_refresh_tip" +
                        ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid(),
                TimeUtils.getCurrentTimeInSeconds());

        Class<Report> c = Report.class;
        // strftime cuts add_time to its date, so all notes added on one day fall into a single row
        // whose num is their count.
        String sql = "SELECT strftime('%Y-%m-%d',add_time) as name,COUNT(0) as num " +
                "FROM wrongnote where  " +
                "status = " + status +" "+
                "GROUP BY name ORDER BY name desc ";
        return execute(c, sql);
    }

    @Override
    public List<Wrongnote> getWrongnoteListFromDB(){
        Class<Wrongnote> c = Wrongnote.class;
        String sql = "SELECT * FROM wrongnote";
        return execute(c,sql);
    }

    @Override
    public List<Report> getReportQTypeList(SubjectInfo info,int status) {
        // An empty question_type table triggers a web fetch, but this query still runs now, so
        // until that fetch is stored every type shows the name 未知题型 through the left join.
        if(count(Selector.from(QuestionType.class))==0){
            ContextMgr.getService(IDictDataMgr.class).getQuestionTypeFromWeb();
        }
        Class<Report> c = Report.class;
        // Groups by question type for the given status, ordered by count ascending, then id
        // descending.
        String sql = " select  w.qtype_id id, ifnull(q.name,'未知题型') name, count(*) num  from wrongnote w " +
                "  left join question_type q on w.qtype_id = q.id where w.status = "+status+
                " group by w.qtype_id order by num , id desc";
        return execute(c, sql);
    }

    @Override
    public void loadPages(List<WrongNoteData> wrongnotes, IDetailCallBack callBack) {
        WrongnoteEngineHelper helper = new WrongnoteEngineHelper();
               helper.doPrepareData(wrongnotes);
        final List<PageData> pDatas = helper.getPageDatas();
        // callback
        if (callBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showPages(pDatas);
                }
            });
        }

    }

    @Override
    public List<WrongNoteData> getWrongNoteDatas(Map<String,String> params){
        // subjectId and stageId are read but not used in the query. A type other than time or
        // qType, or none, returns every note.
        String type = params.get("type");
        String subjectId = params.get("subjectId");
        String stageId = params.get("stageId");
        String sql = "select guid,question_id qid,qtype_template_id qtype from wrongnote  ";
            if("time".equals(type)){
            // 单引号转义，防止拼接SQL被破坏
            sql +=" where  add_time like '%"+ String.valueOf(params.get("time")).replace("'", "''")+"%'";
        }else if("qType".equals(type)){
            // Quotes are doubled here too, so a'b becomes a''b. A missing value turns into the
            // text null through String.valueOf and matches only that text.
            sql +="where qtype_id = '"+ String.valueOf(params.get("qType")).replace("'", "''")+"'";

        }
        return execute(WrongNoteData.class,sql);
    }

    @Override
    public List<AnswerRecoder> getAnswerRecoders(String qId) {
        // Returns all stored answer records for one question id.
        return findAll(Selector.from(AnswerRecoder.class).where("question_id", "=", qId));
    }

    @Override
    public int getWrongNum() {
        // Counts notes with status 0 by loading all of them and taking the list size.
        return findAll(Selector.from(Wrongnote.class).where("status","=",0)).size();
    }

    @Override
    public void loadSimliarPages(IDetailCallBack callBack) {
        SimliarEngineHelper helper = new SimliarEngineHelper();
        helper.doPrepareData("");
        final List<PageData> pDatas = helper.getPageDatas();
        // callback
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
