/*
 * Carries one chapter-tree node and turns it into a TreeChapterInfo for a given book through
 * getTreeChapterInfo. That method copies the node's id, parent id, level, order, name, type,
 * content and free flags and version, flattens the nested ZipUrl file details, and finally passes
 * the result to BuyStateUtil.initBuyState before returning it. The book id is not stored here; the
 * caller supplies it on each conversion.
 */
package com.up366.ismart.flipbook.logic.listenbook.model;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

public class UrlTreeChapterInfo {

	private int is_content;
	private float version;
	private String parent_id;
	private int display_order;
	private int is_free;
	private String id ;
	/**
	 * Used only as a fallback zip URL when zip_url is null.
	 */
	private String paperId;
	
	private String wel_file_name;
	private String name;
	private int type;
	private int level;
	/**
	 * Kept and exposed through accessors, but getTreeChapterInfo does not copy it; only
	 * mobileStatus is passed on.
	 */
	private int pcStatus;
	private int mobileStatus;
	
	private ZipUrl zip_url;
	
	/**
	 * 实例化TreeChapterInfo
	 */
	public TreeChapterInfo getTreeChapterInfo(String bookId){
	
		// A new TreeChapterInfo is built on every call, with bookId taken from the argument rather
		// than from any field.
		TreeChapterInfo treeChapterInfo = new TreeChapterInfo();
		
		treeChapterInfo.setId(id);
		treeChapterInfo.setBookId(bookId);
		treeChapterInfo.setLevel(level);
		
		treeChapterInfo.setWelFile(wel_file_name);
		treeChapterInfo.setName(name);
		treeChapterInfo.setType(type);
		treeChapterInfo.setIsContent(is_content);
		
		treeChapterInfo.setVersion(version);
		// parent_id is stored as the pid of the new object, and display_order becomes its order
		// number.
		treeChapterInfo.setPid(parent_id);
		treeChapterInfo.setOrderNo(display_order);
		treeChapterInfo.setIsFree(is_free);
		treeChapterInfo.setMobileStatus(mobileStatus);
		// zip_url takes precedence. If it is null and paperId is non-empty, paperId itself goes
		// into the zip URL slot with no file id, size, md5 or extension. If both are absent,
		// setZipUrl is not called at all.
		if(zip_url!=null){
			treeChapterInfo.setZipUrl(zip_url.getViewurl());
			treeChapterInfo.setFileId(zip_url.getFileId());
			treeChapterInfo.setFilesize(zip_url.getFilesize());
			treeChapterInfo.setFilemd5(zip_url.getFilemd5());
			treeChapterInfo.setExtname(zip_url.getExtname());
		}else if(!StringUtils.isEmptyOrNull(paperId)){
			treeChapterInfo.setZipUrl(paperId);
		}
		// Called last, on the fully populated object, for every conversion, so it sees the final
		// zip URL and flags.
		BuyStateUtil.initBuyState(treeChapterInfo);
		return treeChapterInfo;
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
	public void setWel_file_name(String welFileName) {
		wel_file_name = welFileName;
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
	public void setZip_url(ZipUrl zipUrl) {
		zip_url = zipUrl;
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
	
	/**
	 * A non-static inner class, so each instance needs an enclosing UrlTreeChapterInfo.
	 * getTreeChapterInfo reads all five of its getters whenever zip_url is set.
	 */
	public class ZipUrl {
		
		private String extname;//扩展名
		private long fileId; //文件ID
		private String filemd5;//md5值
		private int filesize;//文件大小，单位：(Byte)
		private String viewurl; //下载地址
		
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
