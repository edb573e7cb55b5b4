/*
 * Builds the data for the clear-cache screen but deletes nothing itself. getBookCaches moves the
 * scan to a background task, which lists the book download directory and matches each subfolder by
 * name against book ids from three database tables. The result list is posted back to the main
 * thread through the callback. getHomeWorkCache runs on the caller's thread and returns one
 * homework entry or null.
 */
package com.up366.mobile.user.setting.clearcache;

import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.market.GoodsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逻辑层接口，不要在这里添加UI相关的代码
 */

public class CacheMgr {
    /**
     * Taken from the Manager once in the constructor and used for the three findAll queries.
     */
    DbMgr dbMgr;
    Manager manager;
    public CacheMgr(Manager manager) {
        this.manager = manager;
        this.dbMgr = manager.db();
    }

    /**
     * Returns at once, so the list is not ready when this method returns. The callback is invoked
     * later on the main thread.
     */
    void getBookCaches(ICallbackCodeInfoObj<List<CacheInfo>> callBack) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                getBookCacheListInThildThread(callBack);
            }
        });
    }

    private void getBookCacheListInThildThread(ICallbackCodeInfoObj<List<CacheInfo>> obj) {
        File bookDownDir = new File(AppFileUtils.getFilpbookDir());
        File[] sigleBookDirs = bookDownDir.listFiles();
        List<CacheInfo> caches = new ArrayList<>();

        // The listing is taken before the existence check. A missing or empty directory yields the
        // empty list with code 0, so the caller shows no book section.
        if (!bookDownDir.exists() || sigleBookDirs == null || sigleBookDirs.length == 0) {
            TaskUtils.postMainTask(() -> obj.onResult(0, "不存在飞书缓存", caches));

            return;
        }
        List<CacheInfo> tempCaches = new ArrayList<>();
        // The whole-folder entry is added first, so the book section starts with it, followed by
        // single books in directory listing order.
        tempCaches.add(new CacheInfo("教材", bookDownDir.getAbsolutePath(), CacheInfo.CACHE_TYPE_TOTAL_BOOK));
        List<CourseBookInfo> courseBooks = dbMgr.findAll(CourseBookInfo.class);
        List<ProductInfo> productInfos = dbMgr.findAll(ProductInfo.class);
        List<GoodsInfo> goodsInfos = dbMgr.findAll(GoodsInfo.class);
        // Keyed by book id. A product record overwrites a course book with the same id, while
        // goods records only fill ids not yet present.
        Map<String, CacheInfo> bookCacheMap = new HashMap<>();
        for (CourseBookInfo courseBookInfo : courseBooks) {
            CacheInfo cacheInfo = new CacheInfo(courseBookInfo.getBookName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), courseBookInfo.getBookId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
            cacheInfo.setBookName(courseBookInfo.getBookName());
            cacheInfo.setBookId(courseBookInfo.getBookId());
            cacheInfo.setBookPicUrl(courseBookInfo.getGoodsImg());
            cacheInfo.setBookRemainDays(courseBookInfo.getRemainDay());
            // Ownership of course books is asked of the current user's book records. Products are
            // marked owned and market goods not owned.
            cacheInfo.setBookIsOwn(Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods()));
            bookCacheMap.put(cacheInfo.getBookId(), cacheInfo);
        }

        for (ProductInfo productInfo : productInfos) {
            CacheInfo cacheInfo = new CacheInfo(productInfo.getBookName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), productInfo.getBookId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
            cacheInfo.setBookId(productInfo.getBookId());
            cacheInfo.setBookName(productInfo.getBookName());
            cacheInfo.setBookPicUrl(productInfo.getGoodsImg());
            cacheInfo.setBookRemainDays(productInfo.getRemainDay());
            cacheInfo.setBookIsOwn(true);
            bookCacheMap.put(cacheInfo.getBookId(), cacheInfo);
        }

        for (GoodsInfo goodsInfo : goodsInfos) {
            if (bookCacheMap.containsKey(goodsInfo.getSpGoodsId())) {//已包含则跳过
                continue;
            }
            CacheInfo cacheInfo = new CacheInfo(goodsInfo.getGoodsName(), FileUtilsUp.join(AppFileUtils.getFilpbookDir(), goodsInfo.getSpGoodsId()), CacheInfo.CACHE_TYPE_SINGLE_BOOK);
            cacheInfo.setBookId(goodsInfo.getSpGoodsId());
            cacheInfo.setBookName(goodsInfo.getGoodsName());
            cacheInfo.setBookPicUrl(goodsInfo.getGoodsImg());
            // Goods records give no remaining-day value here, so -1 is stored.
            cacheInfo.setBookRemainDays(-1);
            cacheInfo.setBookIsOwn(false);//marketbook默认无权限
            bookCacheMap.put(cacheInfo.getBookId(), cacheInfo);


        }
        boolean isFirst = true;
        //先循环目录，然后找出对应的书再进行展示
        for (File bookDir : sigleBookDirs) {
            //过滤掉已经不存在的缓存项
            CacheInfo tempBookCache = bookCacheMap.get(bookDir.getName());

            if (tempBookCache != null) {//满足条件的缓存
                //添加到缓存list 中
                tempCaches.add(tempBookCache);
                //找出下属第一本书，因为他的dotLine不显示，其他的书都显示
                tempBookCache.setShowDotLine(!isFirst);
                isFirst = false;
            }
        }
        caches.addAll(tempCaches);
        TaskUtils.postMainTask(() -> obj.onResult(0, "存在飞书缓存", caches));

    }

    /**
     * Returns null when the homework directory does not exist, so the activity leaves out the
     * homework section. Otherwise it returns a fresh, unselected entry for that directory.
     */
    CacheInfo getHomeWorkCache() {
        if (!FileUtilsUp.isFileExists(AppFileUtils.getHomeworkDir())) {
            return null;
        }

        CacheInfo cacheInfo = new CacheInfo("测验", AppFileUtils.getHomeworkDir(), CacheInfo.CACHE_TYPE_HOMEWORK);

        return cacheInfo;
    }

}
