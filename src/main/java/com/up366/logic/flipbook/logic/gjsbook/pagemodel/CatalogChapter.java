/*
 * CatalogChapter models one node of a book catalog tree, with child nodes split into a pages list
 * and a tasks list, each wrapping a ChapterInfo in the inherited obj field. Navigation walks the
 * pages list recursively to find the first or last page-like node, counted either as a page or a
 * welcome page. The task counters add the node's own tasks to totals gathered from every
 * descendant in pages. countScore works bottom-up: it scores each child in pages first, then
 * writes a weighted score and a study percent into this node's ChapterInfo.
 */
package com.up366.logic.flipbook.logic.gjsbook.pagemodel;

import android.support.annotation.NonNull;

import com.up366.logic.flipbook.db.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class CatalogChapter extends CatalogPage implements Comparable<CatalogChapter> {

    public List<CatalogChapter> pages;
    public List<CatalogChapter> tasks;

    /**
     * The constructor does not set a parent link; callers wire the tree through setpPage.
     */
    public CatalogChapter(ChapterInfo obj) {
        pages = new ArrayList<CatalogChapter>();
        tasks = new ArrayList<CatalogChapter>();
        this.obj = obj;
    }

    /**
     * Depth-first search in pages order: returns the first descendant that is a page or a welcome
     * page, or null when the subtree has none.
     */
    public CatalogChapter getNextPage() {
        for (CatalogChapter p : pages) {
            if (p.obj.isPage() || p.obj.isWelcome()) {
                return p;
            } else {
                CatalogChapter temp = p.getNextPage();
                if (temp != null) return temp;
            }
        }
        return null;
    }

    /**
     * Only the last child is followed, so if that child is not a page and its own subtree yields
     * nothing, null comes back without trying earlier siblings.
     */
    public CatalogChapter getEndPage() {
        if (pages.size() == 0) {
            return null;
        } else {
            CatalogChapter p = pages.get(pages.size() - 1);
            if (p.obj.isPage() || p.obj.isWelcome()) {
                return p;
            } else {
                CatalogChapter temp = p.getEndPage();
                if (temp != null) {
                    return temp;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Counts every task list entry in this subtree, whether finished or not; tasks hanging under a
     * task child are counted too, because recursion covers all of pages.
     */
    public int getTaskNum() {
        int i = tasks.size();
        for (CatalogChapter p : pages) {
            i += p.getTaskNum();
        }
        return i;
    }

    /**
     * Same walk as getTaskNum, but a task counts only when its ChapterInfo reports it finished.
     */
    public int getStudyTaskNum() {
        int i = 0;
        for (CatalogChapter p : tasks) {
            if (p.obj.isFinished()) i++;
        }
        for (CatalogChapter p : pages) {
            i += p.getStudyTaskNum();
        }
        return i;
    }

    //计算分数和成绩
    public void countScore() {
        // A leaf or a task node keeps whatever score and percent it already has.
        if (pages.size() + tasks.size() == 0 || obj.isTask()) {
            return;
        }
        int pageNum = 0;
        for (CatalogChapter p : pages) {
            if (!p.obj.isTask()) {
                pageNum += 1;
            }
        }
        float score = 0;
        // Default weight shared by all scored children. With 3 non-task pages and 1 task, p = 1/4
        // = 0.25. When both counts are 0 this float division gives Infinity rather than throwing,
        // but no child then reaches a use of p.
        float p = (1.0f / (pageNum + tasks.size()));
        float totalPages = 0;
        // Children are scored before their values are read, so every subtree is settled first.
        // Task entries in pages are recursed into but add nothing to score or percent here.
        for (CatalogChapter obj : pages) {
            obj.countScore();
            if (!obj.obj.isTask()) {
                // A negative weight means use the even share p; otherwise the stored weight
                // multiplies the child's score directly.
                if (obj.obj.getWeight() < 0) {
                    score += (p * obj.obj.getScore());
                } else {
                    score += (obj.obj.getWeight() * obj.obj.getScore());
                }
                totalPages += obj.obj.getUnitStudyPercent();
            }
        }
        for (CatalogChapter t : tasks) {
            if (t.obj.getWeight() < 0) {
                score += (p * t.obj.getScore());
            } else {
                score += (t.obj.getWeight() * t.obj.getScore());
            }
            // A task adds a full 1 to the percent sum only when finished. For example, page
            // percents 1, 0.5 and 0 plus one finished task give 2.5 / 4 = 0.625.
            if (t.obj.isFinished()) totalPages += 1;
        }
        obj.setScore(score);
        // If every child in pages is a task and tasks is empty there is nothing to divide by, so
        // the percent is 0.
        obj.setUnitStudyPercent(pageNum + tasks.size() == 0 ? 0 : totalPages / (pageNum + tasks.size()));
    }

    @Override
    public int compareTo(@NonNull CatalogChapter another) {
        // Sorts ascending by orderNo.
        return obj.getOrderNo() - another.obj.getOrderNo();
    }
}
