/*
 * Maps one chapter row of the local table tree_chapter_with_picture_info through xUtils column
 * annotations. Each row holds the chapter's name, its book, a picture URL and two task counts,
 * read and written only through plain accessors.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tree_chapter_with_picture_info")
public class TreeChapterWithPictureInfo {
	/**
	 * Primary key column, so one chapter id names at most one stored row.
	 */
	@Id(column = "chapter_id")
	private String chapterId;
	
	@Column(column = "chapter_name")
	private String chapterName;
	
	@Column(column = "book_id")
	private String bookId;
	
	@Column(column = "picture_url")
	private String pictureUrl;

	/**
	 * The two counts are stored side by side, and nothing here keeps unitOverTaskNum at or below
	 * unitTaskNum.
	 */
	@Column(column = "unit_task_num")
	private int unitTaskNum;
	
	@Column(column = "unit_over_task_num")
	private int unitOverTaskNum;
	
	/**
	 * The public no-arg constructor lets the database layer create instances when it reads rows
	 * back.
	 */
	public TreeChapterWithPictureInfo(){
	}
	
	public void setBookId( String bookId){
		this.bookId = bookId;
	}
	public String getBookId(){
		return bookId;
	}
	
	public void setChapterId(String chapterId){
		this.chapterId = chapterId;
	}
	public String getChapterId(){
		return chapterId;
	}
	
	public void setChapterName(String chapterName){
		this.chapterName = chapterName;
	}
	public String getChapterName(){
		return chapterName;
	}
	
	public void setPictureUrl(String pictureUrl){
		this.pictureUrl = pictureUrl;
	}
	public String getPictureUrl(){
		return pictureUrl;
	}
	public int getUnitOverTaskNum() {
		return unitOverTaskNum;
	}

	public void setUnitOverTaskNum(int unitOverTaskNum) {
		this.unitOverTaskNum = unitOverTaskNum;
	}
	
	public int getUnitTaskNum() {
		return unitTaskNum;
	}

	public void setUnitTaskNum(int unitTaskNum) {
		this.unitTaskNum = unitTaskNum;
	}

	
}
