/*
 * Carries answer data from older app versions into the current ExerciseData model and clears
 * leftover folders. The two instance methods queue their work through TaskUtils.postGlobleTask
 * instead of running it in the caller. One walks every stored Homework row and builds an
 * ExerciseData with an exercise id, student answer path, score and submit flag. The other
 * recursively collects directories whose path contains temp_ followed by ten digits and deletes
 * them. The static compatOldAnswers locates a book chapter's old answer.xml and markData.xml, then
 * copies score details kept in preferences as JSON into the given test data.
 */
package com.up366.logic.course.logic.detail.homework;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 兼容之前的数据;
 * 文件位置/数据;
 */
public class ExerciseDataCompat {
    /**
     * 检查之前的作业并生成对应的练习数据;
     */
    public void initOldHomeworkExerciseData() {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // findAll may return null, hence the check; an empty list simply does nothing.
                List<Homework> list = ContextMgr.getService(IExerciseMgr.class).findAll(Homework.class);
                if(list != null) {
                    for(Homework h : list) {
                        String exerciseId = ExerciseData.generateExerciseId(h, 1);
                        ExerciseData d = new ExerciseData();
                        d.setExerciseId(exerciseId);
                        String filePath = HwFileUtils.getHomeStuAnswerPath(h.getHomeworkId());
                        // The relative answer path is turned into a full path by FileHelper before
                        // it is stored on the exercise data.
                        filePath = FileHelper.getFullPathFile(filePath);
                        float score = (float) h.getScore();
                        d.setAnswerXml(filePath);
                        d.setScore(score);
                        // Status 1 or lower counts as not submitted, and 2 or higher as submitted;
                        // for example, status 3 gives SUBMIT_YES.
                        if(h.getStatus() <= 1) {
                            d.setHasSubmit(ExerciseData.SUBMIT_NO);
                        }else {
                            d.setHasSubmit(ExerciseData.SUBMIT_YES);
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查并删除旧版本的错误文件夹;
     */
    public void cleanOldDelateErrorFiles() {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // The search starts at the app root and reaches every nested level, so a matching
                // folder anywhere below the root is removed.
                String appRootPath = FileHelper.getAppRootPath();
                List<String> l = new ArrayList<String>();
                findDirs(l, appRootPath);
                // Deletion starts only after the full walk, so findDirs never descends into a
                // folder while it is being removed.
                for(String path : l) {
                    FileUtils.deleteDir(path);
                }
                // Logs the deleted paths as one comma-joined line, which is empty when nothing
                // matched.
                Logger.debug(StringUtils.join(l.toArray(), ','));
            }
        });
    }

    /**
     * Depth-first search over absolute paths. A matching entry is added and not descended into,
     * and anything else is recursed into, where non-directories stop at the isDirectory check.
     * Example: a path ending in temp_0123456789 matches, while one ending in temp_123 does not,
     * because the pattern needs exactly ten digits in a row.
     */
    private void findDirs(List<String> paths, String path) {
        File tmpFile = new File(path);
        if(tmpFile.exists() && tmpFile.isDirectory()) {
            File[] files = tmpFile.listFiles();
            for(File file : files) {
                if(file.getAbsolutePath().matches(".*temp_\\d{10}.*")) {
                    paths.add(file.getAbsolutePath());
                }else {
                    findDirs(paths, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Looks for the old answer files first under the chapter id, then under the task id, and fills
     * testData.d only when an answer.xml is found.
     */
    public static void compatOldAnswers(CourseBookTestData testData) {
        String sep = File.separator;
        String bookId = testData.bookId;
        String chapterId = testData.chapterId;
        String xmlPath = FlipbookFileHelper.getBookRandomDataDir() +
                "xb" + sep + testData.bookId + sep +
                testData.chapterId + sep + "answer" + File.separator + "answer.xml";
        String dataFullAnswerPath = FileHelper.getFullPathFile(xmlPath);
        String markPath = FlipbookFileHelper.getBookRandomDataDir() +
                "xb" + sep + testData.bookId + sep +
                testData.chapterId + sep + "answer" + sep + "markData.xml";
        String markFullPath = FileHelper.getFullPathFile(markPath);
        // A null full path is taken as no answer file in the chapter folder. chapterId is then
        // switched to the task id, so the preference key below names the same folder the files
        // came from.
        if (dataFullAnswerPath == null) {
            xmlPath = FlipbookFileHelper.getBookRandomDataDir() +
                    "xb" + sep + testData.bookId + sep +
                    testData.taskId + sep + "answer" + File.separator + "answer.xml";
            dataFullAnswerPath = FileHelper.getFullPathFile(xmlPath);
            markPath = FlipbookFileHelper.getBookRandomDataDir() +
                    "xb" + sep + testData.bookId + sep +
                    testData.taskId + sep + "answer" + sep + "markData.xml";
            markFullPath = FileHelper.getFullPathFile(markPath);
            chapterId = testData.taskId;
        }

        // If neither location resolves, testData is left unchanged.
        if (dataFullAnswerPath != null) {
            testData.d.setAnswerXml(dataFullAnswerPath);
            testData.d.setMarkXml(markFullPath);
            // Each id is cut to its first 12 characters (a shorter id is used whole). Example:
            // bookId "abcdefghijklmnop" gives "abcdefghijkl".
            String key = AuthInfo.getUID() + "HomeWorkAnswerData-" + bookId.substring(0, Math.min(12, bookId.length()))
                    + "-" + chapterId.substring(0, Math.min(12, chapterId.length()));
            // A missing preference returns the default "{}", which skips the copy; any other
            // stored JSON is parsed into HomeWorkAnswerData.
            String data = PreferenceUtils.getString(key, "{}");
            if(!"{}".equals(data)) {
                HomeWorkAnswerData d = JSON.parseObject(data, HomeWorkAnswerData.class);
                // Only a positive stored score marks the exercise submitted. A stored score of 0
                // leaves the submit flag as it was, although score, totals, counts and word ids
                // are still copied.
                if(d.score > 0) {
                    testData.d.setHasSubmit(ExerciseData.SUBMIT_YES);
                    testData.d.setHasSubmit(ExerciseData.SUBMIT_YES);
                }
                testData.d.setScore(d.getScore());
                testData.d.setTotalScore(d.getTotalScore());
                testData.d.setQuestionNum(d.getQuestionNum());
                testData.d.setRightNum(d.getRightNum());
                testData.d.setWordIds(d.getWordIds());
            }
        }
    }

    /**
     * Private holder shaped like the JSON kept in preferences; compatOldAnswers reads back only
     * score, totalScore, questionNum, rightNum and wordIds.
     */
    private class HomeWorkAnswerData {
        private String bookId;
        private String chapterId;
        private float score;
        private float totalScore;
        private int wrongWordSize;
        private int questionNum;
        private int rightNum;
        private String wordIds;
        private String homeworkId;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getWrongWordSize() {
            return wrongWordSize;
        }

        public void setWrongWordSize(int wrongWordSize) {
            this.wrongWordSize = wrongWordSize;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getRightNum() {
            return rightNum;
        }

        public void setRightNum(int rightNum) {
            this.rightNum = rightNum;
        }

        public String getWordIds() {
            return wordIds;
        }

        public void setWordIds(String wordIds) {
            this.wordIds = wordIds;
        }

        public String getHomeworkId() {
            return homeworkId;
        }

        public void setHomeworkId(String homeworkId) {
            this.homeworkId = homeworkId;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }
    }
}
