/*
 * Resolves where one course homework's files live on disk: the paper and its XML, the standard and
 * student answer XML, recordings, answer resources and camera shots. Each one is found by passing
 * the homework id, held in the inherited data field, to the matching HwFileUtils helper. One
 * instance is made per homework id, as ExerciseMgr does when clearing a reopened homework. The
 * local video path methods ignore the id and use HwFileUtils helpers that take no id.
 */
package com.up366.logic.course.logic.detail.homework;

import com.up366.logic.homework.logic.paper.ExcisePathMgr;
import com.up366.logic.homework.logic.utils.HwFileUtils;

public class CourseHomePathMgr extends ExcisePathMgr<String>{
    public CourseHomePathMgr(String homeId) {
        super(homeId);
    }

    @Override
    public String getStuExciseDir() {
        return HwFileUtils.getHomeworkDir(data);
    }

    @Override
    public String getExcisePaperDir() {
        return HwFileUtils.getHomeworkPaperDir(data);
    }

    @Override
    public String getStuExciseAnswerDir() {
        return HwFileUtils.getStuHomeworkAnswerDir(data);
    }

    @Override
    public String getExcisePaperXMLPath() {
        return HwFileUtils.getHomeworkPaperXMLPath(data);
    }

    @Override
    public String getExciseStandardAnswerXMLPath() {
        return HwFileUtils.getHomeworkStandardAnswerXMLPath(data);
    }

    @Override
    public String getExciseStuAnswerXmlPath() {
        return HwFileUtils.getHomeStuAnswerPath(data);
    }

    @Override
    public String getDataFromStuAnswerXml() {
        return HwFileUtils.getDataFromStuAnswerXml(data);
    }

    /**
     * Synchronized on this instance, so two saves through the same manager do not interleave;
     * separate instances for the same homework id do not share this lock.
     */
    @Override
    public synchronized void saveDataToStuAnswerXml(String content) {
        HwFileUtils.saveDataToStuAnswerXml(data, content);
    }

    @Override
    public String getExcisePaperRecordDir() {
        return HwFileUtils.getHomePaperRecordDir(data);
    }

    @Override
    public String getExciseStuAnswerResDir() {
        return HwFileUtils.getHomeworkStuAnswerResDir(data);
    }

    @Override
    public String getExciseStuCameraDir() {
        return HwFileUtils.getHomeworkStuCameraDir(data);
    }

    @Override
    public String getLocalVideoPath() {
        return HwFileUtils.getLocalVideoPath();
    }

    @Override
    public String coverLocalVideoPath(String path) {
        return HwFileUtils.coverLocalVideoPath(path);
    }

    /**
     * The parameter named data hides the inherited homework id field inside this method, and its
     * content is discarded.
     */
    @Override
    public void saveMarkDataXml(String data) {
        // 教材作业不需要存储markData.xml文件
    }
}
