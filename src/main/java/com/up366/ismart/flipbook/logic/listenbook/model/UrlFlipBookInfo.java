/*
 * Carries one book record in snake_case fields and turns it into a FlipBookInfo through
 * getFlipBookInfo. That method copies each scalar field across and flattens the nested ImgUrl and
 * ZipfileUrl holders into flat FlipBookInfo fields. The two nested classes only carry file details
 * (extension, id, md5, size, view URL) and are read only during that conversion. getFlipBookInfo
 * reads the fields without changing them, so each call builds a new, independent FlipBookInfo from
 * the current values.
 */
package com.up366.ismart.flipbook.logic.listenbook.model;

import com.up366.ismart.flipbook.db.FlipBookInfo;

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
	/**
	 * Only its view URL reaches FlipBookInfo; its other file details are not copied.
	 */
	private ImgUrl img_url;
	private float price;
	private int product_id;
	/**
	 * All five of its file details are copied into FlipBookInfo when it is set.
	 */
	private ZipfileUrl zipfile_url;
	private int comment_score;
	private int papers_num;
	private int status;
	/**
	 * Starts at 1, so a record whose setter is never called still passes 1 to setBookType.
	 */
	private int book_type = 1;

	/**有效标志*/
	private int valid = 2;//默认有效
	
	private int display_order;//显示顺序
	
	private int mobile_lowest_version;//客户端最低要求版本
	
	/**
	 * Treated as milliseconds: getFlipBookInfo divides it by 1000 before handing it on as seconds.
	 */
	private long end_date;//结束时间
	
	private int valid_time;//剩余期限，单位：(秒);
	
	/**
	 * 实例化FlipBookInfo
	 */
	public FlipBookInfo getFlipBookInfo(){
		
		// A fresh FlipBookInfo is built on every call, and every field on it comes from this
		// object's current values.
		FlipBookInfo flipBookInfo  = new FlipBookInfo();
		flipBookInfo.setCommentCount(comment_count);
		flipBookInfo.setFreeNum(free_num);
		flipBookInfo.setFlag(flag);
		flipBookInfo.setStageId(stage_id);
		
		flipBookInfo.setDescription(description);
		flipBookInfo.setInsertTime(insert_time);
		flipBookInfo.setBookId(book_id);
		flipBookInfo.setAreaId(area_id);
		flipBookInfo.setBookName(book_name);
		flipBookInfo.setVersion(version);
		flipBookInfo.setUpdateTime(update_time);
		flipBookInfo.setGradeId(grade_id);
		
		// When img_url is null, setImgUrl is skipped entirely rather than called with null.
		if(img_url!=null)flipBookInfo.setImgUrl(img_url.getViewurl());
		
		flipBookInfo.setPrice(price);
		flipBookInfo.setProductId(product_id);
		// A null zipfile_url skips all five file setters together, so the URL, id, size, extension
		// and md5 are either all copied or none are.
		if(zipfile_url!=null){
			flipBookInfo.setZipfileUrl(zipfile_url.getViewurl());
			flipBookInfo.setFileId(zipfile_url.getFileId());
			flipBookInfo.setFilesize(zipfile_url.getFilesize());
			flipBookInfo.setExtname(zipfile_url.getExtname());
			flipBookInfo.setFilemd5(zipfile_url.getFilemd5());
		}
		flipBookInfo.setCommentScore(comment_score);
		flipBookInfo.setPapersNum(papers_num);
		flipBookInfo.setStatus(status);
		// Passes the field as it is, which is 1 unless setBook_type changed it.
		flipBookInfo.setBookType(book_type);
		flipBookInfo.setMinVersion(mobile_lowest_version);
		
		// Passes the default of 2 when setValid was never called.
		flipBookInfo.setValid(valid);
		// Integer division truncates, so 1999 ms becomes 1 s and 1700000000000 ms becomes
		// 1700000000 s. The int cast keeps the value only while the quotient stays within int
		// range, up to 2147483647 seconds.
		int toSeconds = (int) (end_date/1000);
		flipBookInfo.setEndDate(toSeconds);
		
		flipBookInfo.setValidTime(valid_time);
		
		flipBookInfo.setDisplayOrder(display_order);
		
		return flipBookInfo;
	}
	/**
	 * Accessor names follow the snake_case field names, such as setDisplay_order for
	 * display_order.
	 */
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
	public  ZipfileUrl getZipfile_url(){
		
		return zipfile_url;
	}
	
	public void setZipfile_url( ZipfileUrl zipfileUrl){
		
		this.zipfile_url = zipfileUrl;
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

	public int getBook_type() {
		return book_type;
	}
	public void setBook_type(int book_type) {
		this.book_type = book_type;
	}
	public int getMobile_lowest_version() {
		return mobile_lowest_version;
	}
	public void setMobile_lowest_version(int mobileLowestVersion) {
		mobile_lowest_version = mobileLowestVersion;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	/**
	 * Returns the raw millisecond value, not the seconds value that getFlipBookInfo stores.
	 */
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
	 * A non-static inner class, so each instance needs an enclosing UrlFlipBookInfo.
	 * getFlipBookInfo reads all five of its getters.
	 */
	public class ZipfileUrl {
		
		private String extname;//扩展名
		private long fileId; //文件ID
		private String filemd5;//md5值
		private int filesize;//文件大小，单位：(Byte)
		private String viewurl;//下载地址 
		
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
	 * Has the same five fields as ZipfileUrl, but getFlipBookInfo reads only getViewurl from it.
	 */
	public class ImgUrl {
		
		private String extname;//扩展名
		private long fileId; //文件ID
		private String filemd5;//md5值
		private int filesize;//文件大小，单位：(Byte)
		private String viewurl;//下载地址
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
}
