/*
 * Holds one node of a book's chapter tree as described by a remote payload, with a parent id, a
 * level, an order number, lock and status values and an optional package link. getTreeChapterInfo
 * turns it into the local ChapterInfo record. Course and book ids come from a BookInfo passed in,
 * and the package fields are flattened from the nested ZipUrl. When no package link exists, a
 * paper id can stand in as the zip URL.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

import com.up366.common.StringUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;

public class UrlTreeChapterInfo {

	private String id;

	/**
	 * Level and parent_id are copied as given; nothing here checks that a child's level is one
	 * more than its parent's.
	 */
	private int level;

	private String wel_file_name;

	private String name;

	private int type;

	private ZipUrl zip_url;

	private int is_content;

	/**
	 * A float version, copied unchanged to ChapterInfo.
	 */
	private float version;

	private String parent_id;

	private int display_order;

	private int is_free;

	private String book_id;
	
	private String paperId;
	
	private int pcStatus;
	
	private int mobileStatus;
	
	/**
	 * Starts at 0, so a node whose payload never sets is_lock is written with lock value 0.
	 */
	private int is_lock = 0;
	
	/**
	 * Copied as a raw float, with no clamping to any range.
	 */
	private float unitStudyPercent;

	private String taskId;

	private int chapterType;
	private String xotPaperId;

	/**
	 * book must not be null, since its course id and book id are read first. bookId comes from the
	 * book argument rather than this node's own book_id. A new ChapterInfo is built on each call.
	 */
	public ChapterInfo getTreeChapterInfo(BookInfo book) {
		ChapterInfo info = new ChapterInfo();
		info.setCourseId(book.getCourseId());
		info.setBookId(book.getBookId());
		info.setId(id);
		info.setLevel(level);
		info.setWelFile(wel_file_name);
		info.setName(name);
		info.setType(type);
		info.setIsContent(is_content);
		info.setVersion(version);
		info.setPid(parent_id);
		info.setOrderNo(display_order);
		info.setIsFree(is_free);
		info.setPaperId(paperId);
		info.setMobileStatus(mobileStatus);
		info.setIsLock(is_lock);
		info.setTaskId(taskId);
		info.setUnitStudyPercent(unitStudyPercent);
		info.setChapterType(chapterType);
		info.setXotPaperId(xotPaperId);
		// A package link takes priority. Only when zip_url is null does a non-empty paperId fill
		// the zip URL. For example, zip_url null with paperId "p1" gives zipUrl "p1" and no file
		// id, size, md5 or extension. When both are missing, the zip URL is left unset.
		if (zip_url != null) {
			info.setZipUrl(zip_url.getViewurl());
			info.setFileId(zip_url.getFileId());
			info.setFilesize(zip_url.getFilesize());
			info.setFilemd5(zip_url.getFilemd5());
			info.setExtname(zip_url.getExtname());
		} else if (!StringUtils.isEmptyOrNull(paperId)){
			info.setZipUrl(paperId);
		}
		return info;
	}

	public int getPcStatus() {
		return pcStatus;
	}

	public void setPcStatus(int pcStatus) {
		this.pcStatus = pcStatus;
	}

	public int getMobileStatus() {
		return mobileStatus;
	}

	public void setMobileStatus(int mobileStatus) {
		this.mobileStatus = mobileStatus;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getWel_file_name() {
		return wel_file_name;
	}

	public void setWel_file_name(String wel_file_name) {
		this.wel_file_name = wel_file_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ZipUrl getZip_url() {
		return zip_url;
	}

	public void setZip_url(ZipUrl zip_url) {
		this.zip_url = zip_url;
	}

	public int getIs_content() {
		return is_content;
	}

	public void setIs_content(int is_content) {
		this.is_content = is_content;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public int getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}
	
	public float getUnitStudyPercent() {
		return unitStudyPercent;
	}

	public void setUnitStudyPercent(float unitStudyPercent) {
		this.unitStudyPercent = unitStudyPercent;
	}


	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getChapterType() {
		return chapterType;
	}

	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}

	public String getXotPaperId() {
		return xotPaperId;
	}

	public void setXotPaperId(String xotPaperId) {
		this.xotPaperId = xotPaperId;
	}

	/**
	 * Package link of one chapter node. getTreeChapterInfo copies all five of its values when it
	 * is present. As a non-static inner class, each instance belongs to an enclosing
	 * UrlTreeChapterInfo.
	 */
	public class ZipUrl {

		private String viewurl;

		/**
		 * A long id, copied as is to ChapterInfo's file id.
		 */
		private long fileId;
		
		private String extname;
		
		private String filemd5;
		
		private int filesize;

		public void setFilesize(int filesize) {
			this.filesize = filesize;
		}

		public int getFilesize() {
			return filesize;
		}

		public void setFilemd5(String filemd5) {
			this.filemd5 = filemd5;
		}

		public String getFilemd5() {
			return filemd5;
		}

		public void setViewurl(String viewurl) {
			this.viewurl = viewurl;
		}

		public String getViewurl() {
			return viewurl;
		}

		public void setFileId(long fileId) {
			this.fileId = fileId;
		}

		public long getFileId() {
			return fileId;
		}

		public void setExtname(String extname) {
			this.extname = extname;
		}

		public String getExtname() {
			return extname;
		}

	}
	
}
