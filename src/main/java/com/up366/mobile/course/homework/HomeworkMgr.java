/*
 * Keeps a local table of a course's homework in step with the server and publishes the lists as
 * HomeworkListRefresh events. fetchHomeworkList first posts the cached rows through
 * loadHomeworkList, then requests the server list. Its handleResponse merges that list with
 * pending BatchUploadLog upload tasks and with local seen-score flags, replaces the cached rows
 * for that course and status, and re-reads them sorted. updateHasFinishHomework and
 * updateHasSeeScore change a saved row and re-post the cached lists, while the last two requests
 * just parse a result and hand it to a callback.
 */
package com.up366.mobile.course.homework;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.HomeworkListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.homework.model.AnswerDataOfTest;
import com.up366.mobile.course.homework.model.PaperDownInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;

public class HomeworkMgr {
    private final Manager manager;
    private final DbMgr db;

    public HomeworkMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * Subscribers get one HomeworkListRefresh built from the local table and a second one after
     * the network call finishes.
     */
    public void fetchHomeworkList(int courseId, int testStatus) {
        loadHomeworkList(courseId, testStatus);

        RequestParams<List<HomeworkInfo>> params = new RequestParams<List<HomeworkInfo>>("http://school.edu-platform.example/client/homework/v2/list-of-student") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("testStatus", testStatus);
                // Only page 1 is requested, with a page size of 500, so one call covers at most
                // what fits in that page.
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<HomeworkInfo> handleResponse(Response response, String strResponse) {
                List<HomeworkInfo> list = ResponseUtil.parsePagerList(strResponse, HomeworkInfo.class);
                /**
                 *Solution:
                 * 1. Homework that was submitted offline and still has a pending upload task is shown with test status 1 (submitted);
                 * 2. The submitted homework is not reflected in the server (the task table is still in and the task content is saved), query the local database and add it to the list.
                 */
                for (HomeworkInfo hi : list) {
                    // Each server row is stamped with the requested status, because course_id and
                    // test_status are the key for the delete and re-read below.
                    hi.setTestStatus(testStatus);
                }

                // Pending upload tasks are indexed by ref key, and homework test ids are looked up
                // against that key; when keys repeat, the later task replaces the earlier.
                List<CommonLog> logList = manager.logMgr().getRawTaskList(BatchUploadLog.class);
                Map<String, BatchUploadLog> map = new HashMap<>();
                for (CommonLog log : logList) {
                    BatchUploadLog batchUploadLog = BatchUploadLog.fromSimple(log);
                    map.put(batchUploadLog.getRefKey(), batchUploadLog);
                }

                // For status 0, a homework with a pending upload is switched to status 1 before
                // saving. It is then stored under status 1, so it drops out of this status-0
                // result and shows up in the status-1 list.
                if (testStatus == 0) {
                    for (HomeworkInfo homework : list) {
                        if (map.get(homework.getTestId()) != null) {
                            homework.setTestStatus(1);
                        }
                    }
                } else {
                    // For other statuses, a local status-1 row the server did not return is kept
                    // only while its upload task is still pending. For example, a test submitted
                    // offline with its task queued stays in the list.
                    List<HomeworkInfo> localList = db.execute(HomeworkInfo.class, "select * from homework_info where course_id = %d and test_status = %d;", courseId, 1);
                    Map<String, HomeworkInfo> homeworkMap = new HashMap<>();
                    for (HomeworkInfo homework : list) {
                        homeworkMap.put(homework.getTestId(), homework);
                    }
                    for (HomeworkInfo homework : localList) {
                        if (homeworkMap.get(homework.getTestId()) == null && map.get(homework.getTestId()) != null) {
                            list.add(homework);
                        }
                    }
                }
                // Seen-score flags are copied before the delete, since the delete would otherwise
                // remove the rows that still carry has_see_score.
                updateDataByLocalField(list, testStatus);
                db.delete(HomeworkInfo.class, WhereBuilder.b("course_id", "==", courseId).and("test_status", "==", testStatus));
                db.saveOrUpdateAll(list);
                // The list is re-read rather than returned directly, so the result matches what is
                // stored: status 0 is ordered by end_time ascending and every other status by
                // publish_time newest first.
                return db.execute(HomeworkInfo.class, "select * from homework_info where course_id = %d and test_status = %d order by %s;", courseId, testStatus, testStatus == 0 ? "end_time" : "publish_time desc");
            }

            @Override
            public void onResponse(Response response, List<HomeworkInfo> list) {
                super.onResponse(response, list);
                // The response travels with the list, so subscribers can tell a failed request
                // from an empty one.
                EventBusUtilsUp.post(new HomeworkListRefresh(response, list));
            }
        };
        HttpUtilsUp.post(params);
    }

    // When updating the data fetched from the web, update hasSeeScore using the content that has been seen in the local database
    private void updateDataByLocalField(List<HomeworkInfo> list, int testStatus) {
        if (testStatus == 0) {
            return;
        }
        List<HomeworkInfo> localList = db.find(HomeworkInfo.class, WhereBuilder.b("has_see_score", "=", 1));
        Set<String> scoreSet = new HashSet<>();
        for (HomeworkInfo homework : localList) {
            scoreSet.add(homework.getTestId());
        }
        for (HomeworkInfo homework : list) {
            if (scoreSet.contains(homework.getTestId())) {
                homework.setHasSeeScore(true);
            }
        }
    }

    /**
     * Runs on a global background task and posts the rows without a response object.
     */
    private void loadHomeworkList(int courseId, int testStatus) {
        TaskUtils.postGlobleTask(() -> {
            List<HomeworkInfo> list = db.execute(HomeworkInfo.class, "select * from homework_info where course_id = %d and test_status = %d order by %s;", courseId, testStatus, testStatus == 0 ? "end_time" : "publish_time desc");
            EventBusUtilsUp.post(new HomeworkListRefresh(list));
        });
    }

    /**
     * Marks the stored homework as submitted, then reloads both the status-1 and the status-0
     * lists so it moves from one to the other.
     */
    public void updateHasFinishHomework(String testId) {
        TaskUtils.postGlobleTask(() -> {
            HomeworkInfo homeworkInfo = db.findById(HomeworkInfo.class, testId);
            // findById can return null for an id not in the table; there is no row to update then.
            if (homeworkInfo == null) {
                return;
            }
            homeworkInfo.setTestStatus(1);
            db.saveOrUpdate(homeworkInfo);
            loadHomeworkList(homeworkInfo.getCourseId(), 1);
            loadHomeworkList(homeworkInfo.getCourseId(), 0);
        });
    }

    /**
     * The parsed PaperDownInfo is passed to callBack after the base onResponse has run.
     */
    public void getDownInfoByPaperId(String paperId, ICallbackResponse<PaperDownInfo> callBack) {
        RequestParams<PaperDownInfo> params = new RequestParams<PaperDownInfo>("http://paper-api.edu-platform.example/client/paper/zipinfo") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("paperId", paperId);
            }

            @Override
            public PaperDownInfo handleResponse(Response response, String strResponse) {
                return ResponseUtil.parseObject(strResponse, PaperDownInfo.class);
            }

            @Override
            public void onResponse(Response response, PaperDownInfo downloadInfo) {
                super.onResponse(response, downloadInfo);
                callBack.onResult(response, downloadInfo);
            }
        };
        HttpUtilsUp.post(params);
    }

    public void fetchUserAnswer(String testid, ICallbackResponse<AnswerDataOfTest> callback) {
        // Both the test id and the current user's UID are sent, so the answer data is per user.
        RequestParams<AnswerDataOfTest> params = new RequestParams<AnswerDataOfTest>("http://paper-api.edu-platform.example/client/onlinemarking/alldata") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", testid);
                params.put("uid", Auth.UID());
            }

            @Override
            public AnswerDataOfTest handleResponse(Response response, String strResponse) {
                return ResponseUtil.parseObject(strResponse, AnswerDataOfTest.class);
            }

            @Override
            public void onResponse(Response response, AnswerDataOfTest answerDataOfTest) {
                callback.onResult(response, answerDataOfTest);
            }
        };
        HttpUtilsUp.post(params);
    }

    /**
     * Writes the row on the caller's thread and reloads only the status-1 list, which is the only
     * one carrying seen-score flags.
     */
    public void updateHasSeeScore(HomeworkInfo homeworkInfo) {
        db.saveOrUpdate(homeworkInfo);
        loadHomeworkList(homeworkInfo.getCourseId(), 1);
    }
}
