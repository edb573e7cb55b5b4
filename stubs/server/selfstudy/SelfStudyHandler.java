// Stand-in for the app's server (not the real server): self study.
//  - MyLab question types ([N] MyLabMgr.getMyLabSubNodeList, selfstudy/mylab/parameters): every row of
//    selfstudy_mylab_qtypes (id, qtypeId, qtypeName, skill 1 listening 2 reading 3 vocabulary 4 grammar,
//    difficult 1-3, displayOrder); [O] SelfStudyQueMgr.getKnowNodeListFromWeb (getKnowNodeList.action,
//    param knowlege = the previous version's knowledge id, field knowledge): one node per question type.
//  - MyLab ranking ([N] MyLabMgr.getMyLabDashboardStatistics, selfstudy/mylab/ranking, param uid):
//    from selfstudy_mylab_results (uid, skill, time in s, total questions, get = right answers), per skill under
//    the keys MyLabDashboardInfo reads (008 listening, 009 reading, 010 vocabulary, 014 grammar) and
//    "total"; rank = place among all users by get (more first), 0 when the user has no result.
//  - [O] the previous version's MyLab dashboard (CourseBookMgr.studentRanking, key "studentRanking ",
//    selfstudy/studentRanking.action, param studentId; courseId is left out by its one caller): the same
//    records under the previous version's keys (the question types' knowledge of each skill: 008 listening,
//    010 reading, 014 vocabulary, 009 grammar) and "total".
//  - MyLab questions ([N] MyLabMgr.getMyLabQuestions, HttpMgrUtils.getSelfStudySpicalQuestionList,
//    selfstudy/special/questions, params skill, difficult, qtypeId, all types of the skill when left
//    out): the rows of selfstudy_mylab_questions (id, qtypeId, difficult, type 1 single choice with
//    options and answer, 4 blanks with one answer per blank ("/" between choices), score, text) made
//    into one paper (paperData) and its key (answerData) in the form of the homework papers.
//  - The word notebook (WordsHandler).
package server.selfstudy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wires five self-study routes and hands the word-notebook routes to its own WordsHandler. ranking
 * and studentRanking build their per-skill entries through record, which sums every result row per
 * user on each call and orders users by right answers, most first, then by less time.
 * studentRanking keys each entry by the knowledge of the first question type found for that skill.
 * questions keeps the question types of the skill, narrowed to qtypeId when one is given, and then
 * the questions of the requested difficulty among those types. It builds the paper and the key XML
 * side by side, with matching element ids, and answers NOT_FOUND when no question qualifies.
 */
public class SelfStudyHandler {
    /** [N] MyLabMgr. */
    static final String[] API = {"api.service.example"};
    /** [O] Up366UrlMapper selfStudyGetKnowNodeList. */
    static final String[] XOT = {"xot.eduportal.example"};
    /** [N] HttpMgrUtils selfstudy/special. */
    static final String[] SELF = {"self-api.eduapp.example"};
    /** Skill 1-4 -> the ranking's keys. */
    private static final String[] RANK_KEYS = {null, "008", "009", "010", "014"};

    private final Table qtypes;
    private final Table results;
    private final Table questions;
    private final Users users;
    private final WordsHandler words;

    public SelfStudyHandler(DataStore store, Users users) {
        this.qtypes = store.table("selfstudy_mylab_qtypes");
        this.results = store.table("selfstudy_mylab_results");
        this.questions = store.table("selfstudy_mylab_questions");
        this.users = users;
        this.words = new WordsHandler(store, users);
    }

    public void register(Router router) {
        router.add(API, "/selfstudy/mylab/parameters", req -> req.ok(qtypes.all()));
        router.add(API, "/selfstudy/mylab/ranking", this::ranking);
        router.add(XOT, "/selfstudy/getKnowNodeList.action", this::nodes);
        router.add(XOT, "/selfstudy/studentRanking.action", this::studentRanking);
        router.add(SELF, "/selfstudy/special/questions", this::questions);
        words.register(router);
    }

    private void nodes(Req req) throws Exception {
        if (!req.has("knowlege")) {
            req.fail(Codes.PARAM_MISSING, "参数缺失: knowlege");
            return;
        }
        Map<String, JSONObject> nodes = new LinkedHashMap<>();
        for (JSONObject q : qtypes.findAll("knowledge", req.param("knowlege"))) {
            JSONObject node = new JSONObject();
            node.put("id", q.getString("qtypeId"));
            node.put("name", q.getString("qtypeName"));
            node.put("displayOrder", q.getIntValue("displayOrder"));
            nodes.putIfAbsent(q.getString("qtypeId"), node);
        }
        req.ok(new ArrayList<>(nodes.values()));
    }

    private void ranking(Req req) throws Exception {
        int uid = Pager.intParam(req, "uid", 0);
        if (uid == 0) {
            req.fail(Codes.PARAM_MISSING, "参数缺失: uid");
            return;
        }
        if (users.byUid(uid) == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        JSONObject data = new JSONObject();
        for (int skill = 1; skill < RANK_KEYS.length; skill++) {
            data.put(RANK_KEYS[skill], record(uid, skill));
        }
        data.put("total", record(uid, 0));
        req.ok(data);
    }

    private void studentRanking(Req req) throws Exception {
        int uid = Pager.intParam(req, "studentId", 0);
        if (uid == 0 || users.byUid(uid) == null) {
            req.fail(Codes.NOT_FOUND, "用户不存在");
            return;
        }
        JSONObject data = new JSONObject();
        for (int skill = 1; skill < RANK_KEYS.length; skill++) {
            JSONObject type = qtypes.find("skill", skill);
            data.put(type.getString("knowledge"), record(uid, skill));
        }
        data.put("total", record(uid, 0));
        req.ok(data);
    }

    private void questions(Req req) throws Exception {
        int skill = Pager.intParam(req, "skill", 0);
        int difficult = Pager.intParam(req, "difficult", 0);
        String qtypeId = req.param("qtypeId");
        Set<String> types = new HashSet<>();
        for (JSONObject t : qtypes.findAll("skill", skill)) {
            if (qtypeId == null || qtypeId.isEmpty() || qtypeId.equals(t.getString("qtypeId"))) {
                types.add(t.getString("qtypeId"));
            }
        }
        Element paper = DocumentHelper.createDocument().addElement("elements");
        Element key = DocumentHelper.createDocument().addElement("elements");
        for (JSONObject q : questions.findAll("difficult", difficult)) {
            if (!types.contains(q.getString("qtypeId"))) {
                continue;
            }
            String id = q.getString("id");
            Element e = paper.addElement("element").addAttribute("id", id).addAttribute("type", "3");
            e.addElement("ref_question_id").setText(id);
            e.addElement("question_type").setText(q.getString("type"));
            e.addElement("question_kind").setText("1");
            e.addElement("question_no").setText(String.valueOf(paper.elements().size()));
            e.addElement("question_score").setText(q.getString("score"));
            e.addElement("question_text").addCDATA("<p>" + q.getString("text") + "</p>");
            Element answers = key.addElement("element").addAttribute("id", id).addElement("answers");
            if (q.containsKey("options")) {
                Element options = e.addElement("options");
                for (Map.Entry<String, Object> o : q.getJSONObject("options").entrySet()) {
                    options.addElement("option").addAttribute("id", o.getKey()).setText(String.valueOf(o.getValue()));
                }
                answers.setText(q.getString("answer"));
            } else {
                JSONArray blanks = q.getJSONArray("answer");
                for (int i = 0; i < blanks.size(); i++) {
                    answers.addElement("answer").addAttribute("id", String.valueOf(i + 1))
                            .addAttribute("score", String.valueOf(q.getIntValue("score") / blanks.size())).setText(blanks.getString(i));
                }
            }
        }
        if (paper.elements().isEmpty()) {
            req.fail(Codes.NOT_FOUND, "暂无符合条件的题目");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("paperData", paper.getDocument().asXML());
        data.put("answerData", key.getDocument().asXML());
        req.ok(data);
    }

    /** The user's sums of one skill (0 = all) and place among all users. */
    private JSONObject record(int uid, int skill) {
        Map<Integer, float[]> sums = new HashMap<>(); // time, total, get
        for (JSONObject r : results.all()) {
            if (skill != 0 && r.getIntValue("skill") != skill) {
                continue;
            }
            float[] s = sums.computeIfAbsent(r.getIntValue("uid"), k -> new float[3]);
            s[0] += r.getIntValue("time");
            s[1] += r.getIntValue("total");
            s[2] += r.getFloatValue("get");
        }
        List<Integer> order = new ArrayList<>(sums.keySet());
        order.sort(Comparator.comparingDouble((Integer u) -> -sums.get(u)[2]).thenComparingDouble(u -> sums.get(u)[0]));
        float[] mine = sums.getOrDefault(uid, new float[3]);
        JSONObject user = users.byUid(uid);
        JSONObject rec = new JSONObject();
        rec.put("uid", uid);
        rec.put("realname", user.getString("realname"));
        rec.put("headPhoto", user.getString("headPhoto"));
        rec.put("rank", order.indexOf(uid) + 1);
        rec.put("time", (int) mine[0]);
        rec.put("total", (int) mine[1]);
        rec.put("get", mine[2]);
        return rec;
    }
}
