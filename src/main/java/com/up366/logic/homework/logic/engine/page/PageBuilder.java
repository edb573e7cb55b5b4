/*
 * Builds the paged view model for a homework paper. Each getPageDatas variant parses the paper
 * into questions and gathers media, student answers, standard answers and mark data keyed by
 * question. It wraps each question with its data in a serialised QuestionDTO, then PageCreater
 * groups the DTOs into PageData pages in paper order. Answer and mark parsing take a map of
 * question id to type, so that map is built first. The standard answers of type-12 oral questions
 * are then replaced from the question attachment before the DTOs are built.
 */
package com.up366.logic.homework.logic.engine.page;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.answer.AnswerBuilder;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.logic.homework.logic.engine.mark.MarkBuilder;
import com.up366.logic.homework.logic.engine.mark.base.MarkData;
import com.up366.logic.homework.logic.engine.media.MediaBuilder;
import com.up366.logic.homework.logic.engine.question.QuestionBuilder;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.oral.OralQuestion;
import com.up366.logic.homework.logic.paper.element.ElementBuilder;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageBuilder {

    /**
     * Shared instance; its getPageDatas keeps all paging state in local variables, so one call
     * does not affect another.
     */
    private static PageCreater creater = new PageCreater();

    /**
     * Reads the paper, answer and standard-answer documents from files and otherwise runs the same
     * steps as the String overload.
     */
    public static List<PageData> getPageDatas(File paperFile, File answerFile, File stardFile, String markXml, Map<String, String> resPathMap) {

        List<BaseElement> elements = ElementBuilder.getElements(paperFile);
        List<BaseQuestion> ques = QuestionBuilder.getQuestions(elements);

        Map<String, MediaData> mediaDatas = MediaBuilder.getMediaDatas(ques);
        // If two questions share an id, the later type overwrites the earlier one.
        Map<String, Integer> questionTypeMap = new HashMap<>();
        for (BaseQuestion q : ques) {
            questionTypeMap.put(q.getQuestionId(), q.getQuestionType());
        }
        Map<String, BaseAnswer> answers = AnswerBuilder.getAnswers(questionTypeMap, answerFile);
        Map<String, BaseAnswer> stardAnswers = AnswerBuilder.getAnswers(questionTypeMap, stardFile);
        Map<String, MarkData> markDatas = MarkBuilder.getMarkDatas(questionTypeMap, markXml);
        // Must run after the standard answers are parsed, because it overwrites their entries by
        // question id.
        handlePartBStardAnswer(ques, stardAnswers);
        List<QuestionDTO> questionDTOs = getQuestionDTOs(ques, mediaDatas, answers, stardAnswers, markDatas, resPathMap);

        return creater.getPageDatas(questionDTOs);

    }

    /**
     * Same pipeline as the File overload, with every document supplied as XML text.
     */
    public static List<PageData> getPageDatas(String paperXML, String answerXML, String stardXML, String markXml, Map<String, String> resPathMap) {

        List<BaseElement> elements = ElementBuilder.getElements(paperXML);
        List<BaseQuestion> ques = QuestionBuilder.getQuestions(elements);

        Map<String, MediaData> mediaDatas = MediaBuilder.getMediaDatas(ques);
        Map<String, Integer> questionTypeMap = new HashMap<>();
        for (BaseQuestion q : ques) {
            questionTypeMap.put(q.getQuestionId(), q.getQuestionType());
        }
        Map<String, BaseAnswer> answers = AnswerBuilder.getAnswers(questionTypeMap, answerXML);
        Map<String, BaseAnswer> stardAnswers = AnswerBuilder.getAnswers(questionTypeMap, stardXML);
        Map<String, MarkData> markDatas = MarkBuilder.getMarkDatas(questionTypeMap, markXml);
        handlePartBStardAnswer(ques, stardAnswers);
        List<QuestionDTO> questionDTOs = getQuestionDTOs(ques, mediaDatas, answers, stardAnswers, markDatas, resPathMap);

        return creater.getPageDatas(questionDTOs);

    }

    /**
     * 针对 口语 partB 情况 stardAnswer 需要从attachment 填充
     *
     * @param ques
     * @param stardAnswers
     */
    private static void handlePartBStardAnswer(List<BaseQuestion> ques, Map<String, BaseAnswer> stardAnswers) {

        // Only OralQuestion instances of type 12 are touched; their entry is replaced even if the
        // parsed standard answers already had one, and it may be set to null when the attachment
        // does not parse.
        for (BaseQuestion que : ques) {
            if (que instanceof OralQuestion && que.getQuestionType() == 12) {
                String queId = que.getQuestionId();
                stardAnswers.put(queId, AttchementPartBHelper.getAnswerFromAttchement(queId, ((OralQuestion) que).getAttachment()));
            }
        }

    }

    /**
     * Takes the student answers and answer key as text, skips the type-12 attachment step and
     * passes no resource map, so no DTO built here gets a resPath.
     */
    public static List<PageData> getSimilarQuePageDatas(String paperXml, String stuAnswerData, String answerXml, String markXml) {
        List<BaseElement> elements = ElementBuilder.getElements(paperXml);
        List<BaseQuestion> ques = QuestionBuilder.getQuestions(elements);
        Map<String, MediaData> mediaDatas = MediaBuilder.getMediaDatas(ques);
        Map<String, Integer> questionTypeMap = new HashMap<>();
        for (BaseQuestion q : ques) {
            questionTypeMap.put(q.getQuestionId(), q.getQuestionType());
        }
        Map<String, BaseAnswer> answers = AnswerBuilder.getAnswers(questionTypeMap, stuAnswerData);
        Map<String, BaseAnswer> stardAnswers = AnswerBuilder.getAnswers(questionTypeMap, answerXml);
        Map<String, MarkData> markDatas = MarkBuilder.getMarkDatas(questionTypeMap, markXml);
        List<QuestionDTO> questionDTOs = getQuestionDTOs(ques, mediaDatas, answers, stardAnswers, markDatas, null);
        return creater.getPageDatas(questionDTOs);
    }

    /**
     * Builds one QuestionDTO per question in input order, and each DTO is built before being added
     * so its JSON reflects the values set here.
     */
    private static List<QuestionDTO> getQuestionDTOs(List<BaseQuestion> ques,
                                                     Map<String, MediaData> mediaDatas,
                                                     Map<String, BaseAnswer> answers,
                                                     Map<String, BaseAnswer> stardAnswers,
                                                     Map<String, MarkData> markDatas,
                                                     Map<String, String> resPathMap) {

        List<QuestionDTO> datas = new ArrayList<>();

        for (BaseQuestion qu : ques) {

            String qId; // 当前题目id，用来从容器中定位答案解析等数据
            // Sub-questions are looked up by their sub id and others by the referenced question
            // id; for example refSubId "s2" wins over refQuestionId "q1".
            if (StringUtils.isEmptyOrNull(qu.getRefSubId())) {
                qId = qu.getRefQuestionId();
            } else {
                qId = qu.getRefSubId();
            }

            String key; // 资源key, 用来寻找资源路径，如果GUID为空则使用 qId
            // Only the resource path uses this key; answers, media and marks are still looked up
            // by qId.
            if (StringUtils.isEmptyOrNull(qu.getGuid())) {
                key = qId;
            } else {
                key = qu.getGuid();
            }

            QuestionDTO data = new QuestionDTO();
            data.setQuestion(qu);
            data.setStuAnswer(getAnswerData(qId, answers));
            data.setStardAnswer(getAnswerData(qId, stardAnswers));
            data.setMediaData(getMediaData(qId, mediaDatas));
            data.setMarkData(getMarkData(qId, markDatas));
            // With a null map the resPath stays unset.
            if (resPathMap != null) {
                data.setResPath(getResPath(key, resPathMap));
            }

            data.build();
            datas.add(data);

        }

        return datas;

    }

    private static String getResPath(String key, Map<String, String> resPathMap) {

        // An "ALL" entry applies one path to every question and overrides per-question entries;
        // otherwise a missing key gives null.
        return resPathMap.containsKey("ALL") ? resPathMap.get("ALL") : resPathMap.get(key);

    }

    /**
     * Returns a new empty MarkData instead of null for a null or empty map, an empty key or a
     * missing entry, so a DTO never holds null mark data.
     */
    private static MarkData getMarkData(String key, Map<String, MarkData> dataMap) {

        MarkData data = new MarkData();
        if (dataMap == null || dataMap.size() == 0 || StringUtils.isEmptyOrNull(key)) {
            return data;
        }

        MarkData found = dataMap.get(key);
        data = found == null ? new MarkData() : found;

        return data;

    }

    /**
     * Same fallback as getMarkData, so every DTO gets a non-null MediaData.
     */
    private static MediaData getMediaData(String key, Map<String, MediaData> dataMap) {

        MediaData data = new MediaData();
        if (dataMap == null || dataMap.size() == 0 || StringUtils.isEmptyOrNull(key)) {
            return data;
        }

        MediaData found = dataMap.get(key);
        data = found == null ? new MediaData() : found;

        return data;

    }

    /**
     * A null value stored under the key, which handlePartBStardAnswer can store, also yields a
     * blank BaseAnswer.
     */
    private static BaseAnswer getAnswerData(String key, Map<String, BaseAnswer> dataMap) {

        BaseAnswer data = new BaseAnswer();
        if (dataMap == null || dataMap.size() == 0 || StringUtils.isEmptyOrNull(key)) {
            return data;
        }

        BaseAnswer found = dataMap.get(key);
        data = found == null ? new BaseAnswer() : found;

        return data;

    }

    /**
     * Groups the ordered DTOs into pages according to each question's type.
     */
    static class PageCreater {

        public List<PageData> getPageDatas(List<QuestionDTO> questions) {

            List<PageData> pList = new ArrayList<>();
            PageData pageData = new PageData();
            // Starts at -1 so the first page that advances the index gets 0.
            int pageIndex = -1;

            if (questions == null) {
                Logger.error("getPageDatas error,questions is null");
                return pList;
            }

            for (int i = 0; i < questions.size(); i++) {

                QuestionDTO q = questions.get(i);

                // 独占一页
                int type = q.getQuestionType();
                // Types -3 and -2 each get a page of their own but do not advance the index, so
                // they take the previous page's index, or -1 when they come first.
                if (-3 == type || -2 == type) {

                    pageData = createPageData(q, pageIndex);
                    pList.add(pageData);

                } else if (-1 == type) { // 复合题型

                    // A type -1 question opens a page, and each question right after it whose
                    // refQuestionId equals its id becomes a bottom of that page.
                    String qId = q.getQuestion().getQuestionId();
                    pageData = createPageData(q, ++pageIndex);
                    pList.add(pageData);

                    // The inner loop advances the shared i over each absorbed question and stops
                    // on the last one absorbed, so the outer i++ resumes at the first question
                    // that does not match. Example: [A(-1), s1 ref A, s2 ref A, q3] leaves i at 2,
                    // and q3 then starts page 1.
                    for (; i < questions.size(); i++) {

                        // Ends the look-ahead at the last question so it never reads past the
                        // list.
                        if (i + 1 >= questions.size()) {
                            break;
                        }

                        QuestionDTO nq = questions.get(i + 1);
                        if (qId.equals(nq.getQuestion().getRefQuestionId())) {
                            pageData.getBottomDatas().add(nq);
                        } else {
                            break;
                        }

                    }

                } else {

                    // Every other type gets its own page with the next index.
                    pageData = createPageData(q, ++pageIndex);
                    pList.add(pageData);

                }

            }

            return pList;

        }

        /**
         * The page type is copied from the top question's type.
         */
        private PageData createPageData(QuestionDTO data, int pageIndex) {

            PageData pageData = new PageData();
            pageData.setTopData(data);
            pageData.setPageIndex(pageIndex);
            pageData.setType(data.getQuestionType());

            return pageData;

        }

    }

}
