/*
 * Declares the similar-question operations: fetching similar or self-study question lists with
 * either callback style, preparing an exercise's pages, and queuing answer logs for upload. It
 * also covers draining that queue, posting a batch report and deleting a student's questions.
 */
package com.up366.logic.course.logic.detail.similarquestion;

import com.up366.common.httpV10.request.ErrInfo;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.SelfStudyTestData;
import com.up366.logic.homework.SimilarQuestionTestData;

import java.util.List;

public interface ICourseSimilarQueMgr {

    void getSimilarQuestionList(final String questionId, final String num, final ISimilarCallback callBack);

    void getSimilarQuestionList(final String questionId, final String num, final CommonCallBack<List<UrlSimilarQuestionInfo>> callBack);

    void getSelfStudyQuestionList(final String stage, final String subject, final String knowlege, final String
            difficulty, final String num, final ISimilarCallback callBack);

    void getSelfStudyQuestionList(final String stage, final String subject, final String knowlege, final String
            difficulty, final String num, final CommonCallBack<List<UrlSimilarQuestionInfo>> callBack);

    void loadPages(ExerciseData d, IDetailCallBack callBack);

    void submitToServer(UrlSimilarQuestionInfo info, String bantchId, long time);

    /**
     * Takes the next pending log from the store and uploads it; the implementation returns early
     * while a log's attachments are still uploading.
     */
    void uploadToServer();

    void submitBatchToServer(String batchId, long time, int totalCount, int rightCount, int wrongCount,
                             long beginTime, long endTime);

    void submitToServer(SelfStudyTestData data);

    void submitToServer(SimilarQuestionTestData data);

    void deleteQuestionList(final String questionId, final String knowlege, final CommonCallBack<String> callBack);

    /**
     * Receives the whole ErrInfo with the list; the list is null when the request failed.
     */
    public static interface ISimilarCallback {
        void onResult(ErrInfo error, List<UrlSimilarQuestionInfo> lst);
    }

}
