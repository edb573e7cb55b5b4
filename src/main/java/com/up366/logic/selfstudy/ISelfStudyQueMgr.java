/*
 * Contract for the self-study question service: fetching question lists and knowledge nodes,
 * loading exercise pages, and sending study records to the server. SelfStudyHelper reaches it
 * through ContextMgr to submit the records it builds.
 */
package com.up366.logic.selfstudy;

import com.up366.common.httpV10.request.ErrInfo;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.homework.logic.engine.page.PageData;

import java.util.List;

import org.xutils.common.Callback;

public interface ISelfStudyQueMgr {

    void uploadSelfStudyToServer();

    void getSelfStudyQuestionList(MyLabTestData testData, String knowledge, ISelfStudyCallback callback);

    void submitSelfStudyToServer(List<SelfStudyInfo> infos);

    /**
     * One overload delivers pages and answer-card data through two separate callbacks; the other
     * sends both through a single IDetailCallBack.
     */
    void loadPages(ExerciseData exercise, CommonCallBack<List<PageData>> pageCallBack, CommonCallBack<List<AnswerCardData>> answerCallBack);

    void loadPages(ExerciseData exercise, IDetailCallBack callBack);

    void getKnowNodeListFromWeb(String nodeId, Callback.CommonCallback<List<MylabKnowLedgeNodeInfo>> commonCallback);

    /**
     * Receives the question-list result together with an ErrInfo describing any failure.
     */
    public interface ISelfStudyCallback {
        void onResult(ErrInfo err, UrlSimilarQuestionInfo info);
    }
}
