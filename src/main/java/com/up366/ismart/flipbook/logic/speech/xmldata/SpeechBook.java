/*
 * Models a speech book as a tree read from XML: the book holds chapters, and each node keeps its
 * children in pages along with Pager's id, file and name. Chapter extends Unit, which extends
 * Page, so every node also carries Page's download and purchase state. The nodes are inner classes
 * and must be created from a SpeechBook instance, as in book.new Page().
 */
package com.up366.ismart.flipbook.logic.speech.xmldata;

import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;

import java.util.List;

public class SpeechBook {
    public String name;
    public String bookId;
    public FlipBookInfo bookInfo;
    public List<Chapter> chapters;
    public boolean hasBuy;
    public boolean allDownOver;

    /**
     * Units start as catalog entries with isChapter false; the parser may still set isChapter from
     * an is_chapter attribute.
     */
    public class Unit extends Page{
        public Unit(){
            super.isCatalog = true;
            this.isChapter = false;
        }
    }

    public class Chapter extends Unit{
        public Chapter(){
            super.isCatalog = true;
            this.isChapter = false;
        }
    }

	public class Page extends Pager{
        public boolean isChapter;
        public TreeChapterInfo chapterInfo;
		private int downState = 0;
		private int downPercent = 0;
        private int unzipPercent = 0;
        /**
         * Distinct from SpeechBook.hasBuy, which this field hides within Page and its subclasses.
         */
        private boolean hasBuy = false;
        private boolean update = false;

		/**
		 * Builds a download request keyed by this entry's id, saved under SpeechFileHelper's unit
		 * path for bookId and unzipped after download.
		 */
		public DownloadInfo getDownloadInfo(String bookId) {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setKey(id);
	        downloadInfo.setFilePath(SpeechFileHelper.getUnitPath(bookId, id));
	        downloadInfo.setNeedUnzip(true);
	        downloadInfo.setDowntype(6);
	        downloadInfo.setName(dispayName);
	        return downloadInfo;
		}

		/**
		 * Returns the stored TreeChapterInfo's zip URL for this id, or null when the record is
		 * missing or its URL is null or empty.
		 */
		public String getDownResId() {
			TreeChapterInfo chapter = ContextMgr.getService(IFlipbookMgr.class).findById(TreeChapterInfo.class, id);
			return chapter==null?null: StringUtils.isEmptyOrNull(chapter.getZipUrl())?null:chapter.getZipUrl();
		}

        public boolean isHasBuy() {
            return hasBuy;
        }

        public void setHasBuy(boolean hasBuy) {
            this.hasBuy = hasBuy;
        }

        public boolean isUpdate() {
            return update;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }

        public int getDownState() {
            return downState;
        }

        public void setDownState(int downState) {
            this.downState = downState;
        }

        public int getDownPercent() {
            return downPercent;
        }

        public void setDownPercent(int downPercent) {
            this.downPercent = downPercent;
        }

        public int getUnzipPercent() {
            return unzipPercent;
        }

        public void setUnzipPercent(int unzipPercent) {
            this.unzipPercent = unzipPercent;
        }

        public String pId;
		public List<Page> pages;
	}
}
