/*
 * Carries the book, chapter and task identifiers, the display titles and the ExerciseData for one
 * course-book test.
 */
package com.up366.logic.homework;

import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;

public class CourseBookTestData {
	public String bookId;//书籍的id
	public String chapterId;//章节的id
	public ExerciseData d;
	public int model;
	public String title;
	public int courseId;
	public String taskId;//任务id
	public String taskNo;//任务唯一标识

	public String chapterName;//章节名
	
	public TreeBookChapter bookChapter;
}
