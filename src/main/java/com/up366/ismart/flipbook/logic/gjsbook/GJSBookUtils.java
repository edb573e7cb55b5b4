/*
 * Works out display state for books and chapter nodes from local files and the download queue,
 * changing each list element in place. Each init method sets downState to 4 when local files
 * exist, to 1 when the id waits in DownloadMgr, and to 0 otherwise. The two book variants also set
 * needUpdate. createBlurPic separately writes a blurred copy of a cached image.
 */
package com.up366.ismart.flipbook.logic.gjsbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadMgr;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.FileUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;

import java.io.File;
import java.util.List;

public class GJSBookUtils {

	/**
	 * A null list is ignored. Files on disk are checked before the queue, so a book whose files
	 * exist reads 4 even if it is also queued.
	 */
	public static void initMarketBookStatus(List<MarketBookInfo> flipBookList) {
		if (flipBookList == null)
			return;
		for (FlipBookInfo book : flipBookList) {
			String bookPath = GJSFileHelper.getBookRootPath(book.getBookId());

			book.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(book));

			if (FileHelper.isCheckFileExists(bookPath)) // 已下载
				book.setDownState(4);
			else if (DownloadMgr.checkWaitingDownload(book.getBookId())) // 已提交下载队列
				book.setDownState(1);
			else
				book.setDownState(0);
		}
	}
	
  /**
   * Same steps as initMarketBookStatus, applied to course books.
   */
  public static void initCourseBookStatus(List<CourseBookInfo> flipBookList) {
        if (flipBookList == null)
            return;
        for (FlipBookInfo book : flipBookList) {
            String bookPath = GJSFileHelper.getBookRootPath(book.getBookId());

            book.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(book));

            if (FileHelper.isCheckFileExists(bookPath)) // 已下载
                book.setDownState(4);
            else if (DownloadMgr.checkWaitingDownload(book.getBookId())) // 已提交下载队列
                book.setDownState(1);
            else
                book.setDownState(0);
        }
    }
  
  /**
   * Downloaded means the chapter check file exists; the queue lookup uses the chapter id, the same
   * key getDownloadInfo sets.
   */
  public static void initTreeChapterStatus(List<? extends TreeChapterInfo> chapterList) {
      if (chapterList == null)
          return;
      for (TreeChapterInfo info : chapterList) {
          String bookIndexCheckFilePath = FlipbookFileHelper.getChapterCheckFile(info.getBookId(),info.getId());
          
          info.verify();
          if (FileUtils.isFileExists(bookIndexCheckFilePath)) // 已下载
              info.setDownState(4);
          else if (DownloadMgr.checkWaitingDownload(info.getId())) // 已提交下载队列
              info.setDownState(1);
          else
              info.setDownState(0);
      }
  }
  
	/**
	 * Differs from initTreeChapterStatus only in testing FlipbookFileHelper.isChapterFileExists
	 * instead of the check file.
	 */
	public static void initLDXTreeChapterStatus(List<? extends TreeChapterInfo> chapterList) {
		if (chapterList == null)
			return;
		for (TreeChapterInfo info : chapterList) {
			boolean isChapterExists = FlipbookFileHelper.isChapterFileExists(info.getBookId(), info.getId());
			info.verify();
			if (isChapterExists) // 已下载
				info.setDownState(4);
			else if (DownloadMgr.checkWaitingDownload(info.getId())) // 已提交下载队列
				info.setDownState(1);
			else
				info.setDownState(0);
		}
	}
	
	/**
	 * 创建模糊图
	 * @param img_url
	 */
	public static void createBlurPic(String img_url) {
		// The blurred copy is cached under url + "_blur"; nothing is done if the original is not
		// cached or the blurred copy already is.
		File bm = BitmapMgr.getBitmapFileFromDiskCache(img_url);
		File bm_blur = BitmapMgr.getBitmapFileFromDiskCache(img_url+"_blur");

		FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();

		// The target is the MD5 name of url + "_blur" plus ".0" inside the image cache dir. It is
		// tested again before decoding, so an existing file is not rewritten.
		String blurImagePath = FileHelper.getImgCacheDir()
				+ fileNameGenerator.generate(img_url+ "_blur") + ".0";


		if (bm == null || !bm.exists() || (bm_blur != null && bm_blur.exists()))
			return;
		String imagePath = bm.getAbsolutePath();
		if (FileHelper.isFileExists(imagePath)) {
			if (!FileHelper.isFileExists(blurImagePath)) {
				Bitmap sentBitmap = BitmapFactory.decodeFile(imagePath);

				// BitmapFactory returns null for a file it cannot decode, and then nothing is
				// written.
				if (sentBitmap != null) { // 图片解码成功
					sentBitmap = BitmapUtil.createBlurBitmap(sentBitmap,
							3);
					BitmapUtil.saveMyBitmap(blurImagePath,
							sentBitmap);
				}
			}
		}
	}
}
