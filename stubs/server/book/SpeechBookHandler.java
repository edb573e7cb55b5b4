// Stand-in for the app's server (not the real server): the previous version's speech flip books
// ([O] flipbook.speech, logic.flipbook.logic.speech.SpeechMgr), seeded from data/speechbooks.json.
//  - books: each gets its content zip (zipfile_url {fileId, viewurl, filemd5, filesize, extname},
//    what BookInfo.getDownloadInfo downloads into the book's folder: speechPageMapper.json);
//  - chapters: rows in the form of getFlipbookOfChaptersV21 (book_id, parent_id, type 1 unit /
//    2 page, is_content, is_free); a row with a "dir" gets its content zip as zip_url;
//  - shares: the dubbings students shared.
// Endpoints:
//  feishu /mobile/flipbook/getFlipbookOfChaptersV21.action (bookId): the chapters of these books
//    (other books go on to the handler registered before);
//  feishu /client/flipbook/saveRecordShareV10.action (student_id, book_id, chapter_id, page_id,
//    record_id, upload_url, record_score, school_id, class_id): keeps the signed-in student's
//    shared dubbing, whose upload_url must name a file uploaded to the file service;
//  feishu /client/flipbook/getListOfRecordShareV10.action (chapter_id, page_id, pageNo, pageSize): the
//    dubbings shared on that page, newest first, each with its student's name and photo_url;
//  fs /fileinfo/<fileId>, /download/<fileId>: the zips, packed at start (BookHandler.pack).
package server.book;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.auth.Sso;
import server.core.Codes;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechBookHandler {
    static final String[] FEISHU = {"feishu.eduportal.example", "feishu.eduapp.example"};
    private static final Pattern FILE_ID = Pattern.compile("/(?:download|view)/(\\d+)$");

    private final DataStore store;
    private final Sso sso;
    private final JSONObject data;
    private final Map<String, byte[]> zips = new HashMap<>();
    private long nextFileId = 950001;

    public SpeechBookHandler(DataStore store, Sso sso) throws IOException {
        this.store = store;
        this.sso = sso;
        this.data = store.doc("speechbooks");
        for (Object o : data.getJSONArray("books")) {
            ((JSONObject) o).put("zipfile_url", pack((JSONObject) o));
        }
        for (Object o : data.getJSONArray("chapters")) {
            JSONObject chapter = (JSONObject) o;
            if (chapter.containsKey("dir")) {
                chapter.put("zip_url", pack(chapter));
            }
        }
    }

    private JSONObject pack(JSONObject row) throws IOException {
        File dir = new File(store.dir(), row.getString("dir"));
        if (!dir.isDirectory()) {
            throw new IllegalStateException("data/speechbooks.json: no folder " + row.getString("dir"));
        }
        String fileId = String.valueOf(nextFileId++);
        byte[] zip = BookHandler.pack(dir.toPath());
        zips.put(fileId, zip);
        return BookHandler.zipUrl(fileId, zip);
    }

    public void register(Router router) {
        router.addOver(FEISHU, "/mobile/flipbook/getFlipbookOfChaptersV21.action", this::chapters);
        router.add(FEISHU, "/client/flipbook/saveRecordShareV10.action", this::saveShare);
        router.add(FEISHU, "/client/flipbook/getListOfRecordShareV10.action", this::listShares);
        for (String fileId : zips.keySet()) {
            router.add(Hosts.FS, "/download/" + fileId, req -> {
                req.addHeader("Content-Disposition", "attachment; filename=\"" + fileId + ".zip\"");
                req.raw(200, "application/zip", zips.get(fileId));
            });
        }
    }

    /** False when the book is not one of these. */
    private synchronized boolean chapters(Req req) throws Exception {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("chapters")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("book_id").equals(req.param("bookId"))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(c);
                copy.remove("dir");
                list.add(copy);
            }
        }
        if (list.isEmpty()) {
            return false;
        }
        if (sso.admit(req)) {
            req.ok(list, list.size());
        }
        return true;
    }

    synchronized void saveShare(Req req) throws Exception {
        if (!sso.admit(req)) {
            return;
        }
        String[] names = {"student_id", "book_id", "chapter_id", "page_id", "record_id", "upload_url", "record_score"};
        for (String name : names) {
            if (!req.has(name) || req.param(name).isEmpty()) {
                req.fail(Codes.PARAM_MISSING, "缺少参数" + name);
                return;
            }
        }
        if (Integer.parseInt(req.param("student_id")) != req.uid()) {
            req.fail(Codes.NO_AUTH, "不能替他人分享");
            return;
        }
        Matcher m = FILE_ID.matcher(req.param("upload_url"));
        if (!m.find() || store.table("files").find("fileId", Long.parseLong(m.group(1))) == null) {
            req.fail(Codes.NOT_FOUND, "配音文件不存在");
            return;
        }
        JSONObject share = new JSONObject(true);
        for (String name : names) {
            share.put(name, req.param(name));
        }
        share.put("school_id", req.param("school_id"));
        share.put("class_id", req.param("class_id"));
        share.put("addTime", System.currentTimeMillis());
        data.getJSONArray("shares").add(share);
        req.ok(null);
    }

    void listShares(Req req) throws Exception {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (Object o : data.getJSONArray("shares")) {
            JSONObject share = (JSONObject) o;
            if (share.getString("chapter_id").equals(req.param("chapter_id")) && share.getString("page_id").equals(req.param("page_id"))) {
                JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(share));
                JSONObject user = store.table("users").find("uid", Integer.parseInt(share.getString("student_id")));
                row.put("name", user == null ? "" : user.getString("realname"));
                row.put("photo_url", user == null ? "" : user.getString("headPhoto"));
                rows.add(0, row);
            }
        }
        int size = server.core.Pager.intParam(req, "pageSize", 10);
        int from = Math.min((server.core.Pager.intParam(req, "pageNo", 1) - 1) * size, rows.size());
        req.ok(rows.subList(from, Math.min(from + size, rows.size())));
    }
}
