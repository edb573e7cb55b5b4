/*
 * Builds a snapshot of a catalog chapter for serialization to JSON. The snapshot holds the
 * chapter's identity fields, one JSONTask per child task in catalog order, and one JSONPage per
 * page of each task. The constructor reads a JSON status map once from TaskUploadStatusHelper and
 * passes it to every JSONTask, which uses its own entry to set isSubmitFailed. JSONStr serializes
 * the whole tree with fastjson.
 */
package com.up366.mobile.book.fragment.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.model.CatalogChapter;

import java.util.ArrayList;
import java.util.List;

public class V6JSONChapterInfo {

    private String chapterId;
    private int order;
    private String chapterName;
    private String parentId;
    private List<JSONTask> tasks = new ArrayList<>();

    public V6JSONChapterInfo(CatalogChapter chapter) {
        chapterId = chapter.obj.getId();
        order = chapter.obj.getDisplayOrder();
        chapterName = chapter.obj.getName();
        parentId =  chapter.obj.getParentId();
        // Falls back to an empty object when reading the status fails, so every task then reports
        // isSubmitFailed = 0.
        String jsonText = "{}";
        try {
            jsonText = TaskUploadStatusHelper.get();
        } catch (Exception e) {

        }
        // Parsed once and shared by all tasks instead of being re-read per task.
        final JSONObject json = JSON.parseObject(jsonText);
        for(CatalogChapter map : chapter.tasks) {
            tasks.add(new JSONTask(map, json));
        }
    }

    public String JSONStr() {
        // fastjson serializes through the public getters, so the nested tasks and pages appear as
        // arrays of objects.
        return JSON.toJSONString(this);
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<JSONTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<JSONTask> tasks) {
        this.tasks = tasks;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }



    /**
     * One task under the chapter. Score and percent come from taskInfo, and totalScore and taskNum
     * come from the catalog object.
     */
    public static class JSONTask {
        String taskId;
        int taskNum;
        float score;
        float totalScore;
        int percent;
        String taskName;
        int isSubmitFailed;
        List<JSONPage> pages = new ArrayList<>();

        public JSONTask(CatalogChapter chapter, JSONObject json) {
            taskId = chapter.obj.getId();
            taskNum = chapter.obj.getDisplayOrder();
            totalScore = chapter.obj.getTotalScore();
            score = chapter.taskInfo.getScore();
            percent = chapter.taskInfo.getPercent();
            for(CatalogChapter c : chapter.pages) {
                pages.add(new JSONPage(c));
            }
            // A task with no pages gets a placeholder name built from its ID instead of a page
            // name.
            if(chapter.pages.size() > 0) {
                taskName = chapter.pages.get(0).obj.getName();
            } else {
                taskName = "NOT FOUND PAGE FOR TASK " + taskId;
            }
            // Looks up this task's own entry in the shared status map. A task with no entry stays
            // at 0.
            JSONObject taskDict = json.getJSONObject(taskId);
            isSubmitFailed = 0;
            // Only a status of exactly 1 marks the task as failed. Any other value, or a missing
            // "status" key (read as 0), leaves it at 0.
            if(taskDict != null && taskDict.getIntValue("status") == 1) {
                isSubmitFailed = 1;
            }
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public List<JSONPage> getPages() {
            return pages;
        }

        public void setPages(List<JSONPage> pages) {
            this.pages = pages;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getIsSubmitFailed() {
            return isSubmitFailed;
        }

        public void setIsSubmitFailed(int isSubmitFailed) {
            this.isSubmitFailed = isSubmitFailed;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }
    }

    /**
     * Keeps only the page ID.
     */
    public static class JSONPage {
        String pageId;

        public JSONPage(CatalogChapter chapter) {
            pageId = chapter.obj.getId();
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }
    }
}
