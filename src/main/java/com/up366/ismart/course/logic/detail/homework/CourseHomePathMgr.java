/*
 * Maps one homework onto its local storage locations for the generic exercise code in
 * ExcisePathMgr. The homework id goes to the superclass constructor. Every per-homework getter,
 * and the answer XML read and write, passes the inherited data value to the matching HwFileUtils
 * method, so those results depend on that id and HwFileUtils alone.
 */
package com.up366.ismart.course.logic.detail.homework;

import com.up366.ismart.homework.logic.paper.ExcisePathMgr;
import com.up366.ismart.homework.logic.utils.HwFileUtils;

/**
 * 文件存放路径管理：作业存放数据
 */
public class CourseHomePathMgr extends ExcisePathMgr<String> {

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
        // Reads the stored student answer content; saveDataToStuAnswerXml writes through
        // HwFileUtils with the same data value, so reads and writes address the same homework.
        return HwFileUtils.getDataFromStuAnswerXml(data);
    }

    @Override
    public void saveDataToStuAnswerXml(String str) {
        HwFileUtils.saveDataToStuAnswerXml(data, str);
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
        // Takes no homework id; the result comes from HwFileUtils alone, not from this instance's
        // data.
        return HwFileUtils.getLocalVideoPath();
    }

    @Override
    public String coverLocalVideoPath(String videoPath) {
        // Converts the given path through HwFileUtils without using the homework id held by this
        // instance.
        return HwFileUtils.coverLocalVideoPath(videoPath);
    }

    @Override
    public void saveMarkDataXml(String markXmlData) {
    }
}
