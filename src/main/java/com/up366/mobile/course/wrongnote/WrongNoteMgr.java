/*
 * Wraps each wrong-question and word-note server call in one fetch method, each built as an
 * anonymous RequestParams handed to HttpUtilsUp.post. For each request, initParams (where
 * overridden) fills the form fields and handleResponse turns the raw content string into model
 * objects via ResponseUtil. onResponse then receives that parsed value together with the Response.
 * Most methods forward the pair as an EventBus event that screens such as WrongNoteRankActivity
 * subscribe to, while the word-source and word-info calls pass it to a caller-supplied
 * ICallbackResponse. The calls share no state with each other, so they can be issued in any order
 * and any number of times.
 */
package com.up366.mobile.course.wrongnote;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.event.WordNoteDetailListRefresh;
import com.up366.mobile.common.event.WordNoteFromListRefresh;
import com.up366.mobile.common.event.WordNoteRankListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.event.WrongNoteListRefresh;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.event.WrongNoteRankListRefresh;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import java.util.List;
import java.util.Map;

/**
 * @describe 错题集请求类
 */
public class WrongNoteMgr {

    private final Manager mgr;
    private final DbMgr db;

    /**
     * Both handles are fixed here from the given manager and never reassigned afterwards.
     */
    public WrongNoteMgr(Manager manager) {
        this.mgr = manager;
        this.db = manager.db();
    }

    /**
     * 获取错题列表
     */
    public void fetchWrongNoteList() {
        // This request adds no parameters of its own because it overrides no initParams.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteSubjectInfo>>("https://wrongnote-api.studyhub.example/client/wrongnote/student/subject/list") {

            @Override
            public List<WrongNoteSubjectInfo> handleResponse(Response resp, String content) {
                // The list parsed here becomes the second argument of onResponse below.
                List<WrongNoteSubjectInfo> subjectInfoList = ResponseUtil.parseArray(content, WrongNoteSubjectInfo.class);
                return subjectInfoList;
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteSubjectInfo> wrongNoteSubjectList) {
                // The base onResponse runs before the event is posted. The event carries the
                // Response as well as the list, so each subscriber must check resp.isError()
                // itself, as WrongNoteRankActivity does, before trusting the data.
                super.onResponse(resp, wrongNoteSubjectList);
                EventBusUtilsUp.post(new WrongNoteListRefresh(resp, wrongNoteSubjectList));
            }
        });
    }

    /**
     * 获取错题详情列表
     */
    public void fetchWrongNoteDetailList(final int stageId, final int subjectId, final String bookId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteKnowledgeInfo>>("https://wrongnote-api.studyhub.example/client/wrongnote/student/knowledge/list") {

            // Sends the same three keys as fetchWrongNoteDetailStatList, so calling both with the
            // same stageId, subjectId and bookId yields the list and the statistics for one book
            // scope.
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("stageId", stageId);
                params.put("subjectId", subjectId);
                params.put("bookId", bookId);
            }

            @Override
            public List<WrongNoteKnowledgeInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteKnowledgeInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteKnowledgeInfo> wrongNoteKnowledgeInfoList) {
                super.onResponse(resp, wrongNoteKnowledgeInfoList);
                EventBusUtilsUp.post(new WrongNoteDetailListRefresh(resp, wrongNoteKnowledgeInfoList));
            }
        });
    }

    /**
     * 获取错题详情统计信息
     */
    public void fetchWrongNoteDetailStatList(final int stageId, final int subjectId, final String bookId) {
        // The statistics arrive as a single object, so they are parsed with parseObject rather
        // than parseArray.
        HttpUtilsUp.post(new RequestParams<WrongNoteStatInfo>("https://wrongnote-api.studyhub.example/client/wrongnote/student/subject/stat") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("stageId", stageId);
                params.put("subjectId", subjectId);
                params.put("bookId", bookId);
            }

            @Override
            public WrongNoteStatInfo handleResponse(Response resp, String content) {
                return ResponseUtil.parseObject(content, WrongNoteStatInfo.class);
            }

            @Override
            public void onResponse(Response resp, WrongNoteStatInfo wrongNoteStatInfo) {
                super.onResponse(resp, wrongNoteStatInfo);
                EventBusUtilsUp.post(new WrongNoteDetailStatInfoRefresh(resp, wrongNoteStatInfo));
            }
        });
    }

    /**
     * 获取错题详情书列表
     */
    public void fetchWrongNoteDetailBookList(final int stageId, final int subjectId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteBookInfo>>("https://wrongnote-api.studyhub.example/client/wrongnote/student/book/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                // Runs the base initParams before adding stage and subject, so these two keys are
                // put last.
                super.initParams(params);
                params.put("stageId", stageId);
                params.put("subjectId", subjectId);
            }

            @Override
            public List<WrongNoteBookInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteBookInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteBookInfo> wrongNoteBookInfoList) {
                super.onResponse(resp, wrongNoteBookInfoList);
                EventBusUtilsUp.post(new WrongNoteDetailBookListRefresh(resp, wrongNoteBookInfoList));
            }
        });
    }

    /**
     * 获取错题排行下拉框课程列表
     */
    public void fetchWrongNoteRankCourseList(final int stageId, final int subjectId) {
        // Feeds the course drop-down of WrongNoteRankActivity, which fills its title-bar menu from
        // this list and then calls fetchWrongNoteRankList with one of the returned course ids.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteCourseInfo>>("https://wrongnote-api.studyhub.example/client/wrongnote/student/course/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("stageId", stageId);
                params.put("subjectId", subjectId);
            }

            @Override
            public List<WrongNoteCourseInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteCourseInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteCourseInfo> wrongNoteCourseInfoList) {
                super.onResponse(resp, wrongNoteCourseInfoList);
                EventBusUtilsUp.post(new WrongNoteRankCourseListRefresh(resp, wrongNoteCourseInfoList));
            }
        });
    }

    /**
     * 获取错题排行列表
     */
    public void fetchWrongNoteRankList(final String courseId) {
        // Ranks are scoped only by courseId, so the caller must first obtain a valid id from the
        // course list.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteRankInfo>>("https://wrongnote-api.studyhub.example/client/wrongnote/rank/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<WrongNoteRankInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteRankInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteRankInfo> wrongNoteRankInfoList) {
                super.onResponse(resp, wrongNoteRankInfoList);
                EventBusUtilsUp.post(new WrongNoteRankListRefresh(resp, wrongNoteRankInfoList));
            }
        });
    }

    // single word
    /**--------------------------------------  单词   --------------------------------------*/
    public void fetchWordNoteDetailBookList() {
        // Uses the same request shape on the word service. It posts the same
        // WrongNoteDetailBookListRefresh type as the wrong-question book list, so a subscriber to
        // that event receives both replies and cannot tell them apart by event type.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteBookInfo>>("https://words-api.studyhub.example/client/words/student/book/list") {
            @Override
            public List<WrongNoteBookInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteBookInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteBookInfo> wordNoteBookInfoList) {
                super.onResponse(resp, wordNoteBookInfoList);
                EventBusUtilsUp.post(new WrongNoteDetailBookListRefresh(resp, wordNoteBookInfoList));
            }
        });
    }

    public void fetchWordNoteDetailStatList(final String bookId) {
        // The server's statistics are parsed as a list, but only one element is forwarded.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteStatInfo>>("https://words-api.studyhub.example/client/words/student/stat/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<WrongNoteStatInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteStatInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteStatInfo> wordNoteStatInfoList) {
                super.onResponse(resp, wordNoteStatInfoList);
                // A null or empty list posts nothing, so a waiting subscriber gets no refresh at
                // all. For example, with three entries only the one at index 0 is sent and the
                // other two are dropped.
                if (wordNoteStatInfoList != null && wordNoteStatInfoList.size() > 0) {
                    EventBusUtilsUp.post(new WrongNoteDetailStatInfoRefresh(resp, wordNoteStatInfoList.get(0)));
                }
            }
        });
    }

    public void fetchWordNoteDetailList(final String bookId) {
        // The word list goes out as its own WordNoteDetailListRefresh event, not as a
        // wrong-question event.
        HttpUtilsUp.post(new RequestParams<List<WordNoteInfo>>("https://words-api.studyhub.example/client/words/student/word/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<WordNoteInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WordNoteInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WordNoteInfo> wordNoteInfoList) {
                super.onResponse(resp, wordNoteInfoList);
                EventBusUtilsUp.post(new WordNoteDetailListRefresh(resp, wordNoteInfoList));
            }
        });
    }

    public void fetchWordNoteRankCourseList() {
        // Posts WrongNoteRankCourseListRefresh, the same type as fetchWrongNoteRankCourseList. A
        // registered WrongNoteRankActivity therefore also handles this reply: it rebuilds its menu
        // and requests wrong-question ranks for the course chosen from it.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteCourseInfo>>("https://words-api.studyhub.example/client/words/student/course/list") {

            @Override
            public List<WrongNoteCourseInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WrongNoteCourseInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteCourseInfo> wrongNoteCourseInfoList) {
                super.onResponse(resp, wrongNoteCourseInfoList);
                EventBusUtilsUp.post(new WrongNoteRankCourseListRefresh(resp, wrongNoteCourseInfoList));
            }
        });
    }

    public void fetchWordNoteRankList(final String courseId) {
        // Posts its own WordNoteRankListRefresh, so unlike the course list this reply does not
        // reach the wrong-question rank screen.
        HttpUtilsUp.post(new RequestParams<List<WordNoteRankInfo>>("https://words-api.studyhub.example/client/words/rank/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<WordNoteRankInfo> handleResponse(Response resp, String content) {
                // Unlike the other fetches, the ranks are read with parseArrayByName using the key
                // "list" instead of with parseArray on the whole content.
                return ResponseUtil.parseArrayByName(content, WordNoteRankInfo.class, "list");
            }

            @Override
            public void onResponse(Response resp, List<WordNoteRankInfo> wordNoteRankInfoList) {
                super.onResponse(resp, wordNoteRankInfoList);
                EventBusUtilsUp.post(new WordNoteRankListRefresh(resp, wordNoteRankInfoList));
            }
        });
    }
     /**--------------------------------------  单词   --------------------------------------*/
    
    

    public void fetchWordNoteFromList(final String bookId, final String wordId, final ICallbackResponse<List<WordNoteFromInfo>> callback) {
        // Callback form of the word-source request. callback must not be null, because onResponse
        // calls it on every reply, errors included.
        HttpUtilsUp.post(new RequestParams<List<WordNoteFromInfo>>("https://words-api.studyhub.example/client/words/student/word/detail/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("bookId", bookId);
                params.put("wordId", wordId);
            }

            @Override
            public List<WordNoteFromInfo> handleResponse(Response resp, String content) {
                return ResponseUtil.parseArray(content, WordNoteFromInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WordNoteFromInfo> wordNoteRankInfoList) {
                super.onResponse(resp, wordNoteRankInfoList);
                // The Response is handed over too, so the callback has to tell an error from a
                // result on its own.
                callback.onResult(resp, wordNoteRankInfoList);
            }
        });
    }

    /**
     * Event form of the word-source request: it routes the callback result into a
     * WordNoteFromListRefresh post, so screens can subscribe instead of passing a callback.
     */
    public void fetchWordNoteFromList(final String bookId, final String wordId) {
        fetchWordNoteFromList(bookId, wordId, (resp, wordNoteFromInfoList) -> {
            EventBusUtilsUp.post(new WordNoteFromListRefresh(resp, wordNoteFromInfoList));
        });
    }
    
    // 浏览取得单词信息
    public void getWordInfoToBrowse(final String wordId, final ICallbackResponse<WordNoteInfo> callBack) {
        // The word lookup is returned only through callBack and is never posted as an event.
        HttpUtilsUp.post(new RequestParams<WordNoteInfo>("https://words-api.studyhub.example/client/words/student/word-info/get") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("wordId", wordId);
            }

            @Override
            public WordNoteInfo handleResponse(Response resp, String content) {
                return ResponseUtil.parseObject(content, WordNoteInfo.class);
            }

            @Override
            public void onResponse(Response resp, WordNoteInfo wordNoteInfo) {
                // This onResponse skips super.onResponse and only passes the reply and parsed word
                // to callBack.
                callBack.onResult(resp, wordNoteInfo);
            }

        });
    }

}
