/*
 * Node of the book catalog tree. It wraps a ChapterInfo in obj, keeps child chapters and pages in
 * pages and task nodes in tasks, and each node carries a BookTaskFinishedInfo. getNextPage and
 * getEndPage search depth-first for a page or welcome node, while getTaskNum and getStudyTaskNum
 * count tasks recursively. countScore works bottom-up through pages and writes the aggregated
 * score, latest study date and percent into this node's taskInfo and obj. compareTo orders nodes
 * by display order.
 */
package com.up366.mobile.book.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍章节树状目录
 */
public class CatalogChapter extends CatalogPage implements Comparable<CatalogChapter> {
    public List<CatalogChapter> pages = new ArrayList<>();  // 子章节和页面
    public List<CatalogChapter> tasks = new ArrayList<>();  // 任务
    /**
     * Must be non-null on every task node for isFinished and getStudyTaskNum, and on every node
     * countScore reaches.
     */
    public BookTaskFinishedInfo taskInfo;                   // 任务完成信息

    public CatalogChapter(ChapterInfo info) {
        this.obj = info;
    }

    /**
     * 找到第一个 page
     */
    public CatalogChapter getNextPage() {
        // Pre-order search: a non-page child is searched fully before later siblings are looked
        // at.
        for (CatalogChapter chapter : pages) {
            if (chapter.obj.isPage() || chapter.obj.isWelcome())
                return chapter;
            CatalogChapter nextPage = chapter.getNextPage();
            if (nextPage != null)
                return nextPage;
        }
        return null;
    }

    /**
     * 找到最后一个 page
     */
    public CatalogChapter getEndPage() {
        // Only the last child is examined. If it is not a page and nothing below it is, the result
        // is null even when earlier siblings contain pages.
        if (pages.size() == 0)
            return null;
        CatalogChapter lastChapter = pages.get(pages.size() - 1);
        if (lastChapter.obj.isPage() || lastChapter.obj.isWelcome())
            return lastChapter;
        CatalogChapter endPage = lastChapter.getEndPage();
        return endPage != null ? endPage : null;
    }

    /**
     * 获取任务数
     */
    public int getTaskNum() {
        // Counts only nodes in the tasks lists; page and chapter entries themselves add nothing.
        int index = tasks.size();
        for (CatalogChapter catalogChapter : pages) {
            index += catalogChapter.getTaskNum();
        }
        return index;
    }

    /**
     * 学习完成的任务数
     */
    public int getStudyTaskNum() {
        int index = 0;
        for (CatalogChapter chapter : tasks) {
            if (chapter.isFinished()) {
                index++;
            }
        }
        for (CatalogChapter chapter : pages) {
            index += chapter.getStudyTaskNum();
        }
        return index;
    }

    private boolean isFinished() {
        return taskInfo.getAddDate() > 0;
    }

    /**
     * 计算章节分数
     * 1. 如果章节下面没有任何内容，或者当前是任务，就返回
     * 2. 叠加子章节分数，根据权重计算出分数
     * 3. 叠加任务分数，根据权重计算出分数
     */
    public void countScore() {// 计算分数
        if (pages.size() + tasks.size() == 0)
            return;
        if (obj.isTask())
            return;
        // Only isChapter entries of pages count toward the divisor. Other non-task entries still
        // add score and unit percent in the loop below.
        int chapterCount = 0;
        for (CatalogChapter chapter : pages) {
            if (chapter.obj.isChapter()) {
                chapterCount++;
            }
        }
        // 这个章节下的所有任务和章节数
        int size = chapterCount + tasks.size();
        // Zero happens when pages holds no chapters and there are no tasks; using 1 avoids an
        // infinite weight.
        if (size == 0) {
            size = 1;
        }
        float weight = 1.0f / size;
        float score = 0;    // 得分
        float percent = 0;  // 完成度
        long studyData = 0; // 最后时间

        // 叠加这个章节下的章节分数，chapter.obj.getWeight权重
        for (CatalogChapter chapter : pages) {
            // The recursive call runs first, so each child's taskInfo and unit percent already
            // cover its subtree before they are read.
            chapter.countScore();
            if (chapter.obj.isTask())
                continue;
            // Example with weights all below 0: two sub-chapters scoring 80 and 60 plus one task
            // scoring 90 give size 3 and score (80+60+90)/3 ≈ 76.67.
            if (chapter.obj.getWeight() < 0) {  // 小于0的话就用平均分数计算
                score += chapter.taskInfo.getScore() * weight;
            } else {    // 权重计算
                score += chapter.obj.getWeight() * chapter.taskInfo.getScore();
            }
            percent += chapter.obj.getUnitStudyPercent();
            studyData = Math.max(studyData, chapter.taskInfo.getStudyDate());
        }
        // 叠加这个章节下的任务分数
        for (CatalogChapter task : tasks) {
            if (task.obj.getWeight() < 0) {
                score += task.taskInfo.getScore() * weight;
            } else {
                score += task.obj.getWeight() * task.taskInfo.getScore();
            }
            if (task.isFinished()) {
                percent += 1;
                studyData = Math.max(studyData, task.taskInfo.getStudyDate());
            }
        }
        taskInfo.setScore(score);
        taskInfo.setStudyDate(studyData);
        // Repeats the zero guard for the percent divisor.
        if (chapterCount + tasks.size() == 0) {
            chapterCount = 1;
        }
        obj.setUnitStudyPercent(percent / (chapterCount + tasks.size()));
        // Continuing the example, unit percents 1 and 0.5 plus a finished task sum to 2.5. That
        // stores 2.5/3 ≈ 0.833 and (int)(250/3) = 83, with the cast truncating.
        taskInfo.setPercent((int) (percent * 100 / (chapterCount + tasks.size())));
    }

    @Override
    public int compareTo(@NonNull CatalogChapter another) {
        // Subtraction gives ascending display order.
        return obj.getDisplayOrder() - another.obj.getDisplayOrder();
    }

    public void setTaskInfo(BookTaskFinishedInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
