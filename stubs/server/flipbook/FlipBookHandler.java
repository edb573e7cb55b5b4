// Stand-in for the app's server (not the real server): flip books and their content, seeded from
// data/flipbooks.json, in both versions' forms.
//  - courses / members: courses of flip books (added to the course area's tables at start);
//    each book row with a "dir" gets its content zip: [O] zipfile_url {fileId, viewurl, filemd5,
//    filesize, extname} (course/textbook/list-of-student), [N] fileId;
//  - books: [O] the bookshelf's books (book_id: a market goods' spGoodsId) with their content zip as
//    zipfile_url, which the bookshelf's list (server.market.MarketHandler) hands on; [N] their book
//    rows (bookId ...; fileId), which book-api /client/v2/book/info (server.book.BookHandler) answers;
//  - chapters: [O] rows in the form of chaptersV10 (book_id, parent_id, is_content, is_free,
//    is_lock, display_order; zip_url), [N] rows in the form of books/tree (bookId, parentId; fileId);
//    a row read by both versions carries both forms' names; a chapter row with a "dir" gets its
//    content zip in both forms.
// Endpoints:
//  [O] school /client/course/textbook/chaptersV10 (bookId, courseId): the chapters of a course's book
//      (members of the course only); /client/textbook/chapter/weight/list (bookId): its tasks' weights;
//  [N] book-api /client/books/tree and course-api /client/book/plan;
//  [O] feishu /mobile/flipbook/getFlipbookOfChaptersV21.action (bookId): the chapters of a bookshelf's book;
//  (chaptersV10, books/tree, book/plan and getFlipbookOfChaptersV21 answer for these books; other
//      books go on to the handler registered before)
//  fs /fileinfo/<fileId>, /download/<fileId>: each zip packed at start from its folder below data/,
//      with the check record EncryptUtil.valid reads (server.book.BookHandler.pack).
package server.flipbook;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.book.BookHandler;
import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds every zip at construction from the row's "dir" folder and keeps it in memory under a
 * fileId counted up from 930001. Every course book and bookshelf book needs such a folder, or
 * start-up stops with an IllegalStateException; a chapter is zipped only if it has one. register()
 * must run after construction, since it adds one pair of fs routes for each zip that already
 * exists. Chapter queries return copies of the matching rows without "dir". The overriding
 * handlers return false when a book has no chapters here.
 */
public class FlipBookHandler {
    static final String[] SCHOOL = {"school.eduportal.example", "school.eduapp.example", "school.edu-platform.example"};
    static final String[] BOOK_API = {"book-api.eduapp.example", "book-api.edu-platform.example"};
    static final String[] COURSE_API = {"course-api.edu-platform.example", "course-api.eduapp.example"};
    static final String[] FEISHU = {"feishu.eduportal.example", "feishu.eduapp.example"};

    private final DataStore store;
    private final JSONObject data;
    private final Map<String, byte[]> zips = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private long nextFileId = 930001;

    public FlipBookHandler(DataStore store) throws IOException {
        this.store = store;
        this.data = store.doc("flipbooks");
        for (Object o : data.getJSONArray("courses")) {
            JSONObject course = (JSONObject) o;
            for (Object b : course.getJSONArray("books")) {
                JSONObject book = (JSONObject) b;
                book.put("zipfile_url", pack(book, book.getString("bookId")));
                book.put("fileId", book.getJSONObject("zipfile_url").getString("fileId"));
            }
            store.table("courses").add(course);
        }
        for (Object o : data.getJSONArray("books")) {
            JSONObject book = (JSONObject) o;
            book.put("zipfile_url", pack(book, book.getString("book_id")));
            book.put("fileId", book.getJSONObject("zipfile_url").getString("fileId"));
        }
        for (Object o : data.getJSONArray("members")) {
            store.table("course_members").add((JSONObject) o);
        }
        for (Object o : data.getJSONArray("chapters")) {
            JSONObject chapter = (JSONObject) o;
            if (chapter.containsKey("dir")) {
                JSONObject zip = pack(chapter, chapter.getString("id"));
                chapter.put("zip_url", zip);
                chapter.put("fileId", zip.getString("fileId"));
            }
        }
    }

    /** Packs the row's folder; the zip's description in the [O] form. */
    private JSONObject pack(JSONObject row, String name) throws IOException {
        File dir = new File(store.dir(), row.getString("dir"));
        if (!dir.isDirectory()) {
            throw new IllegalStateException("data/flipbooks.json: no folder " + row.getString("dir"));
        }
        String fileId = String.valueOf(nextFileId++);
        byte[] zip = BookHandler.pack(dir.toPath());
        zips.put(fileId, zip);
        names.put(fileId, name + ".zip");
        return BookHandler.zipUrl(fileId, zip);
    }

    public void register(Router router) {
        router.addOver(SCHOOL, "/client/course/textbook/chaptersV10", this::oldChapters);
        router.add(SCHOOL, "/client/textbook/chapter/weight/list", this::oldWeights);
        router.addOver(BOOK_API, "/client/books/tree", this::tree);
        router.addOver(COURSE_API, "/client/book/plan", this::plan);
        router.addOver(FEISHU, "/mobile/flipbook/getFlipbookOfChaptersV21.action", this::tree);
        for (String fileId : zips.keySet()) {
            router.add(Hosts.FS, "/fileinfo/" + fileId, req -> fileInfo(req, fileId));
            router.add(Hosts.FS, "/download/" + fileId, req -> {
                req.addHeader("Content-Disposition", "attachment; filename=\"" + names.get(fileId) + "\"");
                req.raw(200, "application/zip", zips.get(fileId));
            });
        }
    }

    private boolean isMember(int courseId, int uid) {
        for (JSONObject m : store.table("course_members").findAll("courseId", courseId)) {
            if (m.getIntValue("uid") == uid && m.getIntValue("approveStatus") == 2) {
                return true;
            }
        }
        return false;
    }

    private JSONArray chapters(String bookId) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("chapters")) {
            JSONObject c = (JSONObject) o;
            if (bookId != null && (bookId.equals(c.getString("book_id")) || bookId.equals(c.getString("bookId")))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(c);
                copy.remove("dir");
                list.add(copy);
            }
        }
        return list;
    }

    synchronized boolean oldChapters(Req req) throws Exception {
        JSONArray list = chapters(req.param("bookId"));
        if (list.isEmpty() || !req.has("courseId")) {
            return false;
        }
        if (!isMember(Integer.parseInt(req.param("courseId")), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return true;
        }
        req.ok(list, list.size());
        return true;
    }

    /** [O] the tasks (type 3) of a book with their weights; none is finished before it is done. */
    synchronized void oldWeights(Req req) throws Exception {
        JSONArray list = new JSONArray();
        for (Object o : chapters(req.param("bookId"))) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("type") == 3) {
                JSONObject w = new JSONObject(true);
                w.put("id", c.getString("id"));
                w.put("bookId", req.param("bookId"));
                w.put("pid", c.getString("parent_id"));
                w.put("type", 3);
                w.put("weight", c.containsKey("weight") ? c.getFloatValue("weight") : 1f);
                list.add(w);
            }
        }
        req.ok(list, list.size());
    }

    synchronized boolean tree(Req req) throws Exception {
        JSONArray list = chapters(req.param("bookId"));
        if (list.isEmpty()) {
            return false;
        }
        req.ok(list, list.size());
        return true;
    }

    /** [N] the book has no plan (its chapters open as the book allows), for members only. */
    synchronized boolean plan(Req req) throws Exception {
        if (chapters(req.param("bookId")).isEmpty()) {
            return false;
        }
        int courseId = req.has("courseId") ? Integer.parseInt(req.param("courseId")) : -1;
        if (courseId > 0 && !isMember(courseId, req.uid())) {
            req.fail(Codes.NO_AUTH, "不是该课程的学生");
        } else {
            req.ok(new JSONArray(), 0);
        }
        return true;
    }

    void fileInfo(Req req, String fileId) throws IOException {
        JSONObject info = new JSONObject(true);
        info.put("fileId", fileId);
        info.put("fileName", names.get(fileId));
        info.put("fileMd5", BookHandler.md5Hex(zips.get(fileId)));
        info.put("fileSize", (long) zips.get(fileId).length);
        info.put("downloadUrl", "/" + req.host() + "/download/" + fileId);
        req.ok(info);
    }
}
