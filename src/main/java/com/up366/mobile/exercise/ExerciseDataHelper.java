package com.up366.mobile.exercise;

import android.support.v4.app.FragmentActivity;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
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
    public ExerciseData d;
    public ExerciseData exerciseData;

    public void init(FragmentActivity context, ExerciseDataHolder dataHolder) {
        this.context = context;
        this.dataHolder = dataHolder;
    }

    public boolean hasInit() {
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
        switch (dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                return FileUtilsUp.join(getHomeworkDir(), "/");
            case "textbook":
                return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), dataHolder.exerciseData.getString("bookId"),
                        dataHolder.exerciseData.getString("contentChapterId"), "/");
            default:
                return FileUtilsUp.join(AppFileUtils.getUserRootPath(), dataHolder.exerciseType, "/");
        }
    }

    /**
     * Homework is kept per test and a textbook exercise per task; other exercises are kept per
     * set of parameters.
     */
    private String getExerciseId() {
        switch (dataHolder.exerciseType) {
            case "homework":
            case "homework_report":
                return "A-" + dataHolder.exerciseData.getString("testId");
            case "textbook":
                return "5-" + dataHolder.exerciseData.getString("taskId");
            default:
                return dataHolder.exerciseType + "-" + MD5.md5(dataHolder.exerciseData.toJSONString());
        }
    }

    /**
     * Reads the saved state of the open exercise off the main thread (a new one when there is
     * none, with the paper read from its folder) and gives it back on the main thread.
     */
    public void initExerciseData(ICallbackCodeInfoObj<ExerciseData> callback) {
        final String exerciseId = getExerciseId();
        final String resourceDir = getResourceDir();
        TaskUtils.postGlobleTask(() -> {
            ExerciseData data = Auth.cur().db().findById(ExerciseData.class, exerciseId);
            if (data == null) {
                data = new ExerciseData(exerciseId, resourceDir);
            } else {
                data.setResourceDir(resourceDir);
            }
            if (StringUtils.isEmptyOrNull(data.getPaperXml())) {
                data.setPaperXml(FileUtilsUp.getFileContent(FileUtilsUp.join(resourceDir, "paper.xml")));
                data.setStandardXml(FileUtilsUp.getFileContent(FileUtilsUp.join(resourceDir, "correctAnswer.xml")));
            }
            final ExerciseData result = data;
            TaskUtils.postMainTask(() -> {
                exerciseData = result;
                d = result;
                callback.onResult(0, "", result);
            });
        });
    }
}
