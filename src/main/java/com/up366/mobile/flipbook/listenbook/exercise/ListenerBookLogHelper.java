/*
 * Wraps one page's BookTaskLogHelper. Construction enters the page, and the two setters only store
 * the latest answers and task progress. saveLogOnPause later hands both over together, with a full
 * mark of 100.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import com.up366.logic.flipbook.logic.gjsbook.model.ActionPageAnswerLog;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;

import java.util.ArrayList;
import java.util.List;

public class ListenerBookLogHelper {

    List<ActionPageAnswerLog> logs = new ArrayList<>();
    private BookTaskLogHelper bookTaskLogHelper;
    private List<AnswerEleAttrInfo.AnswerJSLog> ansList;
    private String taskNo;
    private float score;

    public ListenerBookLogHelper(CatalogPage pageObj) {
        bookTaskLogHelper = new BookTaskLogHelper(pageObj);
        bookTaskLogHelper.onEnterPage();
    }

    public void saveLogOnPause() {
        // Uses whatever was last stored. If submitManyExerlogToServer or addTaskProgress was never
        // called, it passes null answers, a null task number and a score of 0.
        bookTaskLogHelper.addAnswers(ansList);
        bookTaskLogHelper.submitTask(taskNo, score, 100f);
    }

    public void onPagePause() {
        bookTaskLogHelper.onPause();
    }

    public void onPageResume() {
        bookTaskLogHelper.onResume();
    }

    public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log) {
        this.ansList = log;
    }

    public void addTaskProgress(String taskNo, float score) {
        this.taskNo = taskNo;
        this.score = score;
    }

    public void submitPageEleInfo(String taskId, String elementId, int elementType) {
        // taskId is not passed on; only the element id and type reach the page helper.
        bookTaskLogHelper.initPageEleInfo(elementId, elementType);
    }
}
