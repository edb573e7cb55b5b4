/*
 * Fills in download and update state on book and chapter lists from checkFile markers on disk and
 * from the download queue. Each item gets state 4 when its checkFile exists, 1 when DownloadMgr
 * still holds it as waiting, and 0 otherwise, with the checkFile checked first. It also creates a
 * blurred copy of a cached cover image.
 */
package com.up366.ismart.flipbook.logic.listenbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadMgr;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.FileUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

import java.io.File;
import java.util.List;

public class NotBookUtils {

    /**
     * 设置绘本的状态
     */
    public static void initFlipBookStatus(List<FlipBookInfo> flipBookList) {
        // A null list is ignored, so database results can be passed straight in.
        if (flipBookList == null) {
            return;
        }
        for (FlipBookInfo flipBookInfo : flipBookList) {
            String bookIndexCheckFilePath = FlipbookFileHelper.getFlipBookCheckFilePath(flipBookInfo.getBookId());
            // The update flag is computed for each book, and it can only be true when the book's
            // checkFile exists, because isNeedUpdate returns false otherwise.
            flipBookInfo.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(flipBookInfo));
            if (FileUtils.isFileExists(bookIndexCheckFilePath)) {
                //已下载
                flipBookInfo.setDownState(4);
            } else if (DownloadMgr.checkWaitingDownload(flipBookInfo.getBookId())) {
                //下载中
                flipBookInfo.setDownState(1);
            } else {
                //未下载
                flipBookInfo.setDownState(0);
            }
        }
    }

    /**
     * 设置章节状态
     */
    public static void initTreeChapterStatus(List<? extends TreeChapterInfo> chapterList) {
        if (chapterList == null) {
            return;
        }
        for (TreeChapterInfo chapterInfo : chapterList) {
            // Only content chapters get a download state here; other nodes keep whatever state
            // they already had.
            if (chapterInfo.isContent()) {
                String bookIndexCheckFilePath = FlipbookFileHelper.getChapterCheckFile(chapterInfo.getBookId(), chapterInfo.getId());

                chapterInfo.verify();

                if (FileUtils.isFileExists(bookIndexCheckFilePath)) {
                    //已下载
                    chapterInfo.setDownState(4);
                } else if (DownloadMgr.checkWaitingDownload(chapterInfo.getId())) {
                    //下载中
                    chapterInfo.setDownState(1);
                } else {
                    //未下载
                    chapterInfo.setDownState(0);
                }
            }
        }
    }

    /**
     * 设置章节状态
     */
    public static void initLDXTreeChapterStatus(List<? extends TreeChapterInfo> chapterList) {
        boolean isChapterExists;
        if (chapterList == null) {
            return;
        }
        for (TreeChapterInfo chapterInfo : chapterList) {
            // Unlike initTreeChapterStatus, this checks every chapter in the list, without the
            // isContent filter.
            isChapterExists = FlipbookFileHelper.isChapterFileExists(chapterInfo.getBookId(), chapterInfo.getId());
            chapterInfo.verify();
            if (isChapterExists) {
                //已下载
                chapterInfo.setDownState(4);
            } else if (DownloadMgr.checkWaitingDownload(chapterInfo.getId())) {
                //下载中
                chapterInfo.setDownState(1);
            } else {
                //未下载
                chapterInfo.setDownState(0);
            }
        }
    }

    /**
     * Runs only when the original image is in the disk cache and no blurred copy exists, either
     * under the url plus "_blur" in the cache or at the target path. The decoded image is passed
     * to BitmapUtil.createBlurBitmap with 3 and saved. A failed decode writes nothing.
     */
    public static void createBlurPic(String img_url) {
        File bitmapFile = BitmapMgr.getBitmapFileFromDiskCache(img_url);
        File blurBitmapFile = BitmapMgr.getBitmapFileFromDiskCache(img_url + "_blur");
        String blurImagePath;
        FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
        // The target file name is the MD5 name of the "_blur" key plus ".0", since '.' and 0 are
        // appended to the string as text.
        blurImagePath = FileHelper.getImgCacheDir() + fileNameGenerator.generate(img_url + "_blur") + '.' + 0;


        if (bitmapFile != null && bitmapFile.exists() && (blurBitmapFile == null || !blurBitmapFile.exists())) {
            String imagePath = bitmapFile.getAbsolutePath();
            if (FileHelper.isFileExists(imagePath) && !FileHelper.isFileExists(blurImagePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    bitmap = BitmapUtil.createBlurBitmap(bitmap, 3);
                    BitmapUtil.saveMyBitmap(blurImagePath, bitmap);
                }
            }
        }
    }
}
