/*
 * Grades a vocabulary test locally and turns the wrong answers into word ids. submitResult (on a
 * background task) and getAnswerData (on the caller's thread) both run the paper, standard and
 * student XML through ObjectiveJudgeHandle. They then flatten the questions, pass the mark results
 * to collectWords, join the ids with getWordIds and store the score and counts in a
 * HomeWorkAnswerData. submitResult also counts the ids per book through saveWrongWordIds, sends
 * them to the flipbook service, posts events and updates the matching chapter task. saveData and
 * loadData are the key-value store under these local saves, and page JavaScript can call them too.
 */
package com.up366.mobile.homework.exercise.helper;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.NotifityHtmlChapterActivity;
import com.up366.logic.common.event_bus.RefreshFinishTaskNum;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.utils.XmlUtils;
import com.up366.mobile.homework.exercise.model.HomeWorkAnswerData;
import com.up366.mobile.homework.exercise.model.VocabularyReportData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;

public class VocabularyHelper {

    public interface IVocabularyHelper {
        void onResult(final VocabularyReportData result);
    }

    /**
     * Flattens pages into one question list in page order, each page's top question first and then
     * its bottom questions. A page with no top data or no bottom list adds fewer entries.
     */
    private List<BaseQuestion> initQuestions(List<PageData> pDatas){
        List<BaseQuestion> questions = new ArrayList<BaseQuestion>();
        for (PageData p : pDatas) {
            if (p.getTopData()!=null) {
                questions.add(p.getTopData().getQuestion());
            }
            if (p.getBottomDatas()!=null && p.getBottomDatas().size()>0) {
                for (QuestionDTO dto : p.getBottomDatas()) {
                    questions.add(dto.getQuestion());
                }
            }
        }
        return questions;
    }

    /**
     * Joins ids in order, keeping duplicates, by appending a comma after each and cutting off the
     * last one: ["a","b"] builds "a,b," and returns "a,b". A null or empty list gives an empty
     * string, which the callers treat as no wrong words.
     */
    private String getWordIds(List<String> errorList){
        if (errorList==null || errorList.size() == 0){
            return "";
        }
        StringBuilder words = new StringBuilder();
        for (String s : errorList) {
            words.append(s+",");
        }
        String res =  words.toString();
        return res.substring(0,res.length()-1);
    }

    /**
     * Matches every question against every mark result with the same id. Question type -1 is
     * skipped, and a result whose text is "1" once the <result> tags are stripped counts as
     * correct. For a wrong answer, types 4, 11, 8 and 6 are scored per sub-question in
     * handleOptionsQuetion, while any other type adds every word from its knowledge string. The
     * returned list may hold the same id more than once.
     */
    private List<String> collectWords(TestResultWithBLOBs result,
                                      List<BaseQuestion> questions){
        List<String> errorList = new ArrayList<String>();
        List<AnswerPagerResultObj> listresult =  result.getListresult();
        for (BaseQuestion q : questions) {
            if (q.getQuestionType() == -1) {
                continue;
            }
            for (AnswerPagerResultObj obj : listresult) {
                if (q.getQuestionId().equals(obj.getId())) {
                    String res =  obj.getQresult().replace("<result>", "");
                    res = res.replace("</result>", "");
                    if ("1".equals(res)){
                        continue;
                    }
//                    错题
                    //类型 4、11、8、6 以外的题型，任意错误都去获取Knowledge
                    if (q.getQuestionType() != 4
                            && q.getQuestionType() != 11
                            && q.getQuestionType() != 8
                            && q.getQuestionType() != 6) {
                         errorList.addAll(splitAndSymbol(getWidsFromKnownLedge(q.getKnowledge())));
                        continue;
                    }

                    errorList.addAll(handleOptionsQuetion(q,listresult));
                }
            }
        }
        return errorList;
    }

    /**
     * Splits the knowledge string on commas, and null or empty knowledge yields an empty list. The
     * list from Arrays.asList is fixed-size, so callers only read it.
     */
    private List<String> getWidsFromKnownLedge(String knowledge){
        List<String> list = new ArrayList<String>();
        if (!StringUtils.isEmptyOrNull(knowledge)){
            String[]  words = knowledge.split(",");
            list = Arrays.asList(words);
        }
        return list;
    }

    //处理按小题判分的题型
    private List<String> handleOptionsQuetion(BaseQuestion q, List<AnswerPagerResultObj> listresult){
        // Only the first result entry with this question's id is used. A raw qresult of "2" adds
        // every knowledge entry. Otherwise each sub-result in the mark data whose result is not
        // "1" picks a knowledge entry by its 1-based id attribute, so with entries [k1,k2,k3] a
        // wrong sub-question with id 2 adds k2.
        List<String> errorList = new ArrayList<String>();
        //得到这道题Knowledge中的单词
        List<String> wids = getWidsFromKnownLedge(q.getKnowledge());

        for (AnswerPagerResultObj obj: listresult) {
            if (!obj.getId().equals(q.getQuestionId())){
                continue;
            }

            //题目整体为错
            if ("2".equals(obj.getQresult())){
                List<String> result = splitAndSymbol(wids);
                errorList.addAll(result);
                break;
            }
//题目整体为半对 获取出错的小题
            List<Element> elements = XmlUtils.parseXml("<element>" + obj.getMarkdata() + "</element>");
            List<String> lis = new ArrayList<String>();
            for (Element element :elements) {
                String res = XmlUtils.getElementText(element, "result");
                if ("1".equals(res)){
                    continue;
                }
                try {
                    // An id past the end of the list, such as 4 with three entries, is ignored. A
                    // missing or non-numeric id, or one of 0 or below, throws inside the try and
                    // is logged, so the other sub-results are still processed.
                    int id =Integer.parseInt(XmlUtils.getAttibuteValue(element,"id"));
                    if (wids.size() > id - 1) {
                        lis.add(wids.get(id - 1));
                    }
                }catch (Exception e){
                    Logger.error(" parse error "+e.getMessage(), e );
                }

            }
            errorList.addAll(splitAndSymbol(lis));
            break;
        }

        return errorList;
    }

    /**
     * Each entry may hold several parts joined by "&". Every part that contains ":" contributes
     * its text before the first colon, trimmed, and parts without a colon are dropped. For
     * example, "a : x&b:y&c" gives ["a", "b"].
     */
    private List<String> splitAndSymbol(List<String> wids){
        List<String> ss = new ArrayList<String>();
        for (String s:wids) {
            List<String> words = Arrays.asList(s.split("&"));
            for (String s1 : words) {
                if (s1.contains(":")){
                    ss.add(s1.split(":")[0].trim());
                }
            }

        }
        return ss;
    }

    //异步接口，提交到服务器错误单词等信息，本地保存答案
public void submitResult(final CourseBookTestData testData,
                            final List<PageData> questions, final TreeBookChapter bookChapter, final CommonCallBack<VocabularyReportData> callBack){
    // All the work runs on a global background task, so the caller returns at once. callBack gets
    // code 0 on the main thread after the score fields are set, but possibly before the task log
    // and chapter tree are updated further down.
    TaskUtils.postGlobleTask(new Task() {
        @Override
        public void run() throws Exception {
            String paperData = testData.d.getPaperXml();
            String stardData = testData.d.getStandardXml();
            String stuData = testData.d.getAnswerXml();
            // A missing answer sheet is replaced by an empty elements document, so the marker
            // still receives well-formed XML.
            if (StringUtils.isEmptyOrNull(stuData)){
                stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
            }

            TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);
            testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
            testData.d.setHasMark(1);

            result.getSumNum();
            result.getCorrectNum();
            List<String> errorList = collectWords(result, initQuestions(questions));
            // The set only counts distinct words for the wrong-word size, while wordIds keeps
            // repeats in the order found: errors [a,b,a] give a size of 2 and wordIds "a,b,a".
            Set<String> set = new LinkedHashSet<String>();
            set.addAll(errorList);
            String wordIds = getWordIds(errorList);
            testData.d.setTotalScore(result.getTotalScore());
            testData.d.setScore(result.getTestScore().floatValue());
            testData.d.setQuestionNum(result.getSumNum());
            testData.d.setRightNum(result.getCorrectNum());
            testData.d.setWrongWordSize(set.size());
            testData.d.setWordIds(wordIds);

            // This posts its own background task, so the per-book wrong list is updated separately
            // from the rest of this run.
            saveWrongWordIds(testData.bookId, wordIds);

            String taskId = testData.taskId;
            String chapterId = testData.chapterId;
            float score = testData.d.getScore();
            EventBusUtils.post(new NotifityHtmlChapterActivity(2, chapterId, score));

            if (!StringUtils.isEmptyOrNull(wordIds)) {
                ContextMgr.getService(IGJSFlipbookMgr.class).submitWrongWord(testData.bookId, wordIds);
            }

            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.onResult(0,null);
                }
            });

//            单词复习提交测试结果
            BookTaskLogHelper.submitHWLog(result, testData);
            // Only the first chapter whose id matches is examined. Inside it, the first task with
            // the test's task id gets the score, is marked finished and triggers a refresh event.
            // An empty taskId or a missing task list leaves the tree unchanged.
            List<CatalogChapter> cs = bookChapter.getChapters();
            for (CatalogChapter c : cs) {
                if (!chapterId.equals(c.obj.getId())) {
                    continue;
                }

                if (c.tasks!=null && !StringUtil.isEmptyOrNull(taskId)) {
                    for (CatalogChapter task : c.tasks){
                        if (taskId.equals(task.obj.getId())){
                            task.obj.setScore(testData.d.getScore());
                            task.obj.setIsFinished(1);
//                            任务完成数量，刷新界面
                            EventBusUtils.post(new RefreshFinishTaskNum());
                        break;
                        }
                    }
                }
                break;
            }
        }

        private String getData(String name, Intent intent){
            return intent.getStringExtra(name);
        }
    });
}


    /**
     * Keeps a JSON object mapping chapter id to score under bookId + "_testChapterScores",
     * replacing any earlier score for that chapter. An empty chapterId returns before any task is
     * posted.
     */
    @Deprecated
    public void saveTestScore(final String bookId, final String chapterId, final float score){

        if (StringUtil.isEmptyOrNull(chapterId)) {
            return;
        }
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String dataId = bookId+"_testChapterScores";
                String scores = loadData(dataId);
                if (StringUtil.isEmptyOrNull(scores)) {
                    scores = "{}";
                }
                JSONObject jsonObject = JSON.parseObject(scores);
                jsonObject.put(chapterId, score);
                saveData(jsonObject.toJSONString(), dataId);
            }
        });
    }

    /**
     * Keeps a JSON object under bookId + "_wrongList" that maps each word id to {wordId, time,
     * isClosed}. Each occurrence in the comma list adds one to time and resets isClosed to 0. For
     * example, stored {"7":{time:2}} plus "7,9,7" ends with 7 at time 4 and 9 at time 1.
     */
    public void saveWrongWordIds(final String bookId, final String wordIds){
        if (StringUtil.isEmptyOrNull(wordIds)) {
            return;
        }

        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String dataId = bookId+"_wrongList";
                String wrongWords = loadData(dataId);
                if (StringUtil.isEmptyOrNull(wrongWords)) {
                    wrongWords = "{}";
                }
                JSONObject jsonObject = null;
                String[] ids = wordIds.split(",");
                // Stored text that is not valid JSON is discarded, and counting restarts from an
                // empty object.
                try {
                    jsonObject = JSON.parseObject(wrongWords);
                }catch (Exception e){
                    jsonObject = new JSONObject();
                }

                //累计每个词的测试次数
                for (String id : ids){
                    JSONObject jsonObjectValue =jsonObject.getJSONObject(id);
                    if (jsonObjectValue == null){
                        jsonObjectValue = new JSONObject();
                        jsonObjectValue.put("wordId", id);
                        jsonObjectValue.put("time", 1);
                        jsonObjectValue.put("isClosed", 0);
                    } else {
                        jsonObjectValue.put("time", jsonObjectValue.getIntValue("time")+1);
                        jsonObjectValue.put("isClosed", 0);
                    }
                    jsonObject.put(id, jsonObjectValue);
                }

                saveData(jsonObject.toJSONString(), dataId);
            }
        });
    }

    /**
     * Callable from page JavaScript. It writes the data through saveOrUpdate as a SpeechDataInfo
     * keyed by dataId and stamped with the current time, and it always returns 0.
     */
    @JavascriptInterface
    public int saveData(String data, String dataId) {
        String timePattern = "yyyy-MM-dd HH:mm:ss";
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString(timePattern));
        ContextMgr.getService(ISpeechMgr.class).saveOrUpdate(info);
        return 0;
    }

    /**
     * Returns an empty string when nothing is stored under dataId, which the save helpers above
     * treat as an empty JSON object.
     */
    @JavascriptInterface
    public String loadData(String dataId) {
        SpeechDataInfo info = ContextMgr.getService(ISpeechMgr.class).findById(SpeechDataInfo.class, dataId);
        return (info == null) ? "" : info.getData();
    }

    /**
     * Grades the same way as submitResult, but synchronously on the caller's thread: it reads the
     * three XML files for the book and chapter and takes already built questions. It saves and
     * returns the updated HomeWorkAnswerData without touching the wrong-word list, the server or
     * events.
     */
    public HomeWorkAnswerData getAnswerData(String bookId,String chapterId , List<BaseQuestion> baseQuestions){
        String paperData = FileHelper.getFullPathFile(FlipbookFileHelper.getXBPaperXml(bookId,chapterId));
        String stardData = FileHelper.getFullPathFile(FlipbookFileHelper.getXBStardXml(bookId,chapterId));
        String stuData = FileHelper.getFullPathFile(FlipbookFileHelper.getXBStuAnswerXml(bookId,chapterId));
        if (StringUtils.isEmptyOrNull(stuData)){
            stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
        }

        TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);
        List<String> errorList = collectWords(result, baseQuestions);

        Set<String> set = new LinkedHashSet<String>();
        set.addAll(errorList);
        String wordIds = getWordIds(errorList);

        HomeWorkAnswerData d = HomeWorkAnswerData.load(bookId,chapterId);
        d.setScore(result.getTestScore().floatValue());
        d.setTotalScore(result.getTotalScore());
        d.setWrongWordSize(set.size());
        d.setQuestionNum(result.getSumNum());
        d.setRightNum(result.getCorrectNum());
        d.setWordIds(wordIds);
        d.save();
        return d;
    }
}
