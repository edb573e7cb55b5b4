/*
 * Runs a stored queue of speech-scoring jobs through the asynchronous scoring engine, one job at a
 * time. Callers save an AsecSessionModel row with addToAsecQueue or look one up with
 * findByRecordId, and both paths end in startAsecQueue, which picks a row, marks it STATE_SCORING
 * and hands an AsecSession to the engine. The engine reports back through the listener set in the
 * constructor. On state 4 the recording is uploaded, buildResult stores the result JSON and then
 * schedules the next startAsecQueue. On state -1 the row is marked STATE_ERROR and a dialog is
 * shown. The static isScoring flag, shared by every instance, keeps a second job from starting
 * while one is in flight.
 */
package com.up366.mobile.book.helper.recorder;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.asecmgr.ISpeechStatCallBack;
import com.up366.asecengine.englishengine.AsecEngineAsyncHelper;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.dialog.DialogOkCancleV2;
import com.up366.mobile.common.event.PhoneState;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class SpeechAsyncHelper {
    private AsecEngineAsyncHelper engineHelper;
    /**
     * Shared by all instances. startAsecQueue sets it when it claims a job, and buildResult,
     * showGlobalDialog, addToAsecQueue and the empty-queue branch clear it.
     */
    private static boolean isScoring;

    public SpeechAsyncHelper(Context context) {
        if (engineHelper == null) {
            engineHelper = AsecEngineAsyncHelper.create(context);
        }
        engineHelper.setOnStateChangeListener(new ISpeechStatCallBack() {

            private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

            // Dispatches on the engine's state value: 0 calls
            // RecordResultHelper.updateRecordStart, 5 calls updateRecordOver and logs, -1 is
            // handled as a failure and 4 as a finished score; any other value is ignored.
            @Override
            public void onMediaStateResult(AsecSession session, int state) {
                Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - onMediaStateResult:" + state);
                if (state == 0) {
                    RecordResultHelper.updateRecordStart();
                } else if (state == -1) {
                    RecordResultHelper.updateRecordOver();
                    AsecSessionModel model = Auth.cur().db().findById(AsecSessionModel.class, session.getRecordId());
                    // With no matching row there is nothing to mark, so only the flag is cleared;
                    // no new queue run is scheduled here.
                    if (model == null) {
                        isScoring = false;
                        return;
                    }
                    // Only a record currently being scored (STATE_SCORING) is marked failed. It moves to
                    // STATE_ERROR and its error count goes up by one, which lowers its priority in the
                    // queue query.
                    if (model.getState() != AsecSessionModel.STATE_SCORING) {
                        return;
                    }
                    model.setState(AsecSessionModel.STATE_ERROR);
                    model.setErrCount(model.getErrCount() + 1);
                    Auth.cur().db().saveOrUpdate(model);
                    // The engine's code picks the dialog text: -1 gets one message, -3 and -5
                    // share another, and anything else gets a generic one. isScoring stays true
                    // until showGlobalDialog clears it, so no further job starts while the dialog
                    // is up.
                    switch (session.getCode()) {
                        case -1:
                            showGlobalDialog("（AX02）评分资源加载失败。请联系助教老师");
                            break;
                        case -3:
                        case -5:
                            showGlobalDialog("（AX01）存储空间不足，无法完成评分。\n请退出，清理存储空间后重试。\n尽可能卸载不用的App；删除无用的图片和视频。");
                            break;
                        default:
                            showGlobalDialog("（AX03）未知错误。请重启设备，然后重新进入");
                            break;
                    }
                } else if (state == 5) {
                    RecordResultHelper.updateRecordOver();
                    Logger.info("TAG - SpeechAsyncHelper - onMediaStateResult - RECORD_STATE_FORCE_OVER");
                } else if (state == 4) {
                    int type = session.getType();
                    // Only engine types 3, 4 and 5, the values startAsecQueue maps stored types 0,
                    // 1 and 2 into, are turned into a stored result.
                    if (type == 3 || type == 4 || type == 5) {
                        final JSONObject startResult = new JSONObject();
                        float score = 0.0f;
                        // A missing or malformed JSON result leaves the score at 0. A parse
                        // failure is reported and the engine log uploaded, but the result is still
                        // stored. Example: {"score":85,"isReject":1} yields 0, while isReject 0
                        // keeps 85.
                        if (!StringUtils.isEmptyOrNull(session.getJsonResult())) {
                            try {
                                JSONObject json = JSONObject.parseObject(session.getJsonResult());
                                score = json.getFloatValue("score");
                                boolean isReject = json.getIntValue("isReject") == 1;
                                if (isReject) {
                                    score = 0;
                                }
                            } catch (Exception e) {
                                OpLog.report("ERROR_ASES_JSON_FORMAT", "session:" + session.toString());
                                Logger.error("TAG - SpeechAsyncHelper - onMediaStateResult - json:" + session.getJsonResult(), e);
                                RecordResultHelper.uploadEngineLog(session);
                            }
                        }
                        final String htmlResult = session.getHtmlResult().replaceAll("'", "\\'");
                        final float finalScore = score;
                        // upload the recording, then store the scoring result
                        TaskUtils.postGlobleTask(() ->
                                Auth.cur().fileMgr().save(session.getWavPath(), ".mp3", "up366", info -> {
                                    RecordResultHelper.saveEngineLog(info.getObjectId(), session);
                                    startResult.put("code", 0);
                                    startResult.put("recordId", session.getRecordId());
                                    startResult.put("result", htmlResult);
                                    startResult.put("score", finalScore);
                                    // score and score100 both carry the same value.
                                    startResult.put("score100", finalScore);
                                    startResult.put("uploadURL", info.getUrl());
                                    startResult.put("durationInMs", session.getDuration());
                                    buildResult(session, startResult);
                                }));
                    }
                }
            }
        });
    }

    /**
     * Shows a blocking failure dialog only when the foreground activity is a BookStudyActivity or
     * ExerciseHtmlActivity. There, isScoring is cleared only after the user presses the exit
     * button, 100 ms later and just before that activity is finished. For any other activity no
     * dialog is shown and the flag is cleared at once. Neither branch schedules startAsecQueue.
     */
    final void showGlobalDialog(String message) {
        final Context currentAct = GB.get().getCurrentActivity();
        if (currentAct instanceof BookStudyActivity || currentAct instanceof ExerciseHtmlActivity) {
            EventBusUtilsUp.post(new PhoneState(1));
            DialogOkCancleV2.create(currentAct).setCancelable(false).title("评分失败").message(message).hideCancel()
                    .ok("退出", v -> {
                        TaskUtils.postLazyTaskGloble("SpeechAsyncHelper", 100, () -> {
                            isScoring = false;
                            if (currentAct instanceof BookStudyActivity) {
                                ((BookStudyActivity) currentAct).finish();
                            } else if (currentAct instanceof ExerciseHtmlActivity) {
                                ((ExerciseHtmlActivity) currentAct).finish();
                            }
                        });

                    }).show();
        } else {
            isScoring = false;
        }
    }

    /**
     * Stores the finished result on the row and restarts the queue. With cbType 1 the result field
     * holds the engine's raw JSON instead of the HTML result, and the whole object, including
     * uploadURL and score, is saved as a JSON string.
     */
    final void buildResult(AsecSession session, final JSONObject object) {
        AsecSessionModel model = Auth.cur().db().findById(AsecSessionModel.class, session.getRecordId());
        // If the row was removed meanwhile, for example by deleteByRecordId, nothing is stored,
        // but the flag is still cleared and the next job is scheduled.
        if (model == null) {
            isScoring = false;
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    Thread.sleep(100);
                    startAsecQueue(null);
                }
            });
            return;
        }
        if (model.getCbType() == 1) {
            object.put("result", session.getJsonResult());
        }
        model.setResult(object.toJSONString());
        // STATE_SUCCESS marks the record as finished. The queue query excludes it from then on.
        model.setState(AsecSessionModel.STATE_SUCCESS);
        Auth.cur().db().saveOrUpdate(model);
        Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - score success : " + model.getRecordId());
        // The flag must be cleared before the posted run, otherwise startAsecQueue would return at
        // once.
        isScoring = false;
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                Thread.sleep(100);
                startAsecQueue(null);
            }
        });
    }

    /**
     * Saves or replaces the row for this recordId and schedules a queue run. The lookup happens
     * before the save, so it sees the previously stored row. If that copy was being scored, the
     * engine is stopped and the flag cleared so the replacement can be picked up.
     */
    public void addToAsecQueue(final AsecSessionModel model) {
        Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - duration : " + model.getDuration());
        final List<AsecSessionModel> models = Auth.cur().db().
                find(AsecSessionModel.class, WhereBuilder.b("record_id", "=", model.getRecordId()));
        Auth.cur().db().saveOrUpdate(model);
        if (models.size() > 0 && models.get(0).getState() == AsecSessionModel.STATE_SCORING) {
            isScoring = false;
            engineHelper.forceStopAll();
        }
        TaskUtils.postGlobleTask(() -> {
            Thread.sleep(100);
            startAsecQueue(null);
        });
    }

    /**
     * synchronized serializes calls on this instance, while isScoring claims the single scoring
     * slot: the first caller sets it and later callers return until it is cleared. Any path that
     * claims the slot and then returns without starting the engine must clear it again, as the
     * empty-queue branch does.
     */
    private synchronized void startAsecQueue(String startRecordId) {
        if (isScoring) {
            return;
        } else {
            isScoring = true;
        }
        AsecSessionModel startModel = null;
        // A given recordId is tried first; if no row matches, it falls back to the normal query
        // below.
        if (!StringUtils.isEmptyOrNull(startRecordId)) {
            //启动上次中断的。
            final List<AsecSessionModel> models = Auth.cur().db().find(AsecSessionModel.class, WhereBuilder.b("record_id", "=", startRecordId));
            if (models.size() > 0) {
                startModel = models.get(0);
            }
        }
        //get most fit model to score
        if (startModel == null) {
            // Without a resumed record, this picks an unfinished record (state not STATE_SUCCESS) with fewer
            // than 5 errors, taking the fewest errors first. A record that has failed 5 times is
            // never picked again by this query.
            final List<AsecSessionModel> models = Auth.cur().db().find(AsecSessionModel.class, WhereBuilder.b("state", "!=", AsecSessionModel.STATE_SUCCESS).and("err_count", "<", 5), new DbMgr.OrderBy("err_count"));
            if (models.size() > 0) {
                startModel = models.get(0);
            }
        }
        if (startModel == null) {
            Logger.info("TAG - SpeechAsyncHelper - 待评分队列已空");
            isScoring = false;
            return;
        }
        // The record is marked as being scored (STATE_SCORING) before the engine starts. A failure
        // callback only acts on records in this state.
        startModel.setState(AsecSessionModel.STATE_SCORING);
        Auth.cur().db().update(startModel);
        int tfType = startModel.getType();
        String scoreId = startModel.getNetFiles();
        // map the stored type to the engine's session type
        switch (startModel.getType()) {
            case 0:
                tfType = 3;
                break;
            case 1:
                tfType = 4;
                break;
            case 2:
                tfType = 5;
                scoreId = SpeechRecordHelper.findPsdataDir(scoreId);
                break;
            default:
                break;
        }
        if (tfType != startModel.getType()) {
            Logger.info("TAG - SpeechAsyncHelper - startAsecQueue - compat result : type:" + tfType + " net:" + scoreId
                    + " rawType:" + startModel.getType() + " rawNet:" + startModel.getNetFiles());
        }
        AsecSession session = new AsecSession(startModel.getRecordId(), tfType, scoreId, startModel.getWavPath(), false);
        session.setDuration(startModel.getDuration());
        List<KeyValue> keyValues = new ArrayList<>();
        // params is a JSON array of objects with key and value, so [{"key":"a","value":"1"}]
        // becomes one KeyValue. With empty params no session params are set.
        if (!StringUtils.isEmptyOrNull(startModel.getParams())) {
            JSONArray ret = JSON.parseArray(startModel.getParams());
            for (int i = 0; i < ret.size(); i++) {
                JSONObject json = ret.getJSONObject(i);
                KeyValue kv = new KeyValue(json.getString("key"), json.getString("value"));
                keyValues.add(kv);
            }
            session.setSessionParams(keyValues);
        }
        engineHelper.startTestSession(session);
    }

    /**
     * Returns the stored row for recordId, or null if there is none, and as a side effect may
     * start scoring it.
     */
    AsecSessionModel findByRecordId(String recordId) {
        final List<AsecSessionModel> models = Auth.cur().db().find(AsecSessionModel.class, WhereBuilder.b("record_id", "=", recordId));
        if (models.size() == 0) {
            return null;
        }
        AsecSessionModel model = models.get(0);
        if (model != null) {
            // A retry is only started when nothing is being scored and the record has no final
            // result yet (STATE_SUCCESS).
            if (!isScoring && model.getState() != AsecSessionModel.STATE_SUCCESS) {
                Logger.info("TAG - SpeechAsyncHelper - re try scoring : " + recordId + " errorCount:" + model.getErrCount());
                // A record in STATE_ERROR with more than 5 errors is not forced back in. The queue
                // just continues with whatever the normal query selects.
                if (model.getErrCount() > 5 && model.getState() == AsecSessionModel.STATE_ERROR) {
                    startAsecQueue(null);
                } else {
                    startAsecQueue(recordId);
                }
            }
        }
        return model;
    }

    /**
     * Removes every row with this recordId. A result callback that arrives later for it finds no
     * row in buildResult and just moves the queue on.
     */
    void deleteByRecordId(String recordId) {
        Auth.cur().db().delete(AsecSessionModel.class, WhereBuilder.b("record_id", "=", recordId));
    }
}
