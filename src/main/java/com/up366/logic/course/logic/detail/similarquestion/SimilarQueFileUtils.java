/*
 * Builds the local path of a question's network resource file under the similar-question root
 * directory, one folder per question id.
 */
package com.up366.logic.course.logic.detail.similarquestion;

import com.up366.logic.common.utils.file.FilePathRootHelper;

import java.io.File;

public class SimilarQueFileUtils {

    public static String getLocalNetPath(String questionId, String netF) {
        return FilePathRootHelper.getSimilarQueRootDir() + File.separator + questionId + File.separator + netF;
    }
}
