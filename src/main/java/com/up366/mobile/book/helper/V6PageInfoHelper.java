/*
 * Builds JSON strings for the study page's script that describe the current catalog page, its
 * chapter, its task, the user and the book. Each method reads the page tree through
 * getChapterPPage and getpPage, or reads the activity's bookChapterInfo, then fills a fastjson
 * object and returns its text. Where the page has no chapter ancestor, the chapter id falls back
 * to the page's own id.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V6JSONChapterInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;

import java.util.List;

public class V6PageInfoHelper {
    private final BookStudyActivity context;
    protected final CatalogPage page;

    public V6PageInfoHelper(BookStudyActivity context, CatalogPage page) {
        this.context = context;
        this.page = page;
    }

    /**
     * 获取当前章节下所有页面的Id
     */
    public String getPageIds() {
        // Returns the ids of page-type entries in the chapter, each followed by a comma, for
        // example "p1,p2,". Without a chapter ancestor it returns only the page's own id, with no
        // comma. The loop variable hides the page field.
        CatalogPage chapterPPage = page.getChapterPPage();
        if (chapterPPage != null && chapterPPage instanceof CatalogChapter) {
            CatalogChapter chapter = (CatalogChapter) chapterPPage;
            StringBuilder sb = new StringBuilder();
            for (CatalogPage page : chapter.pages) {
                if (page.obj.isPage() == false) {
                    continue;
                }
                sb.append(page.obj.getId());
                sb.append(",");
            }
            return sb.toString();
        } else {
            return page.obj.getId();
        }
    }

    /**
     * 加载当前页面的相关信息
     * 加载当前页面数据
     */
    public String loadPageInfo() {
        String chapterId = page.obj.getId();
        if(page.getChapterPPage() != null){
            chapterId = page.getChapterPPage().obj.getId();
        }
        String caseId = page.obj.getId();
        String pageName = page.obj.getName();
        int pageNum = page.obj.getDisplayOrder();
        // Uses the same display-order file name that V6ChapterDataHelper builds paths with.
        String file = page.obj.getDisplayOrder()+".html";
        JSONArray array = new JSONArray();
        // Collects ancestor names from the root down by inserting at index 0 while walking up. For
        // example, parents "Unit 1" and then "Lesson 2" (nearest) give ["Unit 1","Lesson 2"].
        // Ancestors with a null obj are skipped.
        CatalogPage pPage = page.getpPage();
        while (pPage != null){
            if( pPage.getObj() != null){
                array.add(0, pPage.getObj().getName());
            }
            pPage = pPage.getpPage();
        }
        JSONObject result = new JSONObject();
        result.put("chapterId", chapterId);
        result.put("pageId", caseId);
        result.put("pageNum", pageNum);
        result.put("displayName", pageName);
        result.put("file", file);
        result.put("fullChapterName", array);
        String temp = result.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + temp);
        return temp;
    }

    /**
     * 加载用户数据
     */
    public String getUserInfo() {
        UserInfo userInfo = Auth.getUserInfo();
        JSONObject result = new JSONObject();
        result.put("userUUid", userInfo.getUuid());
        result.put("uid", userInfo.getUid());
        result.put("userName", userInfo.getUsername());
        result.put("realName", userInfo.getRealname());
        return result.toJSONString();
    }


    /**
     * 加载章节数据
     */
    public String loadChapterInfo() {

        long time = System.currentTimeMillis();
        // The cast requires the chapter ancestor to be a CatalogChapter. The elapsed milliseconds
        // of the JSON build are logged.
        CatalogChapter chapter = (CatalogChapter) page.getChapterPPage();
        String result = new V6JSONChapterInfo(chapter).JSONStr();
        Logger.debug("LLLLL - loadChapterInfo - time :" + (System.currentTimeMillis() - time));
        return result;
    }

    /**
     * 加载任务单数据
     */
    public String loadTaskInfo() {
        String chapterId = page.obj.getId();
        if (this.page.getChapterPPage() != null) {
            chapterId = page.getChapterPPage().obj.getId();
        }
        String pageName = this.page.obj.getName();
        int pageNum = this.page.obj.getDisplayOrder();
        String taskId = this.page.obj.getTaskId();
        // pages is a quoted, comma-separated list of ids without brackets, for example "a","b".
        String pageIds = getPageIdsByTaskId(taskId);


        JSONObject result = new JSONObject();
        result.put("chapterId", chapterId);
        result.put("taskId", taskId);
        result.put("order", pageNum);
        result.put("taskName", pageName);
        result.put("pages", pageIds);
        result.put("lockState", page.isInLockChapter()); //锁定状态;
        // With no plan for the task the defaults stay: isPlaned 0, times 0, publishType 1 and
        // isPublished 0.
        CourseBookPlan courseBookPlan = context.bookChapterInfo.getPlanMap().get(taskId);
        long beginTime = 0, endTime = 0;
        int isPlaned = 0, publishType = 1, isPublished = 0;//是否计划了,发布时间类型,是否已发布
        if (courseBookPlan != null) {
            isPlaned = 1;
            beginTime = courseBookPlan.getBeginTime();
            endTime = courseBookPlan.getEndTime();
            publishType = courseBookPlan.getPublishType();
            isPublished = courseBookPlan.getIsPublished();
        }
        result.put("isPlaned", isPlaned); //当前任务单是否有计划;
        result.put("beginTime", beginTime); //开始时间戳
        result.put("endTime", endTime); //结束时间戳;
        result.put("publishType", publishType); //发布时间类型;
        result.put("isPublished", isPublished); //是否发布;
        return result.toJSONString();
    }

    /**
     * 根据任务单的id,得到该任务单下所有页面的id
     */
    private String getPageIdsByTaskId(String taskId) {
        // Each matching id is followed by the three characters `","`. For ids a and b this gives
        // a","b","; dropping the last two characters leaves a","b", and the leading quote then
        // gives "a","b".
        List<CatalogPage> pages = context.bookChapterInfo.getPages();
        StringBuilder sb = new StringBuilder();
        for (CatalogPage tempPage : pages) {
            if (taskId.equals(tempPage.obj.getTaskId())) {
                sb.append(tempPage.obj.getId());
                sb.append("\",\"");
            }
        }
        String temp = sb.substring(0, sb.length() - 2);
        return "\"" + temp;
    }

    /**
     * 加载书本信息
     */
    public String loadBookInfo() {
        JSONObject result = new JSONObject();
        BookInfoStudy book = context.bookChapterInfo.getBook();
        result.put("bookId", book.getBookId());
        result.put("bookName", book.getBookName());
        // isFree is 1 exactly when the book has been bought; authDate carries the book's valid
        // days.
        result.put("isFree", book.isHasBuy() ? 1 : 0);
        result.put("studyPro", book.getPercent());
        result.put("authDate", book.getValidDays());
        result.put("price", book.getPrice());
        result.put("productId", book.getProductId());
        return result.toJSONString();
    }
}
