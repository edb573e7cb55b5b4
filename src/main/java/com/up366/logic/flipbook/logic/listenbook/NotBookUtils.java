/*
 * Works out download and update states for books and chapter-tree nodes from check files on disk
 * and the download queue, and makes a blurred copy of a cached image. State codes follow one
 * pattern: 4 when the check file exists, 1 when the id is waiting in DownloadMgr, and 0 otherwise.
 * For the chapter tree, a second pass per node then overrides that result based on purchase state
 * and node kind.
 */
package com.up366.logic.flipbook.logic.listenbook;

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
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;

import java.io.File;
import java.util.List;

public class NotBookUtils {

    /**
     * A null list is skipped; each entry goes through the single-book overload.
     */
    public static void initFlipBookStatus(List<BookInfo> flipBookList) {
        if (flipBookList != null) {
            for (BookInfo bookInfo : flipBookList) {
                initFlipBookStatus(bookInfo);
            }
        }
    }

    /**
     * The need-update flag is set whatever the download state; an existing check file takes
     * priority over a queued download.
     */
    public static void initFlipBookStatus(BookInfo bookInfo) {
        if (bookInfo != null) {
            String bookIndexCheckFilePath = FlipbookFileHelper.getFlipBookCheckFilePath(bookInfo.getBookId());
            bookInfo.setNeedUpdate(FlipbookFileHelper.isNeedUpdate(bookInfo));
            if (FileUtils.isFileExists(bookIndexCheckFilePath)) {
                bookInfo.setDownState(4);
            } else if (DownloadMgr.checkWaitingDownload(bookInfo.getBookId())) {
                bookInfo.setDownState(1);
            } else {
                bookInfo.setDownState(0);
            }
        }
    }

    /**
     * 初始化点读树的下载状态
     */
    public static void initTreeChapterStatus(List<? extends ChapterInfo> chapterList, BookInfo book) {
        // Order matters: the content-based state is computed first, then overridden. A chapter
        // that is not bought ends at 0 even when its check file exists. Any node that is not a
        // chapter ends at 4 with both update flags cleared, whatever the content pass set.
        if (chapterList != null) {
            for (ChapterInfo chapterInfo : chapterList) {
                if (chapterInfo.isContent()) {
                    String bookIndexCheckFilePath = FlipbookFileHelper.getChapterCheckFile(chapterInfo.getBookId(), chapterInfo.getId());
                    if (FileUtils.isFileExists(bookIndexCheckFilePath)) {
                        chapterInfo.setDownState(4);
                        // Both update flags are set together only when the check file exists;
                        // otherwise they keep their earlier values.
                        boolean isNeedUpdate = FlipbookFileHelper.isNeedUpdate(chapterInfo);
                        chapterInfo.setUpdate(isNeedUpdate);
                        chapterInfo.setNeedUpdate(isNeedUpdate);
                    } else {
                        // The waiting check is by chapter id, as the chapter download is keyed.
                        if (DownloadMgr.checkWaitingDownload(chapterInfo.getId())) {
                            chapterInfo.setDownState(1);
                        } else {
                            chapterInfo.setDownState(0);
                        }

                    }
                }

                //仅当为章节时，判断需要是否需要下载
                if (chapterInfo.isChapter()) {
                    if (!BuyStateUtil.hasBuy(book, chapterInfo)) {
                        chapterInfo.setDownState(0);
                    }
                } else {
                    chapterInfo.setUpdate(false);
                    chapterInfo.setNeedUpdate(false);
                    chapterInfo.setDownState(4);
                }
            }
        }
    }

    /**
     * Returns without work when the source is missing from the disk cache or a blurred copy
     * already exists, checked both through the cache lookup and by file path. The blurred file is
     * named from the MD5 of the url plus "_blur" with ".0" appended, in the image cache dir. If
     * decoding fails, nothing is written.
     */
    public static void createBlurPic(String img_url) {
        File bm = BitmapMgr.getBitmapFileFromDiskCache(img_url);
        File bm_blur = BitmapMgr.getBitmapFileFromDiskCache(img_url + "_blur");
        FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
        String blurImagePath = FileHelper.getImgCacheDir() + fileNameGenerator.generate(img_url + "_blur") + ".0";
        // 不存在源文件，不需要创建模糊图
        if (bm == null || bm.exists() ==false ) return;
        // 存在模糊图，不需要创建模糊图
        if (bm_blur != null && bm_blur.exists()== true) return;
        String imagePath = bm.getAbsolutePath();

        // 源文件不存在，不需要创建模糊图
        if (FileHelper.isFileExists(imagePath)==false) return;
        // 已经存在模糊图，不需要创建模糊图
        if (FileHelper.isFileExists(blurImagePath)== true) return;
        {
            // Decodes the whole cached file into memory before blurring with strength 3.
            Bitmap sentBitmap = BitmapFactory.decodeFile(imagePath);
            if (sentBitmap != null) {
                sentBitmap = BitmapUtil.createBlurBitmap(sentBitmap, 3);
                BitmapUtil.saveMyBitmap(blurImagePath, sentBitmap);
            }
        }

    }
}
