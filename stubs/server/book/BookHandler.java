// Stand-in for the app's server (not the real server): the books of courses and their content
// ([N] mobile.course.mgr.CourseMgr, mobile.common.logic.BookMgr / BookLogMgr, book.helper.ContentDownloadHelper).
//  (the course list and the user's bought books are the course and market areas' endpoints)
//  - POST book-api /client/books/tree (bookId): the chapter tree of a book (chapters, pages, tasks);
//  - POST book-api /client/v2/book/info (bookId): the book's row in a course's book list (table
//    courses) or among the market's books (data/flipbooks.json "books"), as BookDetailInfo reads
//    it, with the dates of the user's own product of it;
//  - POST course-api /client/book/plan (courseId, bookId): the course's plan of the book's chapters
//    (isLock, isClose, begin/end), only for a member of the course;
//  - POST dsb-api .../student/book/finished-task/list (courseId, bookId): the user's finished tasks;
//  - POST study-api /client/task/score/submit (guid, bookId, taskId, score, percent, ...): stores the
//    task's score as a finished task of the user (the latest submit of a task wins);
//  - fs /fileinfo/<fileId> and /download/<fileId> for the book content files: each a zip packed at
//    start from a folder below data/books/ (data/books.json "files"), holding the folder's files and
//    the check record .u3valid (name, size, CRC-32 of each entry, as the native EncryptUtil.generateValid
//    writes it) that EncryptUtil.valid reads after unzipping.
// Seed data: data/books.json (courses with members and books, files, chapters, plans, products,
// finishedTasks).
package server.book;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.market.MarketHandler;
import server.store.DataStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BookHandler {
    static final String[] COURSE_API = {"course-api.edu-platform.example", "course-api.eduapp.example"};
    static final String[] BOOK_API = {"book-api.eduapp.example", "book-api.edu-platform.example"};
    static final String[] DSB_API = {"dsb-api.eduapp.example", "dsb-api.edu-platform.example"};
    static final String[] STUDY_API = {"study-api.eduapp.example", "study-api.edu-platform.example"};
    /** Name of the check record inside each content zip. */
    static final String CHECK_RECORD = ".u3valid";

    private final DataStore store;
    private final JSONObject data;
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    public BookHandler(DataStore store) throws IOException {
        this.store = store;
        this.data = store.doc("books");
        for (JSONObject file : rows("files")) {
            File dir = new File(store.dir(), file.getString("dir"));
            if (!dir.isDirectory()) {
                throw new IllegalStateException("data/books.json: no folder " + file.getString("dir"));
            }
            byte[] zip = pack(dir.toPath());
            zips.put(file.getString("fileId"), zip);
            file.put("fileSize", (long) zip.length);
            file.put("fileMd5", md5Hex(zip));
        }
    }

    public void register(Router router) {
        router.add(COURSE_API, "/client/book/plan", this::plan);
        router.add(BOOK_API, "/client/books/tree", this::tree);
        router.add(BOOK_API, "/client/v2/book/info", this::info);
        router.add(DSB_API, "/client/dashbordv2-ismart/student/book/finished-task/list", this::finishedTasks);
        router.add(STUDY_API, "/client/task/score/submit", this::submitScore);
        for (String fileId : zips.keySet()) {
            router.add(Hosts.FS, "/fileinfo/" + fileId, req -> fileInfo(req, fileId));
            router.add(Hosts.FS, "/download/" + fileId, req -> download(req, fileId));
        }
    }

    private JSONArray array(String name) {
        JSONArray array = data.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            data.put(name, array);
        }
        return array;
    }

    private List<JSONObject> rows(String name) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : array(name)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    private boolean isMember(int uid, int courseId) {
        for (JSONObject course : rows("courses")) {
            if (course.getIntValue("courseId") == courseId) {
                JSONArray students = course.getJSONArray("students");
                return students != null && students.contains(uid);
            }
        }
        return false;
    }

    synchronized void tree(Req req) throws IOException {
        if (!req.has("bookId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数bookId");
            return;
        }
        JSONArray result = new JSONArray();
        for (JSONObject chapter : rows("chapters")) {
            if (req.param("bookId").equals(chapter.getString("bookId"))) {
                result.add(chapter);
            }
        }
        if (result.isEmpty()) {
            req.fail(Codes.NOT_FOUND, "教材不存在");
            return;
        }
        req.ok(result, result.size());
    }

    void info(Req req) throws IOException {
        if (!req.has("bookId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数bookId");
            return;
        }
        String bookId = req.param("bookId");
        JSONObject book = courseBook(store, bookId);
        // the market's books outside the courses (data/flipbooks.json "books")
        for (Object o : store.doc("flipbooks").getJSONArray("books")) {
            if (bookId.equals(((JSONObject) o).getString("bookId"))) {
                book = (JSONObject) o;
            }
        }
        if (book == null) {
            req.fail(Codes.NOT_FOUND, "教材不存在");
            return;
        }
        JSONObject info = new JSONObject(true);
        for (String f : new String[]{"bookId", "bookName", "goodsId", "goodsPrice", "bookType", "packType", "fileId",
                "isGoods", "isShelf", "toMobile", "toPC", "stageId", "subjectId", "categoryType", "goodsImg", "goodsVerticalImg"}) {
            info.put(f, book.get(f));
        }
        JSONObject own = MarketHandler.productOf(store, req.uid(), bookId);
        if (own != null) {
            long end = own.getLongValue("endDate");
            info.put("isOwned", end == 0 || end > System.currentTimeMillis() ? 1 : 0);
            info.put("startDate", own.getLongValue("startDate"));
            info.put("addTime", own.getLongValue("startDate"));
            info.put("endDate", end);
        }
        req.ok(info);
    }

    synchronized void plan(Req req) throws IOException {
        if (!req.has("courseId") || !req.has("bookId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数courseId或bookId");
            return;
        }
        int courseId = Integer.parseInt(req.param("courseId"));
        JSONArray result = new JSONArray();
        // a book outside a course (courseId -1) has no plan
        if (courseId > 0 && !isMember(req.uid(), courseId)) {
            req.fail(Codes.NO_AUTH, "不是该课程的学生");
            return;
        }
        for (JSONObject plan : rows("plans")) {
            if (plan.getIntValue("courseId") == courseId && req.param("bookId").equals(plan.getString("bookId"))) {
                result.add(plan);
            }
        }
        req.ok(result, result.size());
    }

    synchronized void finishedTasks(Req req) throws IOException {
        JSONArray result = new JSONArray();
        for (JSONObject task : rows("finishedTasks")) {
            if (task.getIntValue("uid") == req.uid() && String.valueOf(req.param("bookId")).equals(task.getString("bookId"))) {
                JSONObject t = new JSONObject(true);
                t.putAll(task);
                result.add(t);
            }
        }
        req.ok(result, result.size());
    }

    synchronized void submitScore(Req req) throws IOException {
        for (String name : new String[]{"bookId", "taskId", "score"}) {
            if (!req.has(name)) {
                req.fail(Codes.PARAM_MISSING, "缺少参数" + name);
                return;
            }
        }
        JSONObject task = null;
        for (JSONObject t : rows("finishedTasks")) {
            if (t.getIntValue("uid") == req.uid() && req.param("taskId").equals(t.getString("taskId"))) {
                task = t;
            }
        }
        if (task == null) {
            task = new JSONObject(true);
            task.put("uid", req.uid());
            task.put("bookId", req.param("bookId"));
            task.put("taskId", req.param("taskId"));
            task.put("addDate", System.currentTimeMillis());
            for (JSONObject chapter : rows("chapters")) {
                if (req.param("taskId").equals(chapter.getString("id"))) {
                    task.put("chapterId", chapter.getString("parentId"));
                }
            }
            array("finishedTasks").add(task);
        }
        task.put("guid", req.param("guid"));
        task.put("score", Float.parseFloat(req.param("score")));
        task.put("percent", req.has("percent") ? Integer.parseInt(req.param("percent")) : 100);
        task.put("studyDate", req.has("studyDate") ? Long.parseLong(req.param("studyDate")) : System.currentTimeMillis());
        task.put("answers", req.param("answers"));
        req.ok(null);
    }

    private JSONObject file(String fileId) {
        for (JSONObject f : rows("files")) {
            if (fileId.equals(f.getString("fileId"))) {
                return f;
            }
        }
        return null;
    }

    void fileInfo(Req req, String fileId) throws IOException {
        JSONObject f = file(fileId);
        JSONObject info = new JSONObject(true);
        info.put("fileId", fileId);
        info.put("fileName", f.getString("fileName"));
        info.put("fileMd5", f.getString("fileMd5"));
        info.put("fileSize", f.getLongValue("fileSize"));
        info.put("downloadUrl", "/" + req.host() + "/download/" + fileId);
        req.ok(info);
    }

    void download(Req req, String fileId) throws IOException {
        req.addHeader("Content-Disposition", "attachment; filename=\"" + file(fileId).getString("fileName") + "\"");
        req.raw(200, "application/zip", zips.get(fileId));
    }

    /** The folder's files (paths relative to it) and the check record of them. */
    public static byte[] pack(Path dir) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder record = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                String name = dir.relativize(file).toString().replace(File.separatorChar, '/');
                byte[] content = Files.readAllBytes(file);
                CRC32 crc = new CRC32();
                crc.update(content);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
                zip.closeEntry();
                record.append(name).append('\t').append(content.length).append('\t').append(crc.getValue()).append('\n');
            }
            zip.putNextEntry(new ZipEntry(CHECK_RECORD));
            zip.write(record.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The book's row in a course's book list (table courses), or null. */
    public static JSONObject courseBook(DataStore store, String bookId) {
        JSONObject book = null;
        for (JSONObject course : store.table("courses").all()) {
            JSONArray books = course.getJSONArray("books");
            for (Object o : books == null ? new JSONArray() : books) {
                if (bookId.equals(((JSONObject) o).getString("bookId"))) {
                    book = (JSONObject) o;
                }
            }
        }
        return book;
    }

    /** A content zip's address on the file service, in the form the app reads (zipfile_url / zip_url). */
    public static JSONObject zipUrl(String fileId, byte[] zip) {
        return zipUrl(fileId, md5Hex(zip), zip.length);
    }

    /** The same, of a zip already packed (its digest and size). */
    public static JSONObject zipUrl(String fileId, String md5, long size) {
        JSONObject url = new JSONObject(true);
        url.put("fileId", fileId);
        url.put("viewurl", "http://fs.eduportal.example/download/" + fileId);
        url.put("filemd5", md5);
        url.put("filesize", size);
        url.put("extname", "zip");
        return url;
    }

    public static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
