/*
 * Holds where a listening-book exercise is opened as plain public fields, set directly and passed
 * along as a Serializable object.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

import java.io.Serializable;

/**
 * 听力书练习打开的位置: the book, chapter and page, with their names, and the course it is opened
 * from (-1 when opened outside a course).
 */
public class ExerciseData implements Serializable {
    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public String pageId;
    public int courseId = -1;
}
