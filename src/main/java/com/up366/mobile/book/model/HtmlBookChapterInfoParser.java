/*
 * Flattens a TreeBookChapter into one hand-built JSON string. The constructor copies book-level
 * fields from BookInfoStudy and lets each CatalogChapter count its score. It then turns every tree
 * chapter whose course plan is absent or not closed into a Child, which gathers that node's
 * progress, score and plan data. toJSONStr writes the book fields and then the children array,
 * choosing each child's keys from its type.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HtmlBookChapterInfoParser {

    private String bookId;
    private String bookName;
    private String stageId;
    private String subjectId;
    private int isFree;
    private int studyPro;
    private int authDate;
    private String price;
    private int productId;
    private List<Child> children;
    private long startTime;
    private long endTime;

    public HtmlBookChapterInfoParser(TreeBookChapter book) {
        BookInfoStudy bookInfo = book.getBook();
        bookId = bookInfo.getBookId();
        bookName = bookInfo.getBookName();
        stageId = String.valueOf(bookInfo.getStageId());
        subjectId = String.valueOf(bookInfo.getSubjectId());
        // Takes 1 when the book reports it has been bought and 0 otherwise; the chapter-level
        // isFree in Child comes from ChapterInfo.isFree instead.
        isFree = bookInfo.isHasBuy() ? 1 : 0;
        studyPro = bookInfo.getPercent();
        authDate = bookInfo.getValidDays();
        price = String.valueOf(bookInfo.getPrice());
        productId = bookInfo.getProductId();
        children = new ArrayList<>();
        List<ChapterInfo> chapterInfos = book.getTreeChapters();
        List<CatalogChapter> catalogChapters = book.getChapters();
        Map<String, BookTaskFinishedInfo> taskMap = book.getTaskMap();
        // Runs before the Child loop, so whatever countScore updates is already in place when a
        // Child falls back to a chapter's taskInfo.
        for(CatalogChapter catalogChapter : catalogChapters){
            catalogChapter.countScore();
        }
        Map<String, CourseBookPlan> planMap = book.getPlanMap();
        // Keeps the order of getTreeChapters. A chapter whose plan is closed is left out, while
        // one with no plan is kept with default plan fields. For example, with plans only for ids
        // A (closed) and B (open), A is dropped and both B and a plan-less C are added.
        for(int i = 0 ; i < chapterInfos.size() ; i++){
            ChapterInfo chapterInfo = chapterInfos.get(i);
            CourseBookPlan plan = planMap.get(chapterInfo.getId());
            if(plan == null || !plan.isClose())
                children.add(new Child(bookInfo, chapterInfo, taskMap.get(chapterInfo.getId()), plan, book));
        }
        startTime = bookInfo.getStartTime();
        endTime = bookInfo.getEndTime();
    }

    /**
     * Text fields such as bookName, displayName, extendParams and chapterPoster go through
     * JSON.toJSONString, which quotes and escapes them. The ids, stageId, subjectId, price, taskId
     * and xotPaperId are wrapped in quotes as they are. Numbers and the isContent boolean are
     * written bare.
     */
    public String toJSONStr(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"authDate\": ");
        sb.append(authDate);
        sb.append(",");
        sb.append("\"bookId\": \"");
        sb.append(bookId);
        sb.append("\",");
        sb.append("\"stageId\": \"");
        sb.append(stageId);
        sb.append("\",");
        sb.append("\"subjectId\": \"");
        sb.append(subjectId);
        sb.append("\",");
        sb.append("\"bookName\": ");
        sb.append(JSON.toJSONString(bookName));
        sb.append(",");
        sb.append("\"endTime\": ");
        sb.append(endTime);
        sb.append(",");
        sb.append("\"isFree\": ");
        sb.append(isFree);
        sb.append(",");
        sb.append("\"price\": \"");
        sb.append(price);
        sb.append("\",");
        sb.append("\"productId\": ");
        sb.append(productId);
        sb.append(",");
        sb.append("\"startTime\": ");
        sb.append(startTime);
        sb.append(",");
        sb.append("\"studyPro\": ");
        sb.append(studyPro);
        sb.append(",");
        // Every child object writes id, type and parentId and then its type's keys. Each type
        // branch ends on a key with no trailing comma, so an optional key, which appends its own
        // comma, must stay ahead of a required one.
        sb.append("\"children\": [");
        for(int i = 0 ; i < children.size() ; i++){
            Child child = children.get(i);
            sb.append("{");
            sb.append("\"id\": \"");
            sb.append(child.id);
            sb.append("\",");
            sb.append("\"type\": ");
            sb.append(child.type);
            sb.append(",");
            sb.append("\"parentId\": \"");
            sb.append(child.parentId);
            sb.append("\",");
            // These two optional keys appear only when non-empty, and they can appear for any
            // type.
            if(!StringUtils.isEmptyOrNull(child.extendParams)){
                sb.append("\"extendParams\": ");
                sb.append(JSON.toJSONString(child.extendParams));
                sb.append(",");
            }
            if(!StringUtils.isEmptyOrNull(child.chapterPoster)){
                sb.append("\"chapterPoster\": ");
                sb.append(JSON.toJSONString(child.chapterPoster));
                sb.append(",");
            }
            // Chapters get the full key set, including chapterState, lockState, isContent and the
            // optional taskId and xotPaperId.
            if(child.type == 1){
                sb.append("\"chapterState\": ");
                sb.append(child.chapterState);
                sb.append(",");
                sb.append("\"chapterType\": ");
                sb.append(child.chapterType);
                sb.append(",");
                sb.append("\"displayName\": ");
                sb.append(JSON.toJSONString(child.displayName));
                sb.append(",");
                sb.append("\"finished\": ");
                sb.append(child.finished);
                sb.append(",");
                sb.append("\"percent\": ");
                sb.append(child.percent);
                sb.append(",");
                sb.append("\"isContent\": ");
                sb.append(child.isContent);
                sb.append(",");
                if(child.taskId != null){
                    sb.append("\"taskId\": \"");
                    sb.append(child.taskId );
                    sb.append("\",");
                }
                sb.append("\"isFree\": ");
                sb.append(child.isFree);
                sb.append(",");
                sb.append("\"lockState\": ");
                sb.append(child.lockState);

                sb.append(",");
                sb.append("\"order\": ");
                sb.append(child.order);
                sb.append(",");
                sb.append("\"score\": ");
                sb.append(child.score);
                sb.append(",");
                sb.append("\"studyPro\": ");
                sb.append(child.studyPro);
                sb.append(",");
                if(!StringUtils.isEmptyOrNull(child.xotPaperId)){
                    sb.append("\"xotPaperId\": \"");
                    sb.append(child.xotPaperId);
                    sb.append("\",");
                }
                sb.append("\"isTest\": ");
                sb.append(child.isTest);
            }else if(child.type == 2){
                sb.append("\"displayName\": ");
                sb.append(JSON.toJSONString(child.displayName));
                sb.append(",");
                sb.append("\"finished\": ");
                sb.append(child.finished);
                sb.append(",");
                sb.append("\"percent\": ");
                sb.append(child.percent);
                sb.append(",");
                if(child.taskId != null){
                    sb.append("\"taskId\": \"");
                    sb.append(child.taskId );
                    sb.append("\",");
                }
                sb.append("\"order\": ");
                sb.append(child.order);
                sb.append(",");
                sb.append("\"score\": ");
                sb.append(child.score);
            }else if(child.type == 3){//计划任务
                sb.append("\"finished\": ");
                sb.append(child.finished);
                sb.append(",");
                sb.append("\"percent\": ");
                sb.append(child.percent);
                sb.append(",");
                sb.append("\"order\": ");
                sb.append(child.order);
                sb.append(",");
                sb.append("\"isPlaned\": ");
                sb.append(child.isPlaned);
                sb.append(",");
                sb.append("\"beginTime\": ");
                sb.append(child.beginTime);
                sb.append(",");
                sb.append("\"endTime\": ");
                sb.append(child.endTime);
                sb.append(",");
                sb.append("\"lockState\": ");
                sb.append(child.lockState);

                sb.append(",");
                sb.append("\"publishType\": ");
                sb.append(child.publishType);
                sb.append(",");
                sb.append("\"isPublished\": ");
                sb.append(child.isPublished);
                sb.append(",");
                sb.append("\"score\": ");
                sb.append(child.score);
            }
            sb.append("}");
            // A comma separates children but none follows the last: with three children, commas go
            // only after indexes 0 and 1.
            if(i != children.size() - 1)
                sb.append(",");
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Holds one catalog node's values as toJSONStr writes them; the constructor sets every field
     * once.
     */
    static class Child{
        private String id;
        private String displayName;
        private int order;
        private boolean isContent;
        private int isFree;
        private String parentId;
        private int lockState;
        private int chapterState;
        private int type;
        private int finished;
        private int percent;
        private float studyPro;
        private String taskId;
        private float score;
        private int chapterType;
        private String xotPaperId;
        private int isTest;
        private String extendParams;
        private String chapterPoster;

        private int isPlaned;
        private long beginTime;
        private long endTime;
        private int publishType;
        private int isPublished;

        /**
         * Progress comes from the task map entry if there is one, otherwise from the matching
         * CatalogChapter's taskInfo. If neither exists, an error is logged and finished, percent
         * and score stay 0.
         */
        public Child(BookInfoStudy bookInfoStudy, ChapterInfo chapterInfo ,BookTaskFinishedInfo bookTaskFinishedInfo, CourseBookPlan plan, TreeBookChapter book) {
            int f = 0;
            int p = 0;
            float sc = 0;
            if (bookTaskFinishedInfo != null) {
                // finished is 1 only when the recorded study date is greater than 0; a study date
                // of 0 gives 0.
                f = bookTaskFinishedInfo.getStudyDate() > 0 ? 1 : 0;
                p = bookTaskFinishedInfo.getPercent();
                sc = bookTaskFinishedInfo.getScore();
            }else{
                CatalogChapter chapter = book.getChapter(chapterInfo.getId());
                if(chapter != null){
                    BookTaskFinishedInfo info = chapter.taskInfo;
                    f = info.getStudyDate() > 0? 1 : 0;
                    p = info.getPercent();
                    sc = info.getScore();
                }else
                    Logger.error("TAG - 2018/6/20 - Child - Child - chapter is null : " + chapterInfo.getId());
            }
            id = chapterInfo.getId();
            displayName = chapterInfo.getName();
            order = chapterInfo.getDisplayOrder();
            isContent = chapterInfo.isContent();
            isFree = chapterInfo.isFree() ? 1 : 0;
            parentId = chapterInfo.getParentId();
            lockState = chapterInfo.getIsLock();
            // chapterState is 2 for every child, whatever the chapter record holds.
            chapterState = 2;
            type = chapterInfo.getType();
            finished = f;
            percent = p;
            // studyPro comes from the chapter record, while percent comes from the task progress
            // found above; the two are written under separate keys.
            studyPro = chapterInfo.getUnitStudyPercent();
            taskId = chapterInfo.getTaskId();
            score = sc;
            chapterType = chapterInfo.getChapterType();
            xotPaperId = chapterInfo.getXotPaperId();
            isTest = chapterInfo.getIsTest();
            extendParams = chapterInfo.getExtendParams();
            chapterPoster = chapterInfo.getPictureUrl();

            // Defaults kept when the chapter has no plan; a plan overwrites all five.
            isPlaned = 0;
            beginTime = 0;
            endTime = 0;
            publishType = 1;
            isPublished = 0;
            if(plan != null){
                isPlaned = 1;
                beginTime = plan.getBeginTime();
                endTime = plan.getEndTime();
                publishType = plan.getPublishType();
                isPublished = plan.getIsPublished();
            }
        }
    }

}
