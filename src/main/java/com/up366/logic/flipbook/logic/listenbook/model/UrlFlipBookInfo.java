/*
 * Holds one book as described by a remote payload, with field names in snake_case and the image
 * and package links as nested objects. getFlipBookInfo turns it into the local BookInfo record. It
 * copies each scalar under BookInfo's own names, flattens the two nested link objects and adds a
 * course id passed in by the caller. The setters and getters only move single values;
 * getFlipBookInfo is the one place that combines them.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

import com.up366.logic.flipbook.db.BookInfo;

public class UrlFlipBookInfo {
	private int comment_count;
	private int free_num;
	private int flag;
	private int stage_id;
	private String description;
	private String insert_time;
	private String book_id;
	private int area_id;
	private String book_name;
	private String version;
	private String update_time;
	private int grade_id;
	private ImgUrl img_url;
	private float price;
	private int product_id;
	private ZipfileUrl zipfile_url;
	private int comment_score;
	private int papers_num;
	private int status;
	private int packType;
	private int categoryType;
	private int mobile_lowest_version;
	/**
	 * Starts at 1 rather than 0, so a payload that never sets valid still produces a BookInfo with
	 * valid 1.
	 */
	private int valid = 1;
	private int isInCourse;
	/**
	 * Kept as a long, unlike valid_time, and copied unchanged to BookInfo's end date.
	 */
	private long end_date;

	private int valid_time;
	
	private int display_order;

	/**
	 * startTime and endTime are copied as raw longs with no check that start comes before end.
	 */
	private long startTime;
	private long endTime;
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public ImgUrl getImg_url() {
		return img_url;
	}

	public void setImg_url(ImgUrl img_url) {
		this.img_url = img_url;
	}

	public ZipfileUrl getZipfile_url() {
		return zipfile_url;
	}

	public void setZipfile_url(ZipfileUrl zipfile_url) {
		this.zipfile_url = zipfile_url;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getFree_num() {
		return free_num;
	}

	public void setFree_num(int free_num) {
		this.free_num = free_num;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStage_id() {
		return stage_id;
	}

	public void setStage_id(int stage_id) {
		this.stage_id = stage_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getComment_score() {
		return comment_score;
	}

	public void setComment_score(int comment_score) {
		this.comment_score = comment_score;
	}

	public int getPapers_num() {
		return papers_num;
	}

	public void setPapers_num(int papers_num) {
		this.papers_num = papers_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getMobile_lowest_version() {
		return mobile_lowest_version;
	}

	public void setMobile_lowest_version(int mobile_lowest_version) {
		this.mobile_lowest_version = mobile_lowest_version;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public long getEnd_date() {
		return end_date;
	}

	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}

	public int getValid_time() {
		return valid_time;
	}

	public void setValid_time(int valid_time) {
		this.valid_time = valid_time;
	}
	
	/**
	 * Builds a new BookInfo on every call and fills it from this object. courseId is taken from
	 * the argument because this class holds no course id. Two calls give two separate objects, so
	 * a change to one is not seen in the other or here.
	 */
	public BookInfo getFlipBookInfo(int courseId ) {
		BookInfo info = new BookInfo();
		info.setCourseId(courseId);
		info.setCommentCount(comment_count);
		info.setFreeNum(free_num);
		info.setFlag(flag);
		info.setStageId(stage_id);
		info.setDescription(description);
		info.setInsertTime(insert_time);
		info.setBookId(book_id);
		info.setAreaId(area_id);
		info.setBookName(book_name);
		info.setVersion(version);
		info.setUpdateTime(update_time);
		info.setGradeId(grade_id);
		// Only the image's viewurl is used. When img_url is null the image URL on BookInfo is
		// never set and keeps BookInfo's own default.
		if (img_url != null) {
			info.setImgUrl(img_url.getViewurl());
		}
		info.setPrice(price);
		info.setProductId(product_id);
		// The five package values are copied together or not at all. A book without zipfile_url
		// gets no url, file id, size, extension or md5.
		if(zipfile_url != null)
		{
			info.setZipfileUrl(zipfile_url.getViewurl());
			info.setFileId(zipfile_url.getFileId());
			info.setFilesize(zipfile_url.getFilesize());
			info.setExtname(zipfile_url.getExtname());
			info.setFilemd5(zipfile_url.getFilemd5());
		}
		info.setCommentScore(comment_score);
		info.setPapersNum(papers_num);
		info.setStatus(status);
		info.setPackType(packType);
		info.setCategoryType(categoryType);
		// The name changes here: mobile_lowest_version becomes the minimum version on BookInfo.
		info.setMinVersion(mobile_lowest_version);
		info.setValid(valid);
		info.setEndDate(end_date);
		info.setValidTime(valid_time);
		info.setDisplayOrder(display_order);
		info.setIsInCourse(isInCourse);
		// Every book built here is marked as on the shelf, whatever the payload says.
		info.setIsShelf(BookInfo.SHELF_YES);
		info.setStartTime(startTime);
		info.setEndTime(endTime);
		return info;
	}
	
	/**
	 * Describes the downloadable package, and getFlipBookInfo reads all five of its values. As a
	 * non-static inner class, each instance belongs to an enclosing UrlFlipBookInfo.
	 */
	public class ZipfileUrl {

		private String viewurl;

		/**
		 * A long id, copied as is to BookInfo's file id.
		 */
		private long fileId;
		
		private String extname;
		
		private String filemd5;
		
		/**
		 * Size is an int here and goes to BookInfo through setFilesize.
		 */
		private int filesize;

		public void setExtname(String extname) {
			this.extname = extname;
		}

		public String getExtname() {
			return extname;
		}

		public void setFileId(long fileId) {
			this.fileId = fileId;
		}

		public long getFileId() {
			return fileId;
		}

		public void setFilemd5(String filemd5) {
			this.filemd5 = filemd5;
		}

		public String getFilemd5() {
			return filemd5;
		}

		public void setFilesize(int filesize) {
			this.filesize = filesize;
		}

		public int getFilesize() {
			return filesize;
		}

		public void setViewurl(String viewurl) {
			this.viewurl = viewurl;
		}

		public String getViewurl() {
			return viewurl;
		}
	}

	/**
	 * Same shape as ZipfileUrl, but getFlipBookInfo reads only viewurl from it. Its file id,
	 * extension, md5 and size stay on this object.
	 */
	public class ImgUrl {

		private String viewurl;

		private long fileId;
		
		private String extname;
		
		private String filemd5;
		
		private int filesize;

		public void setExtname(String extname) {
			this.extname = extname;
		}

		public String getExtname() {
			return extname;
		}

		public void setFileId(long fileId) {
			this.fileId = fileId;
		}

		public long getFileId() {
			return fileId;
		}

		public void setFilemd5(String filemd5) {
			this.filemd5 = filemd5;
		}

		public String getFilemd5() {
			return filemd5;
		}

		public void setFilesize(int filesize) {
			this.filesize = filesize;
		}

		public int getFilesize() {
			return filesize;
		}

		public void setViewurl(String viewurl) {
			this.viewurl = viewurl;
		}

		public String getViewurl() {
			return viewurl;
		}
	}
	
	/**
	 * The value travels unchanged into BookInfo's isInCourse through getFlipBookInfo.
	 */
	public void setIsInCourse( int isInCourse ){
		this.isInCourse = isInCourse;
	}
	public int getIsInCourse(){
		return isInCourse;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
}
