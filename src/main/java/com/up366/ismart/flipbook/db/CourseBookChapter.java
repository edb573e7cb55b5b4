/*
 * A TreeChapterInfo stored in course_book_tree_chapter_info, adding an isPlan flag that is
 * @Transient, so it is never stored and starts as true on each new object.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "course_book_tree_chapter_info")
public class CourseBookChapter extends TreeChapterInfo {
    public CourseBookChapter() {
    }

    public CourseBookChapter(TreeChapterInfo treeChapterInfo) {
        super(treeChapterInfo);
    }

    @Transient
    private boolean isPlan = true;

    public boolean isPlan() {
        return isPlan;
    }

    public void setPlan(boolean plan) {
        isPlan = plan;
    }
}
