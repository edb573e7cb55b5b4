/*
 * Maps the exercise paths that ExcisePathMgr asks for onto FlipbookFileHelper locations for one
 * book chapter. The constructor's array carries the book id at index 0 and the chapter id at index
 * 1. Every method except the two video ones builds its path from that pair.
 */
package com.up366.logic.course.logic.detail.book;

import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.homework.logic.paper.ExcisePathMgr;

public class CourseBookPathMgr extends ExcisePathMgr<String[]> {

    /**
     * These initializers run after super(data) returns and read the inherited data field. The
     * array must therefore hold at least two elements, or construction throws
     * ArrayIndexOutOfBoundsException.
     */
    String bookId = data[0];
    String chapterId = data[1];

    public CourseBookPathMgr(String[] data) {
        super(data);
    }

    @Override
    public String getStuExciseDir() {
        return FlipbookFileHelper.getStuXBDir(bookId, chapterId);
    }

    @Override
    public String getExcisePaperDir() {
        return FlipbookFileHelper.getChapterDir(bookId, chapterId);
    }

    @Override
    public String getStuExciseAnswerDir() {
        return FlipbookFileHelper.getStuXBAnswerDir(bookId, chapterId);
    }

    @Override
    public String getExcisePaperXMLPath() {
        return FlipbookFileHelper.getXBPaperXml(bookId, chapterId);
    }

    @Override
    public String getExciseStandardAnswerXMLPath() {
        return FlipbookFileHelper.getXBStardXml(bookId, chapterId);
    }

    @Override
    public String getExciseStuAnswerXmlPath() {
        return FlipbookFileHelper.getXBStuAnswerXml(bookId, chapterId);
    }

    @Override
    public String getDataFromStuAnswerXml() {
        // Uses the same file path that getExciseStuAnswerXmlPath returns and that
        // saveDataToStuAnswerXml writes to.
        return FileHelper.getFullPathFile(FlipbookFileHelper.getXBStuAnswerXml(bookId, chapterId));
    }

    @Override
    public synchronized void saveDataToStuAnswerXml(String data) {
        FileHelper.saveFullPathFile(FlipbookFileHelper.getXBStuAnswerXml(bookId, chapterId), data);
    }

    @Override
    public String getExcisePaperRecordDir() {
        return FlipbookFileHelper.getXBPaperRecordDir(bookId, chapterId);
    }

    @Override
    public String getExciseStuAnswerResDir() {
        return FlipbookFileHelper.getXBStuAnswerResDir(bookId, chapterId);
    }

    @Override
    public String getExciseStuCameraDir() {
        return FlipbookFileHelper.getXBStuCameraDir(bookId, chapterId);
    }

    @Override
    public String getLocalVideoPath() {
        return FlipbookFileHelper.getLocalVideoPath();
    }

    @Override
    public String coverLocalVideoPath(String videoPath) {
        return FlipbookFileHelper.coverLocalVideoPath(videoPath);
    }

    @Override
    public void saveMarkDataXml(String markData) {
        FlipbookFileHelper.saveXBMarkData(bookId, chapterId, markData);
    }

}
