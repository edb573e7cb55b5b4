// Stand-in for the app's server (not the real server): the chapter tree of a course's book for the
// previous version (CourseBookMgr.getChaptersFromWeb, key getCourseBookChapters: school
// client/course/textbook/chaptersV10 with courseId, bookId, bookType), read from
// data/course_chapters.json (bookId, cid, pid, name, type 2 = a test, order) in the field names
// UrlTreeChapterInfo reads; level counts from 1 at the top of the tree. A book whose chapters are
// in data/books.json (the current version's tree) gets those, each with its content zip as zip_url;
// the bookshelf's chapters of such a book (feishu mobile/flipbook/getFlipbookOfChaptersV21, bookId) too.
package server.course;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.book.BookHandler;
import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.market.MarketHandler;
import server.store.DataStore;

import java.util.List;

public class CourseBookHandler {
    private final Courses courses;

    public CourseBookHandler(Courses courses) {
        this.courses = courses;
    }

    public void register(Router router) {
        router.add(CourseArea.SCHOOL, "/client/course/textbook/chaptersV10", this::chapters);
        router.add(MarketHandler.FEISHU, "/mobile/flipbook/getFlipbookOfChaptersV21.action", req -> req.ok(bookChapters(req.param("bookId"), new JSONArray())));
    }

    void chapters(Req req) throws Exception {
        JSONObject c = courses.course(req.param("courseId"));
        if (c == null || !courses.canSee(c.getIntValue("courseId"), req.uid())) {
            req.fail(Codes.NO_AUTH, "你没有加入该课程");
            return;
        }
        String bookId = req.param("bookId");
        boolean inCourse = false;
        JSONArray books = c.getJSONArray("books");
        for (Object o : books == null ? new JSONArray() : books) {
            inCourse |= ((JSONObject) o).getString("bookId").equals(bookId);
        }
        if (!inCourse) {
            req.fail(Codes.NOT_FOUND, "课程中没有该教材");
            return;
        }
        List<JSONObject> nodes = courses.store.table("course_chapters").findAll("bookId", bookId);
        JSONArray list = new JSONArray();
        for (JSONObject n : nodes) {
            JSONObject item = new JSONObject();
            item.put("id", n.getString("cid"));
            item.put("parent_id", n.getString("pid"));
            item.put("book_id", bookId);
            item.put("name", n.getString("name"));
            item.put("type", n.getIntValue("type"));
            item.put("level", level(nodes, n));
            item.put("display_order", n.getIntValue("order"));
            item.put("is_content", n.getIntValue("type") == 2 ? 1 : 0);
            item.put("mobileStatus", 1);
            item.put("pcStatus", 1);
            list.add(item);
        }
        req.ok(bookChapters(bookId, list));
    }

    /** Adds the book's chapters of data/books.json to list, each with its content zip as zip_url. */
    private JSONArray bookChapters(String bookId, JSONArray list) {
        for (Object o : courses.store.doc("books").getJSONArray("chapters")) {
            JSONObject n = (JSONObject) o;
            if (bookId.equals(n.getString("bookId"))) {
                JSONObject item = new JSONObject();
                for (String[] f : new String[][]{{"id", "id"}, {"parent_id", "parentId"}, {"book_id", "bookId"}, {"name", "name"},
                        {"type", "type"}, {"level", "level"}, {"chapterType", "chapterType"}, {"taskId", "taskId"},
                        {"display_order", "displayOrder"}, {"is_content", "isContent"}, {"is_free", "isFree"}}) {
                    item.put(f[0], n.get(f[1]));
                }
                item.put("zip_url", zipUrl(courses.store, n.getString("fileId")));
                list.add(item);
            }
        }
        return list;
    }

    /** A course's book row's content zip: the one the row names, else its fileId's (zipUrl), or null. */
    public static Object content(DataStore store, JSONObject book) {
        return book.containsKey("zipfile_url") ? book.get("zipfile_url") : zipUrl(store, book.getString("fileId"));
    }

    /** The address of a content zip that server.book.BookHandler packs (data/books.json "files"), or null. */
    static JSONObject zipUrl(DataStore store, String fileId) {
        for (Object o : store.doc("books").getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("fileId").equals(fileId)) {
                return BookHandler.zipUrl(fileId, f.getString("fileMd5"), f.getLongValue("fileSize"));
            }
        }
        return null;
    }

    private static int level(List<JSONObject> nodes, JSONObject node) {
        int level = 1;
        String pid = node.getString("pid");
        while (pid != null && !pid.isEmpty() && level < 100) {
            String parent = null;
            for (JSONObject p : nodes) {
                if (pid.equals(p.getString("cid"))) {
                    parent = p.getString("pid");
                }
            }
            pid = parent;
            level++;
        }
        return level;
    }
}
