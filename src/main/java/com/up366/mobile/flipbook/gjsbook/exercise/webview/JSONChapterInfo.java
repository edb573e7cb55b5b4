/*
 * Copies one chapter of the catalog tree into a plain structure of chapter, tasks and page ids
 * that fastjson turns into a JSON string through JSONStr. The constructor walks the chapter's
 * tasks and each task's pages, reading id, order, name, parent id and score from each node's obj,
 * and the nested types keep only the fields the JSON needs.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.webview;

import com.alibaba.fastjson.JSON;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;

import java.util.ArrayList;
import java.util.List;

public class JSONChapterInfo  {
    String chapterId;
    int order;
    String chapterName;
    /**
     * Filled in catalog order by the constructor; fastjson writes the list through getTasks, so
     * renaming a getter changes the JSON key.
     */
    List<JSONTask> tasks = new ArrayList<JSONTask>();
    String parentId;

    public JSONChapterInfo(CatalogChapter c) {
        this.chapterId = c.obj.getId();
        this.order = c.obj.getOrderNo();
        this.chapterName = c.obj.getName();
        this.parentId = c.obj.getPid();
        for (CatalogChapter task : c.tasks) {
            tasks.add(new JSONTask(task));
        }
    }

    /**
     * Serializes through the public getters, giving the keys chapterId, order, chapterName, tasks
     * and parentId, with each task and page nested the same way.
     */
    public String JSONStr() {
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

    public static class JSONTask {
        String taskId;
        float score;
        List<JSONPage> pages = new ArrayList<JSONPage>();
        String taskName;

        public JSONTask(CatalogChapter task) {
            this.taskId = task.obj.getId();
            this.score = task.obj.getScore();
            for (CatalogChapter page : task.pages) {
                pages.add(new JSONPage(page));
            }
            // The task's display name comes from its first page; a task with no pages gets a
            // placeholder name containing its id instead.
            if (task.pages.size() > 0) {
                this.taskName = task.pages.get(0).obj.getName();
            } else {
                this.taskName = "NOT FOUND PAGE FOR TASK " + this.taskId;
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
    }

    public static class JSONPage {
        String pageId;

        public JSONPage(CatalogChapter page) {
            this.pageId = page.obj.getId();
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }
    }
}
