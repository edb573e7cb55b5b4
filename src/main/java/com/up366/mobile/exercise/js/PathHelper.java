/*
 * Resolves the file-system paths an exercise uses from its exercise data: the local resource
 * directory, and voice recording files inside the answer directory. A record name is accepted only
 * if the resulting .wav file stays inside that directory; otherwise an exception is thrown.
 */
package com.up366.mobile.exercise.js;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.exercise.ExerciseDataHelper;

import java.io.File;
import java.io.IOException;

public class PathHelper {
    private final ExerciseDataHelper dataHelper;


    public PathHelper(ExerciseDataHelper dataHelper) {
        this.dataHelper = dataHelper;
    }

    public String getCurrentPath() {
        return dataHelper.exerciseData.getLocalResourceDir();
    }

    public String getVoiceRecordPath(String recordName) {
        String answerDir = dataHelper.exerciseData.getAnswerDir();
        // A rejected name throws, so the caller fails before any recording setup is done.
        if (!isInsideDir(answerDir, recordName + ".wav")) {
            throw new IllegalArgumentException("invalid record name: " + recordName);
        }
        return FileUtilsUp.join(answerDir, recordName + ".wav");
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The trailing separator keeps a
     * sibling such as "/x/ans2" from matching the base "/x/ans". For example, "../a.wav" under
     * "/x/ans" resolves to "/x/a.wav" and is rejected. A null base becomes the current directory,
     * and an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String fileName) {
        try {
            File base = new File(baseDir == null ? "" : baseDir).getAbsoluteFile();
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, fileName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
