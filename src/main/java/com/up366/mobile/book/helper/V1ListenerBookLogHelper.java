/*
 * Stores the answers and task result for a page and submits them through a BookTaskLogHelper when
 * saveLogOnPause runs; the two setters only store values, so they must be called first.
 */
package com.up366.mobile.book.helper;

import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.CatalogPage;

import java.util.List;

public class V1ListenerBookLogHelper {
    
    private BookTaskLogHelper bookTaskLogHelper;

    private List<AnswerEleAttrInfo.AnswerJSLog> ansList;
    private String taskNo;
    private float score;

    public V1ListenerBookLogHelper(CatalogPage basePage) {
        // Constructing the helper records page entry at once.
        bookTaskLogHelper = new BookTaskLogHelper(basePage);
        bookTaskLogHelper.onEnterPage();
    }

    public void saveLogOnPause() {
        bookTaskLogHelper.addAnswers(ansList);
        // Submits the stored score against a fixed full mark of 100.
        bookTaskLogHelper.submitTask(taskNo, score, 100F, null);
    }

    public void onPagePause() {
        bookTaskLogHelper.onPause();
    }

    public void onPageResume() {
        bookTaskLogHelper.onResume();
    }

    public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> ansList) {
        this.ansList = ansList;
    }

    public void addTaskProgress(String taskNo, float maxScore) {
        this.taskNo = taskNo;
        this.score = maxScore;
    }
}
