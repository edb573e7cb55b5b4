/*
 * Turns the open exercise into a folder, a database key and a loaded record. init must come first,
 * since every other method reads dataHolder. getResourceDir chooses the paper folder by exercise
 * type, and getExerciseId builds the record key. initExerciseData loads or creates the
 * ExerciseData, fills in paper.xml and correctAnswer.xml from that folder, and for a homework
 * report overlays the server's answers. For MyLab, fetchMyLabPaper is run first so those files
 * exist. d and exerciseData are the same object and are set only in give, on the main thread.
 */
package com.up366.mobile.exercise;

import android.support.v4.app.FragmentActivity;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCode;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.exercise.model.ExerciseDataHolder;

/**
 * Data side of the answering engine: which exercise is open (dataHolder), where its paper lies,
 * the engine page to load, and the student's saved state of it (d, also reachable as
 * exerciseData), read from the user's database or made new. Page data is saved through DataHelper.
 */
public class ExerciseDataHelper extends DataHelper {
    public FragmentActivity context;
    public ExerciseDataHolder dataHolder;
    /**
     * d and exerciseData are null until give runs, and then both hold the same record.
     */
    public ExerciseData d;
    public ExerciseData exerciseData;

    public void init(FragmentActivity context, ExerciseDataHolder dataHolder) {
        this.context = context;
        this.dataHolder = dataHolder;
    }

    public boolean hasInit() {
        // This is true once init has run with non-null arguments; the other methods use dataHolder
        // without checking it.
        return context != null && dataHolder != null;
    }

    /**
     * The engine page; its parameters are asked from the page through the JS bridge.
     */
    public String getPath() {
        return "file://" + FileUtilsUp.join(AppFileUtils.getExerciseDir(), "index.html");
    }

    /**
     * The folder a homework paper is unzipped to, one per paper.
     */
    public String getHomeworkDir() {
        return FileUtilsUp.join(AppFileUtils.getHomeworkDir(), dataHolder.exerciseData.getString("paperId"));
    }

    private String getResourceDir() {
        // exerciseType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                // Homework and its report share the folder keyed by paperId, so the report reads
                // the paper files the homework used.
                return FileUtilsUp.join(getHomeworkDir(), "/");
            case "textbook":
                return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), dataHolder.exerciseData.getString("bookId"),
                        dataHolder.exerciseData.getString("contentChapterId"), "/");
            case "my_lab":
                // MyLab gets one folder per exercise id, so each parameter set has its own paper.
                // Other types share one folder per type name.
                return FileUtilsUp.join(AppFileUtils.getUserRootPath(), dataHolder.exerciseType, getExerciseId(), "/");
            default:
                return FileUtilsUp.join(AppFileUtils.getUserRootPath(), dataHolder.exerciseType, "/");
        }
    }

    /**
     * MyLab's paper for the chosen skill, difficulty and question type: asked from the server once
     * and kept in the exercise's folder, where initExerciseData reads it.
     */
    public void fetchMyLabPaper(ICallbackCode callback) {
        final String resourceDir = getResourceDir();
        // Only paper.xml is checked. When it exists the server is not asked, and the callback
        // fires at once on the calling thread.
        if (FileUtilsUp.isFileExists(FileUtilsUp.join(resourceDir, "paper.xml"))) {
            callback.onResult(ExerciseHtmlFragment.EXERCISE_FILE_DATA_OK);
            return;
        }
        Auth.cur().getMyLabMgr().getMyLabQuestions(dataHolder.exerciseData, (response, paper) -> {
            // With no paper, the server's message is shown, nothing is written, and the caller is
            // told the data still has to be fetched.
            if (paper == null) {
                ToastUtils.show(response.getInfo());
                callback.onResult(ExerciseHtmlFragment.EXERCISE_NEED_DOWNLOAD_OR_UPLOAD);
                return;
            }
            // The files are written off the main thread. The answers are written before the paper,
            // so a paper.xml that passes the check above has its correctAnswer.xml written before
            // it. The callback is posted back to the main thread.
            TaskUtils.postGlobleTask(() -> {
                FileUtilsUp.saveContentToFile(FileUtilsUp.join(resourceDir, "correctAnswer.xml"), paper.getString("answerData"));
                FileUtilsUp.saveContentToFile(FileUtilsUp.join(resourceDir, "paper.xml"), paper.getString("paperData"));
                TaskUtils.postMainTask(() -> callback.onResult(ExerciseHtmlFragment.EXERCISE_FILE_DATA_OK));
            });
        });
    }

    /**
     * Homework is kept per test and a textbook exercise per task; other exercises are kept per
     * set of parameters.
     */
    private String getExerciseId() {
        switch (dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                // A homework and its report use the same "A-" key and so read and write the same
                // database row.
                return "A-" + dataHolder.exerciseData.getString("testId");
            case "textbook":
                return "5-" + dataHolder.exerciseData.getString("taskId");
            default:
                // The key follows the text of the parameters' JSON. For example, type "x" with
                // data {"a":1} becomes "x-" plus the MD5 of that text, and any change in the text
                // gives a different record.
                return dataHolder.exerciseType + "-" + MD5.md5(dataHolder.exerciseData.toJSONString());
        }
    }

    /**
     * Reads the saved state of the open exercise off the main thread (a new one when there is
     * none, with the paper read from its folder; a homework report with the server's answers and
     * marks) and gives it back on the main thread.
     */
    public void initExerciseData(ICallbackCodeInfoObj<ExerciseData> callback) {
        // Both values are computed on the calling thread before the task is posted.
        final String exerciseId = getExerciseId();
        final String resourceDir = getResourceDir();
        TaskUtils.postGlobleTask(() -> {
            ExerciseData data = Auth.cur().db().findById(ExerciseData.class, exerciseId);
            if (data == null) {
                // A new record is not saved here; it is saved only in the report branch below or
                // by later callers.
                data = new ExerciseData(exerciseId, resourceDir);
            } else {
                // The stored folder is replaced with the one just computed for the current user
                // and type.
                data.setResourceDir(resourceDir);
            }
            // Files are read only while the record has no paper, so a record that already holds
            // paper text keeps it even if paper.xml changes.
            if (StringUtils.isEmptyOrNull(data.getPaperXml())) {
                data.setPaperXml(FileUtilsUp.getFileContent(FileUtilsUp.join(resourceDir, "paper.xml")));
                data.setStandardXml(FileUtilsUp.getFileContent(FileUtilsUp.join(resourceDir, "correctAnswer.xml")));
            }
            // data is reassigned above, so an effectively final copy is needed for the lambdas
            // below.
            final ExerciseData result = data;
            if (!"homework_report".equals(dataHolder.exerciseType)) {
                give(result, callback);
                return;
            }
            // A handed-in homework's report shows the answers and marks the server keeps; without
            // them (no network) it shows what was saved here.
            Auth.cur().homework().fetchUserAnswer(dataHolder.exerciseData.getString("testId"), (response, answer) -> {
                if (answer != null) {
                    result.setAnswerXml(answer.getAnswerData());
                    result.setMarkXml(answer.getMarkData());
                    // The duration is multiplied by 1000 to get milliseconds, as answerTime stores
                    // them; for example, 90 becomes 90000.
                    result.setAnswerTime(answer.getDuration() * 1000L);
                    result.setSubmitTime(answer.getEndTime());
                    result.setScore(answer.getTestScore());
                    // The record is saved only when the server returned answers, so the local copy
                    // then matches the server.
                    result.save();
                }
                // give runs whether or not answers came back, so the callback always arrives.
                give(result, callback);
            });
        });
    }

    private void give(ExerciseData result, ICallbackCodeInfoObj<ExerciseData> callback) {
        // Both fields are set on the main thread just before the callback, so the callback can
        // already read d. The code is always 0 and the info text is empty.
        TaskUtils.postMainTask(() -> {
            exerciseData = result;
            d = result;
            callback.onResult(0, "", result);
        });
    }
}
