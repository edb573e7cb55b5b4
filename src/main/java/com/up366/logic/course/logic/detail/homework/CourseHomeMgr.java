/*
 * Keeps course homework in step between the server and the local homework table, for both students
 * and teachers. List loads fetch a page of homework through HttpMgrV10, reconcile each item's
 * status with the local row, save the result, and post HwsUpdateEvent on both success and failure
 * so the UI can stop refreshing. Publish, cancel and finish requests for teachers update
 * paper_status locally and post their own events. Read queries build SQL against that table, using
 * getTime for date filters and sqlLiteral for ids. The file also builds test pages and answer
 * cards, optionally shuffling question pages, and drains a queue of MediaLog uploads held in
 * ILogMgr.
 */
package com.up366.logic.course.logic.detail.homework;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadMgr;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.HwsFinishEvent;
import com.up366.logic.common.event_bus.HwsPublishEvent;
import com.up366.logic.common.event_bus.HwsUpdateEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.ui.RefreshViewLogicUtil;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.homework.HomeworkEngineHelper;
import com.up366.logic.homework.logic.homework.model.HomeworkTestStartLog;
import com.up366.logic.homework.logic.mediastat.MediaLog;
import com.up366.logic.homework.logic.paper.ExcisePathMgr;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseMgr for findAll, execute, update, deleteAll and saveOrUpdateAll against the local
 * database; every SQL string here filters the homework table on ifdeleted = 0.
 */
public class CourseHomeMgr extends BaseMgr implements ICourseHomeMgr {

    /**
     * Fetched once in the constructor. It is the persistent task store that logMediaStatisData
     * fills and submitMedialogToServer drains, one MediaLog at a time.
     */
    private ILogMgr logMgr;

    public CourseHomeMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
        logMgr = ContextMgr.getService(ILogMgr.class);
    }

    @Override
    public void loadCourseHomeList(final String courseId, final int status, final String lableId) {
        HttpMgrV10.getString("getCourseHomeworkList", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("testStatus", status+"");
                // PagerUtil.defaultPage adds the default paging parameters, so only the first
                // default page is requested on each load.
                PagerUtil.defaultPage(params);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {

                // Extracts the list JSON for this request name from the paged response before it
                // is mapped to UrlCourseHomework.
                String data = PagerUtil.parse(response, "getCourseHomeworkList");
                List<UrlCourseHomework> homeworkList = JSON.parseArray(data, UrlCourseHomework.class);
                List<Homework> webHWs = new ArrayList<Homework>();
                for (UrlCourseHomework h : homeworkList) webHWs.add(h.getCourseHomework());
                // Local rows for the same course, indexed by homework id. After the merge,
                // localHWMap is reused as the set of rows to delete, so ids are taken out of it
                // before deleteAll runs.
                List<Homework> localHWs = findAll(Selector.from(Homework.class).where("course_id","=",courseId));
                if(localHWs == null)localHWs = Collections.emptyList();
                Map<String,Homework> localHWMap = new HashMap<String,Homework>();
                for(Homework hw  : localHWs) localHWMap.put(hw.getHomeworkId(),hw);
                for(Homework web : webHWs){
                    // A negative server status only shows a toast. The item still goes through the
                    // merge below and is saved like any other.
                    if(web.getStatus()  < 0 ){
                        ToastUtils.showToastMessage("作业“"+web.getHomeworkName()+"”状态异常！");
                    }
                    Homework local = localHWMap.get(web.getHomeworkId());
                    if(local != null){
                        int localState = local.getStatus();
                        // With local status 5 or 6, the local value wins unless the server reports
                        // 2 or 3. For example, local 5 and server 1 gives web status 5, which
                        // saveOrUpdateAll then writes back.
                        if(localState == 5 || localState == 6 ){
                            if(!(web.getStatus() == 3 || web.getStatus() == 2 )){
                                web.setStatus(localState);
                            }
                        }else if( (localState == 2 ||localState == 3 || localState == 7 )
                               && ( web.getStatus() == 0 || web.getStatus() == 1 )){
                               // Here the local status is 2, 3 or 7 and the server reports 0 or 1,
                               // so the local attempt is reset. Stay time goes to 0, the saved
                               // student answer file is deleted, the speech data under this
                               // homework's CourseHomePathMgr key is set to an empty string, mark
                               // data is emptied and matching HwUploadInfo rows are removed. The
                               // server status is kept.
                               web.setStayTime(0);
                               if( web.getStatus() == 0 ||  web.getStatus() == 1){
                                   FileHelper.deleteFile(HwFileUtils.getHomeStuAnswerPath(web.getHomeworkId()));
                                   ExcisePathMgr<String> pathMgr = new CourseHomePathMgr(web.getHomeworkId());
                                   ContextMgr.getService(ISpeechMgr.class).saveData(pathMgr.getKey(),"");
                                   web.setMarkData("");
                                   List<HwUploadInfo> infos = ContextMgr.getService(ILogMgr.class).findAll(Selector.from(HwUploadInfo.class).where("homework_id","=",web.getHomeworkId()));
                                   if(infos != null && infos.size() > 0 )ContextMgr.getService(ILogMgr.class).deleteAll(infos);
                               }
                               continue;
                        }else if(( (web.getStatus() == 2 || web.getStatus() == 3) && (localState == 0 || localState == 1) )
                                 || web.getStatus() == 3 || web.getStatus() == localState || localState == 7){
                            // The server status is kept as is in these cases: server 2 or 3 over
                            // local 0 or 1, any server 3, equal statuses, or local 7 with a server
                            // status other than 0 or 1.
                            continue;
                        }else if(localState == 1 || web.getStatus() == 0){
                            // Reached only after the branches above fail. Local 1 or server 0 then
                            // takes the local value. Trace with local 4 and server 0: it is not 5
                            // or 6, not the reset case, and not a keep case, so web status becomes
                            // 4.
                            web.setStatus(localState);
                        }else if( (localState == 0 && web.getStatus() > localState)
                                 || (localState == 3 && web.getStatus() == 2) ){
                            // Local 0 under a higher server status, or local 3 under server 2,
                            // keeps the server value. Trace local 3 and server 2: every earlier
                            // test fails, and this one matches.
                            continue;
                        }
                        else {
                            // Any other pair is treated as an unknown state. At error-only log
                            // level it is logged and sent with MobclickAgent.reportError, and the
                            // merge continues. Otherwise the exception leaves the handler before
                            // anything is deleted or saved, and HwsUpdateEvent is not posted from
                            // this path.
                            String err = "localState " + localState + "  web status " + web.getStatus() + " homeworkName " + web.getHomeworkName();
                            if (Logger.LOG_LEVEL == LogLevel.LogLevelError) {
                                Logger.error(err);
                                MobclickAgent.reportError(GB.getCallBack().getContext(),new IllegalStateException(err));
                            } else {
                                throw new IllegalStateException("未知状态！！！ 请检查。。。");
                            }
                        }
                    }
                }
                //去除服务器已存在的本地数据.
                for(Homework homework : webHWs) localHWMap.remove(homework.getHomeworkId());
                //去除网络不存在 本地已经 提交完成的数据
                for(Homework hw : localHWs){
                    // Finished local homework is kept in the table even when the server list no
                    // longer contains it.
                    if(hw.isFinished()){
                        localHWMap.remove(hw.getHomeworkId());
                    }
                }
                //去除本地存在但是已经过期了的数据?
                for(Homework hw : localHWs){
                    // When the requested status is 1, every local id is removed from the map, so a
                    // status-1 load deletes no local rows.
                    if(status == 1){
                        localHWMap.remove(hw.getHomeworkId());
                    }
                }
                //剩下的删除
                deleteAll(Arrays.asList(localHWMap.values().toArray()));
                //保存从网络获取的所有作业数据
                saveOrUpdateAll(webHWs);
                // The refresh time is stamped only after the table has been rewritten, so it marks
                // the moment the data was saved.
                RefreshViewLogicUtil.updateRefreshTimeByLabel(lableId);
                // The event carries the response code and info so listeners can refresh from the
                // table or show the result.
                EventBusUtils.post(new HwsUpdateEvent(e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                // Failure posts the same event type as success so listeners waiting on the load
                // always get an answer.
                EventBusUtils.post(new HwsUpdateEvent(e.getCode(), e.getInfo()));
            }
        });
    }

    /**
     * 判断时间是否到了  true 过期   false 未过期
     */
    private boolean isFinishedHomework(String homeworkId){
        // Returns false only when the row still counts as current: not deleted, status below 2,
        // paper_status below 3, and end_time not earlier than the date from getTime. No rows, or a
        // null result, gives true.
        String sql = "SELECT h.*  from homework h  where ifdeleted = 0 and " +
                "  status < 2 and paper_status < 3 and end_time >= " + getTime() + " and homework_id = "+ sqlLiteral(homeworkId);
        List<Homework> hwList = execute(Homework.class, sql);
        return  hwList == null || hwList.size() ==  0;
    }

    /**
     * Builds a SQL string literal by wrapping the value in single quotes and doubling any embedded
     * quote, so O'Neil becomes 'O''Neil'. A null value becomes the bare keyword NULL, and in SQL
     * the comparison "= NULL" matches no row.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    @Override
    public List<Homework> getHWListFormDBByStatus(String courseId, int type) {
        String statusStr  ;
        if(type == 0){
            statusStr = " status < 2 and paper_status < 3 and end_time >= "+ getTime();
        }else {
            statusStr = " (status >= 2 or paper_status =3 or end_time < "+ getTime() + ")";
        }
        String s = " order by create_time desc ";
        if(type == 0 ){
            s = " order by begin_time desc ";
        }
        String sql = "SELECT h.*  from homework h  where ifdeleted = 0 and  "+statusStr +
                      " and course_id = " + sqlLiteral(courseId) +s;
        List<Homework> hwList = execute(Homework.class, sql);
        // Replacing a null result with an empty list means callers never get null. initHWStatus
        // also returns early on an empty list.
        if(hwList == null)hwList = Collections.emptyList();
        initHWStatus(hwList);
        initStartTimeAndSubmitTime(hwList);
        return hwList;
    }

    /**
     * Copies start and submit times from ExerciseData rows onto the matching homework. Only
     * exercise ids that begin with "A-" are used, keyed by the rest of the id, so "A-123" fills
     * homework "123". If two rows map to the same id, the later one wins. The method returns
     * without changes if the table query gives null.
     */
    private void initStartTimeAndSubmitTime(List<Homework> hwList) {
        List<ExerciseData> exerciseDatas = findAll(ExerciseData.class);
        if (exerciseDatas == null){
            return;
        }
        Map<String,ExerciseData> exerciseDataMap = new HashMap<String,ExerciseData>();
        for (ExerciseData exerciseData : exerciseDatas) {
            String exerciseId = exerciseData.getExerciseId();
            // Each exerciseId read here must be non-null, because startsWith is called on it
            // directly.
            if (exerciseId.startsWith("A-")){
                String homeworkId = exerciseId.substring(2);
                exerciseDataMap.put(homeworkId, exerciseData);
            }
        }

        for (Homework homework : hwList) {
            ExerciseData exerciseData = exerciseDataMap.get(homework.getHomeworkId());
            if (exerciseData != null){
                homework.setStartTime(exerciseData.getStartTime());
                homework.setSubmitTime(exerciseData.getSubmitTime());
            }
        }
    }

    @Override
    public List<Homework> getTeacherHWListFormDBByStatus(String courseId, int type) {
        String statusStr  = "paper_status = 3";
        switch (type){
            case 3:
                statusStr = "paper_status = 1";
                break;
            case 4:
                statusStr = "paper_status = 2";
                break;
            default:
                break;
        }
        String sql = "SELECT h.*  from homework h  where ifdeleted = 0 and  "+statusStr +
                " and course_id = " + sqlLiteral(courseId) +" order by begin_time desc ";
        List<Homework> hwList = execute(Homework.class, sql);
        initHWStatus(hwList);
        if(hwList == null)hwList = Collections.emptyList();
        return hwList;
    }

    @Override
    public int getCurentHWListCount(String courseId) {
        String statusStr = " status < 2 and paper_status < 3 and end_time >= "+ getTime();
        String sql = "SELECT h.*  from homework h  where ifdeleted = 0 and  "+statusStr +
                " and course_id = " + sqlLiteral(courseId);
        return execute(Homework.class, sql).size();
    }

    /**
     * Sets download state per homework. It is 4 when the homework directory exists on disk, 1 when
     * DownloadMgr reports the id as waiting, and 0 otherwise. A homework that exists on disk gets
     * 4 even if it is also queued.
     */
    private void initHWStatus(List<Homework> hwList){
        if(hwList == null || hwList.size() == 0)return;
        for(Homework hwInfo : hwList){
            if(FileHelper.isCheckFileExists(HwFileUtils.getHomeworkDir(hwInfo.getHomeworkId()))){
                hwInfo.setDownstate(4);
            }else{
               boolean checkWait = DownloadMgr.checkWaitingDownload(hwInfo.getHomeworkId());
               if(checkWait)hwInfo.setDownstate(1);
               else hwInfo.setDownstate(0);
            }
        }
    }
    @Override
    public void deleteHomework(final Homework homework, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("homeworkDelV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("testid", homework.getHomeworkId());
                // The student id comes from the signed-in user in IAuthMgr, converted to text.
                params.put("studentid", ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid() + "");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("homeworkDel result" + response);
                String homeworkDir = HwFileUtils.getHomeworkDir(homework.getHomeworkId());
                FileHelper.deleteDir(homeworkDir);
                homework.setIfdeleted(Homework.HAS_DELETED);
                homework.setEditTime(TimeUtils.getDateTimeStringInSeconds(TimeUtils.getCurrentTimeInSeconds()));
                WhereBuilder where = WhereBuilder.b("homework_id", "==", homework.getHomeworkId());
                // Two update calls, each naming one column and sharing the same homework_id
                // condition.
                update(homework, where, "ifdeleted");
                update(homework, where, "edit_time");
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                super.onResponse(e, response);
                // The callback gets the response code with a fixed success message. It is skipped
                // when callBack is null.
                if(callBack != null) callBack.onResult(e.getCode() ,"删除成功！");
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Negative codes are turned into a message by HttpMsg.coverMsg. Non-negative codes
                // use the server's info text.
                if(callBack != null) callBack.onResult(error.getCode() , error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) :error.getInfo());
            }
        });
    }

    @Override
    public void updateHWStatus(Homework hw) {
        // Only the status column is named. The same one-column pattern is used for submit_time and
        // stay_time in the methods below.
        update(hw,"status");
    }

    @Override
    public void updateHWSubmitTime(Homework hw) {
        update(hw,"submit_time");
    }

    @Override
    public Homework findById(String homeworkId) {
        return findById(Homework.class,homeworkId);
    }

    @Override
    public void updateHWStayTime(Homework hw) {
        update(hw,"stay_time") ;
    }

    @Override
    public void onTestStart(Homework homework) {
        homework.setStartTime(com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInMillis());
        update(homework,"start_time","stay_time","status");
        final HomeworkTestStartLog startLog = new HomeworkTestStartLog(homework);
        submitStartTest(startLog);
    }

    /**
     * The result is not stored or retried. Both a non-zero code and a request failure are only
     * logged, together with the startLog fields.
     */
    private void submitStartTest(final HomeworkTestStartLog startLog) {
        HttpMgrV10.getString("uploadTestingStartV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("studentid", ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid() + "");
                params.put("testid", startLog.getTestid());
                params.put("paperid", startLog.getPaperid());
                params.put("testno", startLog.getTestno());
                params.put("spid", startLog.getSpid());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                if (e.getCode() != 0)
                    Logger.error("submitStartTest :" + startLog.toString() + response);
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.error("submitStartTest error :" + startLog.toString());
            }
        });
    }

    @Override
    public void logMediaStatisData(MediaLog stat) {
        logMgr.saveOneTask(stat.getGuid(), stat);
        submitMedialogToServer();
    }

    @Override
    public void loadPages(final HomeworkTestData testData,final CommonCallBack<List<PageData>> pageDataCallback, final CommonCallBack<List<AnswerCardData>> cardCallBack) {
        HomeworkEngineHelper helper = new HomeworkEngineHelper();
        helper.doPrepareData(testData.d);
        //显示pageDatas
        List<PageData> pDatas = helper.getPageDatas();
        // Pages are filtered and, in model 1, shuffled before display. See sortPageData below.
        final List<PageData> pageDatas = sortPageData(testData, pDatas);
        if (pageDataCallback != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    pageDataCallback.onResult(0, pageDatas);
                }
            });
        }
        //初始化答题卡
        List<AnswerSheet> sheetDatas = helper.getAnswerSheetDatas();
        final List<AnswerCardData> cardDatas = new ArrayList<AnswerCardData>();
        if (sheetDatas != null) {
            int j = 0;
            for (AnswerSheet sheetData : sheetDatas) {
                if(sheetData.getType() == -1) continue;
                if (-2 != sheetData.getType() && sheetData.getType() != -3) {
                    sheetData.setqNum("" + (++j));
                }
                AnswerCardData cardData = new AnswerCardData();
                cardData.setSheetData(sheetData);
                cardDatas.add(cardData);
            }
        }
        //初始化答题卡
        if (cardCallBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    cardCallBack.onResult(0, cardDatas);
                }
            });
        }
    }

    @Override
    public void loadPages(HomeworkTestData testData, final IDetailCallBack callBack) {
        loadPages(testData, new CommonCallBack<List<PageData>>() {
            @Override
            public void onResult(int code, List<PageData> result) {
                if (callBack != null)
                    callBack.showPages(result);
            }
        }, new CommonCallBack<List<AnswerCardData>>() {
            @Override
            public void onResult(int code, List<AnswerCardData> result) {
                if (callBack != null)
                    callBack.initAnswerSheet(result);
            }
        });
    }

    /**
     * Same paging rules as the HomeworkTestData overload below, but with the homework and model
     * passed in directly.
     */
    private List<PageData> sortPageData(Homework homework, int model, List<PageData> pDatas) {
        //从头开始需要进行顺序映射的范围
        List<PageData> sortPDatas;
        if (model == 1 && homework.getXotParamObj() != null &&  1 != homework.getXotParamObj().getQuestion_render_type() ){
            sortPDatas = new ArrayList<PageData>();
            List<PageData> subPDatas = new ArrayList<PageData>();
            for(int i = 0  , j = 0 ; i < pDatas.size() ; i++){
                PageData p = pDatas.get(i);
                if(-1 == p.getType()) {
                    if (p.getBottomDatas() !=null) j += p.getBottomDatas().size();
                    sortPDatas.add(p);
                }
                else if(-2 == p.getType()){
                }else {
                    subPDatas.add(p);
                    if( (i+1) == pDatas.size()
                            ||((i+1) < pDatas.size() && (-1 == pDatas.get(i+1).getType() || -2 == pDatas.get(i+1).getType()))
                            ){
                        // Collections.shuffle uses its default random source, so the question
                        // order can change on every call.
                        Collections.shuffle(subPDatas);
                        for(PageData pd : subPDatas ){
                            if ( pd.getTopData() !=null ){
                                j++;
                                BaseQuestion question  = pd.getTopData().getQuestion();
                                question.setQuestionNo(""+j);
                                pd.getTopData().build();
                            }
                        }
                        sortPDatas.addAll(subPDatas);
                        subPDatas.clear();
                    }
                }
            }
        }
        else {
            //模拟考试和查看，不需要顺序映射的场景
            sortPDatas = new ArrayList<PageData>();
            for(int i = 0 ; i < pDatas.size() ;i++){
                PageData p = pDatas.get(i);
                if(-2 != p.getType()){
                    sortPDatas.add(p);
                }
            }
        }
        return  sortPDatas;
    }

    /**
     * In model 1, unless the homework's xot param has render type 1, type -1 pages keep their
     * place and advance counter j by their bottom-data count, and type -2 pages are dropped. Runs
     * of other pages are shuffled when the next page is -1 or -2 or the list ends. Pages with top
     * data are then renumbered from j and rebuilt. In every other case only -2 pages are dropped
     * and the order is kept.
     */
    private List<PageData> sortPageData(HomeworkTestData testData,List<PageData> pDatas) {
        Homework homework = testData.homework;
        //从头开始需要进行顺序映射的范围
        List<PageData> sortPDatas;
        if (testData.model == 1 && homework.getXotParamObj() != null &&  1 != homework.getXotParamObj().getQuestion_render_type() ){
            sortPDatas = new ArrayList<PageData>();
            List<PageData> subPDatas = new ArrayList<PageData>();
            for(int i = 0  , j = 0 ; i < pDatas.size() ; i++){
                PageData p = pDatas.get(i);
                if(-1 == p.getType()) {
                    // Example: -1 with 2 bottom items, q, q, -2, q. This gives j = 2, then the two
                    // shuffled questions are numbered 3 and 4, the -2 page is dropped, and the
                    // last question is numbered 5.
                    if (p.getBottomDatas() !=null) j += p.getBottomDatas().size();
                    sortPDatas.add(p);
                }
                else if(-2 == p.getType()){
                }else {
                    subPDatas.add(p);
                    if( (i+1) == pDatas.size()
                            ||((i+1) < pDatas.size() && (-1 == pDatas.get(i+1).getType() || -2 == pDatas.get(i+1).getType()))
                            ){
                        Collections.shuffle(subPDatas);
                        for(PageData pd : subPDatas ){
                            if ( pd.getTopData() !=null ){
                                j++;
                                BaseQuestion question  = pd.getTopData().getQuestion();
                                question.setQuestionNo(""+j);
                                // build is called again after setQuestionNo, so the top data takes
                                // the new number.
                                pd.getTopData().build();
                            }
                        }
                        sortPDatas.addAll(subPDatas);
                        subPDatas.clear();
                    }
                }
            }
        }
        else {
            //模拟考试和查看，不需要顺序映射的场景
            sortPDatas = new ArrayList<PageData>();
            for(int i = 0 ; i < pDatas.size() ;i++){
                PageData p = pDatas.get(i);
                if(-2 != p.getType()){
                    sortPDatas.add(p);
                }
            }
        }
        return  sortPDatas;
    }

    /**
     * Takes one pending MediaLog and marks it running. A lesson id that is present and not
     * "NoLession" selects submitViewLogV10 with lesson fields. Otherwise testingLogV10 is used
     * with the shorter field set. Success marks the log complete and calls this method again to
     * send the next one. Failure marks it failed and ends the chain.
     */
    private void submitMedialogToServer() {
        final MediaLog log = logMgr.getOneTask(MediaLog.class);
        if (log == null) {
            Logger.debug("submit ldx exercise task run over ...");
            return;
        } else {
            logMgr.updateStateRunning(log.getGuid());
        }
        final String urlConfig;
        // Parameters are filled before the request so initParams only copies them. The map is
        // final so the anonymous request can capture it.
        final Map<String, String> params = new HashMap<String, String>();
        if (!StringUtils.isEmptyOrNull(log.getLenssonId()) && !"NoLession".equals(log.getLenssonId())) {
            urlConfig = "submitViewLogV10";
            params.put("student_uuid", log.getUuid());
            params.put("lesson_id", log.getLenssonId());
            params.put("test_id", log.getTestid());
            params.put("class_id", log.getClassid());
            params.put("logid", log.getGuid());
            params.put("logtype", log.getLogtype() + "");
            params.put("start_time", log.getStarttime() + "");
            params.put("end_time", log.getEndtime() + "");
            params.put("start_sec", log.getLogtime1() + "");
            params.put("end_sec", log.getLogtime2() + "");

        } else {
            urlConfig = "testingLogV10";
            params.put("student_uuid", log.getUuid());
            params.put("logid", log.getGuid());
            params.put("classid", log.getClassid());
            params.put("testid", log.getTestid());
            params.put("logtime1", log.getLogtime1() + "");
            params.put("logtime2", log.getLogtime2() + "");
            params.put("logtype", log.getLogtype() + "");
        }
        HttpMgrV10.getString(urlConfig, new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> postParams) {
                postParams.putAll(params);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("submitMedialogToServer result:" + response);
                logMgr.updateStateComplate(log.getGuid());
                Logger.debug("submitMedialogToServer success guid : " + log.getGuid());
                // The call from the success handler continues the drain until getOneTask returns
                // null.
                submitMedialogToServer();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                logMgr.updateStatefailed(log.getGuid(),e.getCode(),e.getInfo());
                Logger.warn("submitMedialogToServerlog error  code: " + e.getCode() + " - " + e.toString());
            }
        });
    }

    @Override
    public void getDownInfoByPaperId(final String paperId, final CommonCallBack<UrlPaperDownInfo> callBack) {
        HttpMgrV10.getString("getPaperDownInfo", new RequestCommon<UrlPaperDownInfo>() {
            @Override
            public void initParams(Map<String, String> postParams) {
                postParams.put("paperId", paperId);
            }

            @Override
            public UrlPaperDownInfo hanleResponse(ErrInfo e, String response) {
                return JSON.parseObject(response, UrlPaperDownInfo.class);
            }

            @Override
            public void onResponse(ErrInfo e, UrlPaperDownInfo info) {
                callBack.onResult(e.getCode(), e.getInfo(), info);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                callBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(),null);
                Logger.warn("getPaperDownInfo error  code: " + e.getCode() + " - " + e.toString());
            }
        });

    }

    /**
     * Returns today's date from getDateStringY_M_D, wrapped in single quotes so it can be joined
     * straight into SQL. NTP seconds are multiplied by 1000 to give milliseconds.
     */
    public String getTime() {
        return "'" + TimeUtils.getDateStringY_M_D(com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInSeconds() * 1000L) + "'";
    }

    @Override
    public void loadTeacherCourseHomeList(final String courseId, final int status, final String lableId) {
        HttpMgrV10.getString("getCourseTeacherHomeworkList", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("testStatus", status+"");
                PagerUtil.defaultPage(params);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug(" get list of homework "+response);
                String data = PagerUtil.parse(response, "getCourseTeacherHomeworkList");
                List<UrlCourseHomework> homeworkList = JSON.parseArray(data, UrlCourseHomework.class);
                List<Homework> wHomeworks = new ArrayList<Homework>();
                for (UrlCourseHomework h : homeworkList){
                    wHomeworks.add(h.getCourseHomework());
                }
                saveOrUpdateAll(wHomeworks);
                RefreshViewLogicUtil.updateRefreshTimeByLabel(lableId);
                EventBusUtils.post(new HwsUpdateEvent(e.getCode(), e.getInfo()));
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new HwsUpdateEvent(error.getCode(), error.getInfo()));
            }
        });
    }

    @Override
    public void publishCourseHome(final String testid) {
        HttpMgrV10.postString("publishCourseHome", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initParams(params);
                params.put("testId",testid);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Homework homework = new Homework();
                homework.setHomeworkId(testid);
                homework.setPaperStatus(2);
                update(homework, "paper_status");
                EventBusUtils.post(new HwsPublishEvent(e.getCode(), e.getInfo()));
                return null;
            }
            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new HwsPublishEvent(e.getCode(), e.getInfo()));
            }
        });
    }

    @Override
    public void canclePublishCourseHome(final String testid) {
        HttpMgrV10.postString("canclePublishCourseHome", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initParams(params);
                params.put("testId",testid);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Homework homework = new Homework();
                homework.setHomeworkId(testid);
                homework.setPaperStatus(1);
                update(homework, "paper_status");
                EventBusUtils.post(new HwsPublishEvent(e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new HwsPublishEvent(e.getCode(), e.getInfo()));
            }
        });
    }

    @Override
    public void finishCourseHome(final String testId, final Integer courseId) {
        HttpMgrV10.postString("finishCourseHome", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initParams(params);
                params.put("testId", testId);
                params.put("courseId",courseId+"");
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                updatePaperStatus(testId, 3);
                EventBusUtils.post(new HwsFinishEvent(e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new HwsFinishEvent(e.getCode(), e.getInfo()));
            }

        });
    }

    @Override
    public void loadCourseHomeInfo(final String homeworkId, final CommonCallBack<HomeworkInfo> callBack) {
        HttpMgrV10.postString("loadCourseHomeInfo", new RequestCommon<HomeworkInfo>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initParams(params);
                params.put("testId", homeworkId);
            }

            @Override
            public HomeworkInfo hanleResponse(ErrInfo e, String response) {
                UrlHomeworkInfo homeworkInfo = JSON.parseObject(response,UrlHomeworkInfo.class);
                callBack.onResult(0,homeworkInfo.getHomeworkInfo());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                callBack.onResult(-1,null);
            }
        });
    }

    /**
     * Builds a Homework holding only the id and the new paper status, then names paper_status as
     * the single column to update.
     */
    private void updatePaperStatus(String testId, Integer paperStatus){
        Homework homework  = new Homework();
        homework.setHomeworkId(testId);
        homework.setPaperStatus(paperStatus);
        update(homework,"paper_status");
    }

}
