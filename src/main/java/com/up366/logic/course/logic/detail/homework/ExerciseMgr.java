/*
 * Keeps a course's homework list and a finished homework's answers in step between the web service
 * and local storage. loadCourseHomeList fetches the list and merges each web entry's status with
 * the matching local row. It also clears local answer data for homework that was reopened, deletes
 * stale local rows, saves the web list and posts an HwsUpdateEvent. getFinishedHomeworkAnswer
 * downloads the answer and mark XML for one test, overwrites the local ExerciseData and tells the
 * callback whether the server's data differed. Both deliver their results asynchronously through
 * HttpMgrV10 request callbacks.
 */
package com.up366.logic.course.logic.detail.homework;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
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
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.homework.model.UrlAnswerDataOfTest;
import com.up366.logic.homework.logic.paper.ExcisePathMgr;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseMgr extends BaseMgr implements IExerciseMgr {
    public ExerciseMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void loadCourseHomeList(final String courseId, final int status, final String lableId) {

        HttpMgrV10.getString("getCourseHomeworkList", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("testStatus", "" + status);// 0:全部(包括已完成) 1:未完成
                PagerUtil.defaultPage(params);
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                String data = PagerUtil.parse(response, "getCourseHomeworkList");

                List<UrlCourseHomework> homeworkList = JSON.parseArray(data, UrlCourseHomework.class);
                List<Homework> webHWs = new ArrayList<Homework>();
                for (UrlCourseHomework h : homeworkList) {
                    webHWs.add(h.getCourseHomework());
                }

                List<Homework> localHWs = findAll(Selector.from(Homework.class)
                        .where("course_id", "=", courseId));
                // A null query result is replaced by an empty list, so the loops below need no
                // null checks.
                if (localHWs == null) localHWs = Collections.emptyList();

                // 更新和清除已完成的作业
                Map<String, Homework> localHWMap = new HashMap<String, Homework>();
                // Local rows are indexed by homework id, so each web entry finds its local copy in
                // one lookup. Web entries with no local row keep the web status as it is.
                for (Homework hw : localHWs) localHWMap.put(hw.getHomeworkId(), hw);
                for (Homework web : webHWs) {
                    // A negative web status only triggers a toast; the entry is still merged and
                    // saved.
                    if (web.getStatus() < 0)
                        ToastUtils.showToastMessage("作业“" + web.getHomeworkName() + "”状态异常！");

                    Homework local = localHWMap.get(web.getHomeworkId());
                    if (local == null) continue;
                    int localState = local.getStatus();
                    //　已公布成绩的作业以本地状态为准
                    if (localState == 5 || localState == 6) {
                        // Web statuses 2 and 3 still win over a local 5 or 6, and any other web
                        // status is replaced. For example, local 5 with web 4 is saved as 5, while
                        // local 6 with web 2 is saved as 2.
                        if (web.getStatus() != 3 && web.getStatus() != 2)
                            web.setStatus(localState);
                    }
                    //　已提交/重做，web重开则应该重新开始作业，清除本地作业备份
                    // 删除老师重开的作业在本地的答案xml文件
                    else if ((localState == 2 || localState == 3 || localState == 7) &&
                            (web.getStatus() == 0 || web.getStatus() == 1)) {
                        // Stay time, the speech data under the path manager's key, the mark data,
                        // the answer file and the upload records are all cleared together, so no
                        // part of the earlier attempt remains with the reopened homework.
                        web.setStayTime(0);

                        FileHelper.deleteFile(HwFileUtils.getHomeStuAnswerPath(web.getHomeworkId()));
                        ExcisePathMgr<String> pathMgr = new CourseHomePathMgr(web.getHomeworkId());
                        ContextMgr.getService(ISpeechMgr.class).saveData(pathMgr.getKey(), "");
                        web.setMarkData("");
                        // Upload records live in the log manager's store, so they are queried and
                        // deleted through ILogMgr rather than through this manager.
                        List<HwUploadInfo> infos = ContextMgr.getService(ILogMgr.class).findAll(Selector.from(HwUploadInfo.class).where("homework_id", "=", web.getHomeworkId()));
                        if (infos != null && infos.size() > 0) {
                            ContextMgr.getService(ILogMgr.class).deleteAll(infos);
                        }
                    }
                    // 其他情况则要更新本地状态
                    else {
                        // In this branch the web status is kept unless a later check replaces it.
                        // A web 2 or 3 over a local 0 or 1 is accepted, and so is any web 3.
                        // Example: local 1 with web 4 is saved as 1, and local 4 with web 0 is
                        // saved as 4.
                        if ((web.getStatus() == 2 || web.getStatus() == 3) &&
                                (local.getStatus() == 0 || local.getStatus() == 1)) {
                            continue;

                        } else if (web.getStatus() == 3) {
                            continue;
                        }
                        // 状态一致则不处理
                        if (web.getStatus() == localState) continue;
                        // 旧版本作业不处理
                        if (localState == 7) continue;
                        // 从未开始的作业，不用更新状态，否则会导致答案被清除
                        if (localState == 1 || web.getStatus() == 0)
                            web.setStatus(localState);

                        // 其余未知的状态组合记录错误
                        else if (!((localState == 0 && web.getStatus() > localState)
                                || (localState == 3 && web.getStatus() == 2))) {
                            // Reached only for combinations not handled above, such as local 2
                            // with web 4; local 0 with a higher web status and local 3 with web 2
                            // are accepted silently. Unless the log level is error-only, this
                            // throws and stops the whole response handling. At error level it logs
                            // and reports to Umeng analytics, and the web status is kept.
                            String err = "localState " + localState + "  web status "
                                    + web.getStatus() + " homeworkName " + web.getHomeworkName();
                            if (Logger.LOG_LEVEL != LogLevel.LogLevelError) {
                                throw new IllegalStateException("未知状态！！！ 请检查。。。");
                            }
                            Logger.error(err);
                            MobclickAgent.reportError(GB.getCallBack().getContext(), new IllegalStateException(err));
                        }
                    }
                }

                // 网上仍有的、已完成的作业不删除，未完成列表时不删除本地作业，其余从本地删除
                for (Homework homework : webHWs) localHWMap.remove(homework.getHomeworkId());
                // After these removals the map holds only local rows that are missing from the web
                // reply and not finished. The loop below empties the map when status is 1, so a
                // list of unfinished homework never deletes anything.
                for (Homework hw : localHWs) if (hw.isFinished()) localHWMap.remove(hw.getHomeworkId());
                for (Homework hw : localHWs) {
                    if (status != 1) continue;
                    localHWMap.remove(hw.getHomeworkId());
                }
                // Every remaining value is deleted. With status 0, this removes a local unfinished
                // row the server no longer lists.
                deleteAll(Arrays.asList(localHWMap.values().toArray()));

                // The web list, with its merged statuses, is written after the deletions, updating
                // existing rows or inserting new ones.
                saveOrUpdateAll(webHWs);
                RefreshViewLogicUtil.updateRefreshTimeByLabel(lableId);
                EventBusUtils.post(new HwsUpdateEvent(error.getCode(), error.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Failures post the same event type, so listeners learn about both outcomes
                // through HwsUpdateEvent.
                EventBusUtils.post(new HwsUpdateEvent(error.getCode(), error.getInfo()));
            }
        });

    }

    /**
     * 获取已完成作业的答案xml文件
     * 用网上的答案xml、markData覆盖本地数据，两者不一样时回调通知
     */
    @Override
    public void getFinishedHomeworkAnswer(final HomeworkTestData testData, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("getAnswerDataOfTestV10", new RequestCommon<Boolean>() {
            @Override
            public void initParams(Map<String, String> params) {
                // The testno and spid values are fixed and sent unchanged on every call.
                params.put("testid", testData.homeworkId);
                params.put("paperid", testData.refPaperId);
                params.put("studentid", String.valueOf(AuthInfo.getUID()));
                params.put("testno", "1");
                params.put("spid", "0001");
            }

            @Override
            public Boolean hanleResponse(ErrInfo error, String response) {
                List<UrlAnswerDataOfTest> answerDatas = JSON.parseArray(response, UrlAnswerDataOfTest.class);
                boolean change = false;
                // An empty answer list leaves local data untouched and reports no change.
                if (answerDatas.size() > 0) {
                    UrlAnswerDataOfTest urlAnswerDataOfTest = answerDatas.get(0);
                    //更新本地数据
                    String oldAnswer = testData.d.getAnswerXml();
                    String oldMark = testData.d.getMarkXml();
                    // A change is flagged only when an old value exists and differs. A null local
                    // answer or mark never counts, so a first download with nothing stored locally
                    // returns false.
                    if ((null != oldAnswer && !oldAnswer.equals(urlAnswerDataOfTest.getAnswerData()))
                            || (null != oldMark && !oldMark.equals(urlAnswerDataOfTest.getMarkData()))) {
                        change = true;
                    }

                    testData.d.setAnswerXml(urlAnswerDataOfTest.getAnswerData());
                    testData.d.setMarkXml(urlAnswerDataOfTest.getMarkData());
                    testData.d.setAnswerTime(urlAnswerDataOfTest.getDuration() * 1000L);
                    // endTime and testScore are parsed from strings. Non-numeric text throws
                    // NumberFormatException before save runs.
                    testData.d.setSubmitTime(Long.parseLong(urlAnswerDataOfTest.getEndTime()));
                    testData.d.setScore(Float.parseFloat(urlAnswerDataOfTest.getTestScore()));
                    testData.d.save();
                }
                return change;
            }

            @Override
            public void onResponse(ErrInfo error, Boolean data) {
                super.onResponse(error, data);
                // On a change the callback gets the response code; with no change it always gets 1
                // together with the info text.
                if (data) {
                    callBack.onResult(error.getCode(), error.getInfo());
                } else {
                    callBack.onResult(1, error.getInfo());
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                Logger.error("get home data error" + error.getCode() + error.getInfo());
                // Errors are logged, and the callback receives the error's code and info
                // unchanged.
                callBack.onResult(error.getCode(), error.getInfo());
            }
        });
    }

}
