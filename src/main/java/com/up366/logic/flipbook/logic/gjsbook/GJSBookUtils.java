/*
 * Sets a download state on book and chapter lists by checking the disk and the download manager's
 * waiting queue, and writes a blurred copy of a disk-cached image. Both book methods also refresh
 * the need-update flag and then drop books whose isShelf is SHELF_NO from the caller's list. The
 * two chapter methods differ only in how they decide a chapter is already on disk. Every method
 * changes the passed objects in place and returns nothing.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadMgr;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.FileUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GJSBookUtils {

	/**
	 * The list must be modifiable, because matching books are removed from it. A book whose root
	 * path passes FileHelper.isCheckFileExists gets state 4 even if it is also queued, since the
	 * disk test runs first. Otherwise it gets 1 when DownloadMgr.checkWaitingDownload reports its
	 * book id, and 0 when neither test passes. A null list is ignored.
	 */
	public static void initMarketBookStatus(List<BookInfo> flipBookList) {
		if(flipBookList == null) {
			return;
		}
		List<BookInfo> tempList = new ArrayList<BookInfo>();
		for(BookInfo bookInfo : flipBookList) {
			if(bookInfo.getIsShelf() == BookInfo.SHELF_NO) {
				tempList.add(bookInfo);
			}
			String bookPath = GJSFileHelper.getBookRootPath(bookInfo.getBookId());
			bookInfo.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(bookInfo));
			if(FileHelper.isCheckFileExists(bookPath)) {
				bookInfo.setDownState(4);
			} else if(DownloadMgr.checkWaitingDownload(bookInfo.getBookId())) {
				bookInfo.setDownState(1);
			} else {
				bookInfo.setDownState(0);
			}
		}
		// Books with isShelf SHELF_NO are collected during the loop and removed afterwards, since
		// removing inside the for-each would throw ConcurrentModificationException. They still get
		// their state set first.
		flipBookList.removeAll(tempList);
	}
	
	/**
	 * Has the same steps and outcomes as initMarketBookStatus, including the in-place removal of
	 * SHELF_NO books and the 4, 1, 0 order of the state tests.
	 */
	public static void initCourseBookStatus(List<BookInfo> flipBookList) {
		if(flipBookList == null) {
			return;
		}
		List<BookInfo> tempList = new ArrayList<>();
		for(BookInfo bookInfo : flipBookList) {
			if(bookInfo.getIsShelf() == BookInfo.SHELF_NO) {
				tempList.add(bookInfo);
			}
			String bookPath = GJSFileHelper.getBookRootPath(bookInfo.getBookId());
			bookInfo.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(bookInfo));
			if(FileHelper.isCheckFileExists(bookPath)) {
				bookInfo.setDownState(4);
			} else if(DownloadMgr.checkWaitingDownload(bookInfo.getBookId())) {
				bookInfo.setDownState(1);
			} else {
				bookInfo.setDownState(0);
			}
		}
		flipBookList.removeAll(tempList);
	}
	
	public static void initTreeChapterStatus(List<? extends ChapterInfo> chapterList) {
		if (chapterList != null) {
			for (ChapterInfo chapterInfo : chapterList) {
				// A chapter counts as downloaded only when its check file exists. The
				// queued-download test is keyed by chapter id, as the chapter download is.
				String bookIndexCheckFilePath = FlipbookFileHelper.getChapterCheckFile(chapterInfo.getBookId(), chapterInfo.getId());
				if (FileUtils.isFileExists(bookIndexCheckFilePath)) {
					chapterInfo.setDownState(4);
				} else if (DownloadMgr.checkWaitingDownload(chapterInfo.getId())) {
					chapterInfo.setDownState(1);
				} else {
					chapterInfo.setDownState(0);
				}
			}
		}
	}
	
	/**
	 * Decides presence with FlipbookFileHelper.isChapterFileExists rather than the chapter check
	 * file. The queue lookup still uses the chapter id, and a null list is skipped.
	 */
	public static void initLDXTreeChapterStatus(List<? extends ChapterInfo> chapterList) {
		if (chapterList != null) {
			for (ChapterInfo chapterInfo : chapterList) {
				boolean isChapterExists = FlipbookFileHelper.isChapterFileExists(chapterInfo.getBookId(), chapterInfo.getId());
				if (isChapterExists) {
					chapterInfo.setDownState(4);
				} else if (DownloadMgr.checkWaitingDownload(chapterInfo.getId())) {
					chapterInfo.setDownState(1);
				} else {
					chapterInfo.setDownState(0);
				}
			}
		}
	}
	
	
	/**
	 * Returns early in effect when the source image is not in the disk cache, or when a blurred
	 * copy already exists, either through the cache lookup or at the computed path. The output
	 * name hashes the same url + "_blur" key that the bm_blur lookup uses.
	 */
	public static void createBlurPic(String img_url) {
		File bm = BitmapMgr.getBitmapFileFromDiskCache(img_url);
		File bm_blur = BitmapMgr.getBitmapFileFromDiskCache(img_url + "_blur");
		FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
		String blurImagePath = FileHelper.getImgCacheDir() + fileNameGenerator.generate(img_url + "_blur") + ".0";
		
		if(bm != null && bm.exists()) {
			if(bm_blur == null || !bm_blur.exists()) {
				String imagePath = bm.getAbsolutePath();
				if(FileHelper.isFileExists(imagePath)) {
					if(!FileHelper.isFileExists(blurImagePath)) {
						Bitmap sentBitmap = BitmapFactory.decodeFile(imagePath);
						// BitmapFactory.decodeFile gives null for a file it cannot decode, and
						// then nothing is written.
						if (sentBitmap != null) {
							sentBitmap = BitmapUtil.createBlurBitmap(sentBitmap, 3);
							BitmapUtil.saveMyBitmap(blurImagePath, sentBitmap);
						}
					}
				}
			}
		}
	}
}
