// Stand-in for the app's server (not the real server): the word notebook of the signed-in student.
//  - selfstudy_words: the words a book teaches (wordId, bookId, word, phonetic, paraphrase, example, voiceFile,
//    videoFile, picFile, degree = what the word asks 1 listen/speak 2 read 3 spell 4 use);
//  - selfstudy_words_wrong: one row each time a word went wrong (uid, bookId, wordId, fromType 1 word, else
//    question, qstId, fromMemo, addTime, killed 0/1, killTime), written by the exercises' wrong-word
//    submit (client/word/userwrong/save: bookId, wordIds separated by commas: [N] ExerciseHelper,
//    [O] GJSFlipbookMgr.submitWrongWord) and read by the notebook ([N] WrongNoteMgr word calls).
// A word stays in the notebook while one of its rows is not killed; wordTimes counts those rows.
// bookId "0" means every book. Book names come from the courses' books.
package server.selfstudy;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * save appends one unkilled wrong row for each listed word that exists in the given book, and
 * fails only when none does. Every read starts from rows, which filters by uid and book, and then
 * splits rows with open. stat serves both stat/info and rank. In stat, a word counts as killed
 * only when it has no open row left, and as lately killed when its latest killTime falls within
 * DAY of now. courseIds keeps only memberships with approveStatus 2. It limits courseList to those
 * courses that have books, and rank to students of the course.
 */
public class WordsHandler {
    /** [N] WrongNoteMgr, HttpMgrUtils. */
    static final String[] WORDS = {"words-api.studyhub.example", "words-api.eduapp.example"};
    /** Wrong-word submit: [N] ExerciseHelper, HttpMgrUtils; [O] Up366UrlMapper submitWrongWords. */
    static final String[] BOOK = {"book.service.example", "book.eduapp.example", "book.eduportal.example"};
    private static final long DAY = 24L * 3600 * 1000;

    private final Table words;
    private final Table wrong;
    private final Table courses;
    private final Table members;
    private final Users users;

    public WordsHandler(DataStore store, Users users) {
        this.words = store.table("selfstudy_words");
        this.wrong = store.table("selfstudy_words_wrong");
        this.courses = store.table("courses");
        this.members = store.table("course_members");
        this.users = users;
    }

    public void register(Router router) {
        router.add(BOOK, "/client/word/userwrong/save", this::save);
        router.add(WORDS, "/client/words/student/book/list", this::books);
        router.add(WORDS, "/client/words/student/stat/info", req -> req.ok(java.util.Collections.singletonList(stat(rows(req.uid(), req.param("bookId"))))));
        router.add(WORDS, "/client/words/student/word/list", this::wordList);
        router.add(WORDS, "/client/words/student/word/detail/list", this::sources);
        router.add(WORDS, "/client/words/student/word-info/get", this::wordInfo);
        router.add(WORDS, "/client/words/student/course/list", this::courseList);
        router.add(WORDS, "/client/words/rank/list", this::rank);
    }

    private void save(Req req) throws Exception {
        if (!req.has("bookId") || !req.has("wordIds")) {
            req.fail(Codes.PARAM_MISSING, "参数缺失");
            return;
        }
        int saved = 0;
        for (String id : req.param("wordIds").split(",")) {
            JSONObject word = words.find("wordId", id.trim());
            if (word == null || !word.getString("bookId").equals(req.param("bookId"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("uid", req.uid());
            row.put("bookId", req.param("bookId"));
            row.put("wordId", word.getString("wordId"));
            row.put("fromType", 1);
            row.put("qstId", "");
            row.put("fromMemo", "练习错词");
            row.put("addTime", System.currentTimeMillis());
            row.put("killed", 0);
            wrong.add(row);
            saved++;
        }
        if (saved == 0) {
            req.fail(Codes.PARAM_ERROR, "单词不存在");
            return;
        }
        req.ok(saved);
    }

    /** The user's rows of a book ("0" or none: all), not killed ones only when open. */
    private List<JSONObject> rows(int uid, String bookId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : wrong.findAll("uid", uid)) {
            if (bookId == null || bookId.isEmpty() || "0".equals(bookId) || bookId.equals(r.getString("bookId"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static boolean open(JSONObject r) {
        return r.getIntValue("killed") == 0;
    }

    private void books(Req req) throws Exception {
        Map<String, JSONObject> books = new LinkedHashMap<>();
        for (JSONObject r : rows(req.uid(), "0")) {
            JSONObject b = new JSONObject();
            b.put("bookId", r.getString("bookId"));
            b.put("bookName", bookName(r.getString("bookId")));
            books.putIfAbsent(r.getString("bookId"), b);
        }
        req.ok(new ArrayList<>(books.values()));
    }

    private String bookName(String bookId) {
        for (JSONObject c : courses.all()) {
            if (c.getJSONArray("books") == null) {
                continue;
            }
            for (Object b : c.getJSONArray("books")) {
                if (bookId.equals(((JSONObject) b).getString("bookId"))) {
                    return ((JSONObject) b).getString("bookName");
                }
            }
        }
        return bookId;
    }

    /** wrongCount open rows, wordCount open words, killedCount killed words, killedCountLately of the last day. */
    private static JSONObject stat(List<JSONObject> rows) {
        Map<String, Boolean> openWords = new LinkedHashMap<>();
        Map<String, Long> killTimes = new LinkedHashMap<>();
        int wrongCount = 0;
        for (JSONObject r : rows) {
            String id = r.getString("wordId");
            if (open(r)) {
                wrongCount++;
                openWords.put(id, true);
            } else {
                killTimes.merge(id, r.getLongValue("killTime"), Math::max);
            }
        }
        int killed = 0;
        int lately = 0;
        for (Map.Entry<String, Long> k : killTimes.entrySet()) {
            if (!openWords.containsKey(k.getKey())) {
                killed++;
                if (k.getValue() >= System.currentTimeMillis() - DAY) {
                    lately++;
                }
            }
        }
        JSONObject s = new JSONObject();
        s.put("wrongCount", wrongCount);
        s.put("wordCount", openWords.size());
        s.put("killedCount", killed);
        s.put("killedCountLately", lately);
        return s;
    }

    private void wordList(Req req) throws Exception {
        Map<String, JSONObject> list = new LinkedHashMap<>();
        for (JSONObject r : rows(req.uid(), req.param("bookId"))) {
            if (!open(r)) {
                continue;
            }
            JSONObject w = list.get(r.getString("wordId"));
            if (w == null) {
                w = new JSONObject(new LinkedHashMap<>(words.find("wordId", r.getString("wordId"))));
                w.put("wordTimes", 0);
                list.put(r.getString("wordId"), w);
            }
            w.put("wordTimes", w.getIntValue("wordTimes") + 1);
        }
        req.ok(new ArrayList<>(list.values()));
    }

    private void sources(Req req) throws Exception {
        if (!req.has("wordId")) {
            req.fail(Codes.PARAM_MISSING, "参数缺失: wordId");
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows(req.uid(), req.param("bookId"))) {
            if (open(r) && req.param("wordId").equals(r.getString("wordId"))) {
                JSONObject s = new JSONObject();
                s.put("wordId", r.getString("wordId"));
                s.put("word", words.find("wordId", r.getString("wordId")).getString("word"));
                s.put("qstId", r.getString("qstId"));
                s.put("fromType", r.getIntValue("fromType"));
                s.put("fromMemo", r.getString("fromMemo"));
                s.put("addTime", r.getLongValue("addTime"));
                list.add(s);
            }
        }
        req.ok(list);
    }

    private void wordInfo(Req req) throws Exception {
        JSONObject w = words.find("wordId", req.param("wordId"));
        if (w == null) {
            req.fail(Codes.NOT_FOUND, "单词不存在");
            return;
        }
        req.ok(w);
    }

    private List<String> courseIds(int uid) {
        List<String> ids = new ArrayList<>();
        for (JSONObject m : members.findAll("uid", uid)) {
            if (m.getIntValue("approveStatus") == 2) {
                ids.add(m.getString("courseId"));
            }
        }
        return ids;
    }

    private void courseList(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String id : courseIds(req.uid())) {
            JSONObject c = courses.find("courseId", id);
            if (c != null && c.getJSONArray("books") != null && !c.getJSONArray("books").isEmpty()) {
                JSONObject item = new JSONObject();
                item.put("courseId", id);
                item.put("courseName", c.getString("courseName"));
                list.add(item);
            }
        }
        req.ok(list);
    }

    /** The joined students of the course with their counts over the course's books. */
    private void rank(Req req) throws Exception {
        JSONObject course = courses.find("courseId", req.param("courseId"));
        if (course == null || !courseIds(req.uid()).contains(course.getString("courseId"))) {
            req.fail(Codes.NO_AUTH, "不是该课程的学生");
            return;
        }
        List<String> books = new ArrayList<>();
        for (Object b : course.getJSONArray("books")) {
            books.add(((JSONObject) b).getString("bookId"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members.findAll("courseId", course.getString("courseId"))) {
            if (m.getIntValue("approveStatus") != 2) {
                continue;
            }
            int uid = m.getIntValue("uid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : rows(uid, "0")) {
                if (books.contains(r.getString("bookId"))) {
                    rows.add(r);
                }
            }
            JSONObject s = stat(rows);
            s.remove("wrongCount");
            s.put("uid", uid);
            s.put("realname", users.byUid(uid) == null ? "" : users.byUid(uid).getString("realname"));
            list.add(s);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        req.ok(data);
    }
}
