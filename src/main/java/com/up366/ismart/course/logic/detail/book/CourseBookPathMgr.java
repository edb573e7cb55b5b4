/*
 * Supplies the file locations for an exercise paper tied to one book chapter, by overriding the
 * path hooks of ExcisePathMgr with calls into FlipbookFileHelper. The constructor takes the book
 * id and chapter id out of the String array once, and most overrides pass that pair on, so the
 * student, paper, answer, record, resource and camera locations all hang off the same two ids. The
 * student answer XML is both read and written through the same helper-built path.
 */
package com.up366.ismart.course.logic.detail.book;

import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.homework.logic.paper.ExcisePathMgr;

public class CourseBookPathMgr extends ExcisePathMgr<String[]> {
    String bookId;
    String chapterId;

    /**
     * The array must hold at least two elements, with the book id at index 0 and the chapter id at
     * index 1; a shorter array throws ArrayIndexOutOfBoundsException. The ids are read through the
     * inherited data field only after super(data) has run.
     */
    public CourseBookPathMgr(String[] data) {
        super(data);
        bookId = this.data[0];
        chapterId = this.data[1];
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
        // Builds the same path that getExciseStuAnswerXmlPath returns and hands it to
        // FileHelper.getFullPathFile; saveDataToStuAnswerXml writes to that same path.
        return FileHelper.getFullPathFile(FlipbookFileHelper.getXBStuAnswerXml(bookId, chapterId));
    }

    @Override
    public void saveDataToStuAnswerXml(String markData) {
        FileHelper.saveFullPathFile(FlipbookFileHelper.getXBStuAnswerXml(bookId, chapterId), markData);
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
        // Unlike the other overrides, this one and coverLocalVideoPath ignore the book and chapter
        // ids.
        return FlipbookFileHelper.getLocalVideoPath();
    }

    @Override
    public String coverLocalVideoPath(String videoPath) {
        return FlipbookFileHelper.coverLocalVideoPath(videoPath);
    }

    @Override
    public void saveMarkDataXml(String markData) {
        // Mark data is saved by FlipbookFileHelper from the ids, not through a path returned by
        // this class.
        FlipbookFileHelper.saveXBMarkData(bookId, chapterId, markData);
    }

}
