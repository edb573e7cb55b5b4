// Stand-in for the app's server (not the real server): homework of a student's class.
//  - list of a course's homework for the student who asks: [N] HomeworkMgr.fetchHomeworkList
//    (client/homework/v2/list-of-student, testStatus 0 current, 1 over: handed in or past its end),
//    [O] CourseHomeMgr/ExerciseMgr key getCourseHomeworkList (client/homework/tests/list-of-student,
//    testStatus 0 all, 1 not handed in), in the field names HomeworkInfo / UrlCourseHomework read;
//  - the paper as a zip: paper/zipinfo answers fileId, downloadUrl, fileMd5, fileSize; the zip is
//    packed at start from data/homework/<paperId>/ (paper.xml, correctAnswer.xml ...) with the
//    content check record (.u3valid: name, size, CRC-32 of each file) the app's folder check reads;
//  - client/onlinetesting/submit ([N] HwUploadHelper through the upload queue): the answers are
//    marked against correctAnswer.xml (objective questions; subjective ones wait for the teacher)
//    and stored in table homework_answers;
//  - client/onlinemarking/alldata: the student's stored answers, mark data, score and time.
// Seed: data/homework.json (testId, testName, courseId, classId, paperId, times in ms, duration ...).
package server.homework;

import com.alibaba.fastjson.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import server.core.Codes;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeworkHandler {
    /** [N] HomeworkMgr list. */
    static final String[] N_SCHOOL = {"school.edu-platform.example"};
    /** [O] Up366UrlMapper getCourseHomeworkList, getPaperDownInfo. */
    static final String[] O_SCHOOL = {"school.eduportal.example", "school.eduapp.example"};
    /** [N] HomeworkMgr zipinfo / alldata, and the paper zips. */
    static final String[] PAPER = {"paper-api.edu-platform.example"};
    /** [N] HwUploadHelper submit. */
    static final String[] XOT = {"xot-api.new-domain.example", "xot-api.old-domain.example"};

    private final Table homework;
    private final Table answers;
    private final Table users;
    private final File paperDir;
    private final Map<String, byte[]> zips = new HashMap<>();

    public HomeworkHandler(DataStore store) throws Exception {
        this.homework = store.table("homework");
        this.answers = store.table("homework_answers");
        this.users = store.table("users");
        this.paperDir = new File(store.dir(), "homework");
        File[] papers = paperDir.listFiles(File::isDirectory);
        if (papers != null) {
            for (File p : papers) {
                if (new File(p, "paper.xml").isFile()) {
                    zips.put(p.getName(), pack(p));
                }
            }
        }
    }

    public void register(Router router) {
        router.add(N_SCHOOL, "/client/homework/v2/list-of-student", this::listN);
        router.add(O_SCHOOL, "/client/homework/tests/list-of-student", this::listO);
        router.add(PAPER, "/client/paper/zipinfo", this::zipInfo);
        router.add(O_SCHOOL, "/client/homework/paper/zipinfo", this::zipInfo);
        router.addPrefix(PAPER, "/download/", this::download);
        router.add(XOT, "/client/onlinetesting/submit", this::submit);
        router.add(PAPER, "/client/onlinemarking/alldata", this::allData);
    }

    /** Packs a paper folder with its check record. */
    static byte[] pack(File dir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder record = new StringBuilder();
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                byte[] data = Files.readAllBytes(f.toPath());
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(data);
                zip.closeEntry();
                CRC32 crc = new CRC32();
                crc.update(data);
                record.append(f.getName()).append('\t').append(data.length).append('\t').append(crc.getValue()).append('\n');
            }
            zip.putNextEntry(new ZipEntry(".u3valid"));
            zip.write(record.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private JSONObject user(Req req) {
        return users.find("uid", req.uid());
    }

    /** The homework of this course given to the asking student's class. */
    private List<JSONObject> homeworkOf(Req req) {
        JSONObject user = user(req);
        List<JSONObject> list = new ArrayList<>();
        if (user == null) {
            return list;
        }
        for (JSONObject h : homework.findAll("courseId", req.param("courseId"))) {
            if (h.getIntValue("classId") == user.getIntValue("classId")) {
                list.add(h);
            }
        }
        return list;
    }

    static JSONObject answerOf(Table answers, String testId, int uid) {
        for (JSONObject a : answers.findAll("testId", testId)) {
            if (a.getIntValue("uid") == uid) {
                return a;
            }
        }
        return null;
    }

    void listN(Req req) throws Exception {
        if (!req.has("courseId") || !req.has("testStatus")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数courseId或testStatus");
            return;
        }
        boolean over = "1".equals(req.param("testStatus").trim());
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject h : homeworkOf(req)) {
            JSONObject a = answerOf(answers, h.getString("testId"), req.uid());
            boolean isOver = a != null || h.getLongValue("endTime") < now;
            if (isOver != over) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("test_id", h.getString("testId"));
            r.put("test_name", h.getString("testName"));
            r.put("course_id", h.getIntValue("courseId"));
            r.put("paper_id", h.getString("paperId"));
            r.put("begin_time", h.getLongValue("beginTime"));
            r.put("end_time", h.getLongValue("endTime"));
            r.put("publish_time", h.getLongValue("publishTime"));
            r.put("create_time", h.getLongValue("createTime"));
            r.put("duration", h.getIntValue("duration"));
            r.put("isShowScore", h.getIntValue("isShowScore"));
            r.put("publish_score", h.getIntValue("publishScore"));
            r.put("sorce_time", h.getIntValue("sorceTime"));
            r.put("is_score", h.getIntValue("isScore"));
            r.put("test_status", over ? 1 : 0);
            r.put("stustatus", a == null ? 0 : a.getIntValue("stustatus"));
            r.put("stuEndTime", a == null ? 0L : a.getLongValue("endTime"));
            r.put("score", a == null ? 0d : a.getDoubleValue("score"));
            rows.add(r);
        }
        req.ok(Pager.page(rows, req));
    }

    void listO(Req req) throws Exception {
        if (!req.has("courseId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数courseId");
            return;
        }
        boolean onlyOpen = "1".equals(String.valueOf(req.param("testStatus")).trim());
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject h : homeworkOf(req)) {
            JSONObject a = answerOf(answers, h.getString("testId"), req.uid());
            if (onlyOpen && a != null) {
                continue;
            }
            long begin = h.getLongValue("beginTime");
            long end = h.getLongValue("endTime");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("test_id", h.getString("testId"));
            r.put("test_name", h.getString("testName"));
            r.put("course_id", h.getIntValue("courseId"));
            r.put("class_id", h.getIntValue("classId"));
            r.put("paper_id", h.getString("paperId"));
            r.put("begin_time", begin);
            r.put("end_time", end);
            r.put("create_time", h.getLongValue("createTime"));
            r.put("duration", h.getIntValue("duration"));
            r.put("isShowScore", h.getIntValue("isShowScore"));
            r.put("is_score", h.getIntValue("isScore"));
            r.put("uid", h.getIntValue("teacherUid"));
            // paper state 1 not started, 2 running, 3 over, 4 marked; the student's 0 open, 2 handed in, 3 marked
            r.put("status", a != null && a.getIntValue("stustatus") == 3 ? 4 : now < begin ? 1 : now <= end ? 2 : 3);
            r.put("stustatus", a == null ? 0 : a.getIntValue("stustatus"));
            r.put("score", a == null ? 0d : a.getDoubleValue("score"));
            r.put("join_num", answers.findAll("testId", h.getString("testId")).size());
            r.put("countfinished", String.valueOf(answers.findAll("testId", h.getString("testId")).size()));
            r.put("countmarked", "0");
            rows.add(r);
        }
        req.ok(Pager.page(rows, req));
    }

    private String paperId(Req req) {
        String id = req.param("paperId");
        return id == null ? null : id.trim();
    }

    void zipInfo(Req req) throws Exception {
        String paperId = paperId(req);
        if (paperId == null || paperId.isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "缺少参数paperId");
            return;
        }
        byte[] zip = zips.get(paperId);
        if (zip == null) {
            req.fail(Codes.NOT_FOUND, "试卷不存在");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(zip);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileId", crc.getValue());
        data.put("downloadUrl", "http://" + PAPER[0] + "/download/" + paperId + ".zip");
        data.put("fileMd5", md5(zip));
        data.put("fileSize", (long) zip.length);
        data.put("viewUrl", "");
        req.ok(data);
    }

    void download(Req req) throws Exception {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        byte[] zip = name.endsWith(".zip") ? zips.get(name.substring(0, name.length() - 4)) : null;
        if (zip == null) {
            req.raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        req.raw(200, "application/zip", zip);
    }

    void submit(Req req) throws Exception {
        String testId = req.param("testId");
        String answerData = req.param("answerData");
        if (testId == null || answerData == null) {
            req.fail(Codes.PARAM_MISSING, "缺少参数testId或answerData");
            return;
        }
        JSONObject h = homework.find("testId", testId);
        JSONObject user = user(req);
        if (h == null || user == null || h.getIntValue("classId") != user.getIntValue("classId")) {
            req.fail(Codes.NOT_FOUND, "测验不存在");
            return;
        }
        JSONObject hand = new JSONObject();
        hand.put("paperId", req.param("paperId"));
        hand.put("duration", Pager.intParam(req, "duration", 0));
        hand.put("beginTime", time(req.param("beginTime")));
        hand.put("endTime", req.has("endTime") ? time(req.param("endTime")) : System.currentTimeMillis());
        store(answers, new File(paperDir, h.getString("paperId")), testId, req.uid(), answerData, hand);
        req.ok(null);
    }

    /** Both versions' hand-in: answerData marked against the paper in dir, stored as uid's answer to testId with hand's fields. */
    static void store(Table answers, File dir, String testId, int uid, String answerData, JSONObject hand) throws Exception {
        Mark mark = mark(read(new File(dir, "paper.xml")), read(new File(dir, "correctAnswer.xml")), answerData);
        synchronized (answers) {
            JSONObject a = answerOf(answers, testId, uid);
            if (a == null) {
                a = new JSONObject();
                a.put("testId", testId);
                a.put("uid", uid);
                answers.add(a);
            }
            a.putAll(hand);
            a.put("answerData", answerData);
            a.put("markData", mark.markData);
            a.put("score", mark.score.doubleValue());
            a.put("stustatus", mark.pending ? 2 : 3);
        }
    }

    void allData(Req req) throws Exception {
        if (!req.has("testId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数testId");
            return;
        }
        JSONObject a = answerOf(answers, req.param("testId"), req.uid());
        if (a == null) {
            req.fail(Codes.NOT_FOUND, "没有作答记录");
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("answerData", a.getString("answerData"));
        data.put("markData", a.getString("markData"));
        data.put("duration", a.getIntValue("duration"));
        data.put("endTime", a.getLongValue("endTime"));
        data.put("testScore", a.getDoubleValue("score"));
        req.ok(data);
    }

    static final class Mark {
        BigDecimal score = BigDecimal.ZERO;
        boolean pending;
        String markData;
    }

    /**
     * Objective questions: a plain answer must equal the key (case aside); each blank of a blank
     * answer must be one of the key's "/" choices and earns its score. Subjective questions
     * (question_kind 2) score 0 until the teacher marks them.
     */
    static Mark mark(String paperXml, String keyXml, String studentXml) throws Exception {
        Mark m = new Mark();
        Element paper = DocumentHelper.parseText(paperXml).getRootElement();
        Element key = DocumentHelper.parseText(keyXml).getRootElement();
        Element stu;
        try {
            stu = DocumentHelper.parseText(studentXml).getRootElement();
        } catch (Exception e) {
            stu = DocumentHelper.createElement("elements");
        }
        Document out = DocumentHelper.createDocument();
        Element outRoot = out.addElement("elements");
        for (Object qo : paper.elements("element")) {
            Element q = (Element) qo;
            String id = q.attributeValue("id");
            String type = q.elementTextTrim("question_type");
            if (id == null || type == null) {
                continue;
            }
            BigDecimal full = new BigDecimal(q.elementTextTrim("question_score") == null ? "0" : q.elementTextTrim("question_score"));
            Element k = byId(key, id);
            Element s = byId(stu, id);
            BigDecimal got = BigDecimal.ZERO;
            String result;
            if ("2".equals(q.elementTextTrim("question_kind")) || k == null || k.element("answers") == null) {
                m.pending = true;
                result = "2";
            } else {
                Element ka = k.element("answers");
                Element sa = s == null ? null : s.element("answers");
                @SuppressWarnings("unchecked") List<Element> blanks = ka.elements("answer");
                if (blanks.isEmpty()) {
                    boolean right = sa != null && ka.getTextTrim().equalsIgnoreCase(sa.getTextTrim());
                    got = right ? full : BigDecimal.ZERO;
                    result = right ? "1" : "2";
                } else {
                    int right = 0;
                    for (Element b : blanks) {
                        Element sb = sa == null ? null : byAttr(sa, b.attributeValue("id"));
                        if (sb != null && Arrays.asList(b.getTextTrim().toLowerCase(Locale.ROOT).split("/"))
                                .contains(sb.getTextTrim().toLowerCase(Locale.ROOT))) {
                            right++;
                            got = got.add(new BigDecimal(b.attributeValue("score", "0")));
                        }
                    }
                    result = right == blanks.size() ? "1" : right == 0 ? "2" : "3";
                }
            }
            m.score = m.score.add(got);
            Element md = outRoot.addElement("element").addAttribute("id", id).addElement("mark_data");
            md.addElement("result").setText(result);
            md.addElement("score").setText(got.stripTrailingZeros().toPlainString());
        }
        m.markData = outRoot.asXML();
        return m;
    }

    private static Element byId(Element root, String id) {
        for (Object o : root.elements("element")) {
            Element e = (Element) o;
            if (id.equals(e.attributeValue("id"))) {
                return e;
            }
        }
        return null;
    }

    private static Element byAttr(Element parent, String id) {
        for (Object o : parent.elements("answer")) {
            Element e = (Element) o;
            if (id != null && id.equals(e.attributeValue("id"))) {
                return e;
            }
        }
        return null;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static long time(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
