// Stand-in for the app's server (not the real server): the previous version's homework hand-in.
//  - client/submitAnswerDataV10.action (HwUploadHelper, key submitAnswerDataV10): the student's
//    answers (answerdata, testid, duration, begintime/endtime as "yyyy-MM-dd HH:mm:ss") are marked
//    against the paper's correctAnswer.xml as HomeworkHandler marks them and stored in table
//    homework_answers, where the homework lists and onlinemarking/alldata read them.
//  - client/getAnswerDataOfTestV10.action (ExerciseMgr.getFinishedHomeworkAnswer): the asking
//    student's stored hand-in of testid as a list of one (answerData, markData, testScore,
//    duration in seconds, endTime), or an empty list.
//  - selfstudy/getsimilarquestionlist.action (CourseSimilarQueMgr, key getSimilarQuestionList): the
//    similar questions of questionId, at most num: each element of the paper that
//    data/homework_similar.json names for it, with its key, each wrapped in its own <elements>.
//  - selfstudy/getselfstudyquestionlistGJ.action (key getSelfStudyQueListNew: MyLab's SelfStudyQueMgr):
//    the test of knowlege and difficulty named in data/homework_mylab.json, as a list of one (paperData,
//    answerData: the paper's <elements> and its key's, without the XML declaration, which the exercise
//    cuts off as a wrapper), or an empty list.
//  - selfstudy/getselfstudyquestionlist.action (a book's self-study in CourseSimilarQueMgr, key
//    getSelfStudyQuestionList; knowlege, difficulty, num): the questions of that same test, at most
//    num, each with its key in its own <elements> (as the similar questions), or an empty list.
//  - selfstudy/submitQuestionAnswer.action (key selfStudySubmitResultNew): answerJsonStr, the
//    student's marked questions (SelfStudyInfo, each with its studentId), stored in table mylab_answers.
//  - selfstudy/submitresult.action (CourseSimilarQueMgr, key selfStudySubmitResult): one marked
//    similar or self-study paper (questionId, batchId, studentId, time, result, studentAnswer,
//    markResult), stored in table similar_results.
// Seed: data/homework_old.json, homework added to table homework whose end falls before 2038 (the
// previous version counts time in int seconds): t-9301 course 506, class 3011.
package server.homework;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies the homework_old rows into homework at construction, so submit() can find those tests by
 * testId. Papers are read on each request from homework/<paperId>/paper.xml and correctAnswer.xml
 * under the store's folder. A regex cuts each file into <element id="..."> blocks, and each
 * question is paired with the key block of the same id. Self-study and similar-question results
 * are stored exactly as the request posts them.
 */
public class ExerciseOldHandler {
    /** [O] Up366UrlMapper submitAnswerDataV10. */
    static final String[] XOT = {"xot.eduportal.example"};

    private final Table homework;
    private final Table answers;
    private final File paperDir;
    private final Table similar;
    private final Table mylab;
    private final Table mylabAnswers;
    private final Table similarResults;
    private static final Pattern ELEMENT = Pattern.compile("<element id=\"([^\"]+)\".*?</element>", Pattern.DOTALL);

    public ExerciseOldHandler(DataStore store) {
        this.homework = store.table("homework");
        this.answers = store.table("homework_answers");
        this.paperDir = new File(store.dir(), "homework");
        this.similar = store.table("homework_similar");
        this.mylab = store.table("homework_mylab");
        this.mylabAnswers = store.table("mylab_answers");
        this.similarResults = store.table("similar_results");
        for (JSONObject h : store.table("homework_old").all()) {
            homework.add(h);
        }
    }

    public void register(Router router) {
        router.add(XOT, "/client/submitAnswerDataV10.action", this::submit);
        router.add(XOT, "/client/getAnswerDataOfTestV10.action", this::answerData);
        router.add(XOT, "/selfstudy/getsimilarquestionlist.action", this::similar);
        router.add(XOT, "/selfstudy/getselfstudyquestionlistGJ.action", this::mylabTest);
        router.add(XOT, "/selfstudy/getselfstudyquestionlist.action", this::selfStudyQuestions);
        router.add(XOT, "/selfstudy/submitQuestionAnswer.action", this::mylabSubmit);
        router.add(XOT, "/selfstudy/submitresult.action", this::similarSubmit);
    }

    void answerData(Req req) throws Exception {
        if (!req.has("testid")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数testid");
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        JSONObject a = HomeworkHandler.answerOf(answers, req.param("testid"), req.uid());
        if (a != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("answerData", a.getString("answerData"));
            r.put("markData", a.getString("markData"));
            r.put("testScore", a.getDoubleValue("score"));
            r.put("duration", a.getIntValue("duration"));
            r.put("endTime", a.getLongValue("endTime"));
            rows.add(r);
        }
        req.ok(rows);
    }

    void similar(Req req) throws Exception {
        JSONObject s = req.has("questionId") ? similar.find("questionId", req.param("questionId")) : null;
        if (s == null) {
            req.fail(Codes.NOT_FOUND, "题目不存在");
            return;
        }
        req.ok(questionsOf(s.getString("paperId"), s.getString("questionId"), Pager.intParam(req, "num", 10)));
    }

    /** A book's self-study: the questions of the test of knowlege and difficulty, at most num. */
    void selfStudyQuestions(Req req) throws Exception {
        for (JSONObject t : mylab.findAll("knowlege", req.param("knowlege"))) {
            if (t.getString("difficulty").equals(req.param("difficulty"))) {
                req.ok(questionsOf(t.getString("paperId"), t.getString("paperId"), Pager.intParam(req, "num", 10)));
                return;
            }
        }
        req.ok(new ArrayList<>());
    }

    /** The paper's questions, at most num, each with its key in its own <elements> (id: idPrefix-element id). */
    private List<Map<String, Object>> questionsOf(String paperId, String idPrefix, int num) throws Exception {
        File dir = new File(paperDir, paperId);
        Map<String, String> keys = new LinkedHashMap<>();
        for (Matcher m = ELEMENT.matcher(read(new File(dir, "correctAnswer.xml"))); m.find(); ) {
            keys.put(m.group(1), m.group());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Matcher m = ELEMENT.matcher(read(new File(dir, "paper.xml"))); m.find() && rows.size() < num; ) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("questionId", idPrefix + "-" + m.group(1));
            r.put("paperData", "<elements>" + m.group() + "</elements>");
            r.put("answerData", "<elements>" + keys.get(m.group(1)) + "</elements>");
            r.put("pathPrefix", "http://" + XOT[0] + "/homework/" + paperId + "/"); // the questions use no files
            rows.add(r);
        }
        return rows;
    }

    void mylabTest(Req req) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject t : mylab.findAll("knowlege", req.param("knowlege"))) {
            if (t.getString("difficulty").equals(req.param("difficulty"))) {
                File dir = new File(paperDir, t.getString("paperId"));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("questionId", t.getString("paperId"));
                r.put("paperData", elements(read(new File(dir, "paper.xml"))));
                r.put("answerData", elements(read(new File(dir, "correctAnswer.xml"))));
                r.put("pathPrefix", "http://" + XOT[0] + "/homework/" + t.getString("paperId") + "/");
                rows.add(r);
                break;
            }
        }
        req.ok(rows);
    }

    void mylabSubmit(Req req) throws Exception {
        if (!req.has("answerJsonStr")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数answerJsonStr");
            return;
        }
        for (Object o : JSONArray.parseArray(req.param("answerJsonStr"))) {
            mylabAnswers.add((JSONObject) o); // each names its student (studentId): the request carries no ticket
        }
        req.ok(null);
    }

    void similarSubmit(Req req) throws Exception {
        if (!req.has("studentId") || !req.has("studentAnswer")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数studentId或studentAnswer");
            return;
        }
        JSONObject r = new JSONObject();
        for (String k : new String[]{"questionId", "batchId", "studentId", "time", "result", "studentAnswer", "markResult"}) {
            r.put(k, req.param(k));
        }
        similarResults.add(r);
        req.ok(null);
    }

    void submit(Req req) throws Exception {
        String testId = req.param("testid");
        String answerData = req.param("answerdata");
        if (testId == null || answerData == null) {
            req.fail(Codes.PARAM_MISSING, "缺少参数testid或answerdata");
            return;
        }
        JSONObject h = homework.find("testId", testId);
        if (h == null) {
            req.fail(Codes.NOT_FOUND, "测验不存在");
            return;
        }
        JSONObject hand = new JSONObject();
        hand.put("paperId", req.param("paperid"));
        hand.put("duration", Pager.intParam(req, "duration", 0));
        hand.put("beginTime", req.param("begintime"));
        hand.put("endTime", System.currentTimeMillis());
        HomeworkHandler.store(answers, new File(paperDir, h.getString("paperId")), testId, req.uid(), answerData, hand);
        req.ok(null);
    }

    private static String elements(String xml) {
        return xml.substring(xml.indexOf("<elements>")).trim();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
