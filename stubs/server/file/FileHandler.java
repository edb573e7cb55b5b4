// Stand-in for the app's server (not the real server): the file service.
//  - GET /fileinfo/<fileId> (or ?fileId=): envelope data {fileId, fileName, fileMd5, fileSize,
//    downloadUrl} ([N] HttpMgrUtils.fileInfo, read by ContentDownloadHelper);
//  - GET /download/<fileId>, /view/<fileId> (or ?fileId=): the bytes ([N] HttpMgrUtils.fileDownload,
//    ContentDownloadHelper, [O] FileUplaodMgr.buildFileDownloadUrl/buildFileViewUrl);
//  - POST /upload/verify then POST /upload (multipart file + uploadId): the upload of
//    common.file.FileUplaodMgr (signed with HmacSHA1 over "POST"+appKey+bucket+objectMD5+objectName+
//    alibity, app keys in data/fileserver.json); answers {"status":"0","objectInfo":{objectId,
//    objectMD5, objectName, objectSize, uploadTime}} (or {"status":"0","uploadId"} from verify).
// Files are seeded from data/files.json (fileId, fileName, path below data/) and kept in memory.
package server.file;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Json;
import server.core.Multipart;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FileHandler {
    private static final long FIRST_UPLOADED_ID = 500000L;

    private final DataStore store;
    private final Table files;
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pendingUploads = new ConcurrentHashMap<>();

    public FileHandler(DataStore store) throws Exception {
        this.store = store;
        this.files = store.table("files");
        for (JSONObject f : files.all()) {
            byte[] bytes = f.getString("path") == null ? null : store.readFile(f.getString("path"));
            if (bytes == null) {
                throw new IllegalStateException("data/files.json: no file " + f.getString("path"));
            }
            put(f, bytes);
        }
    }

    private void put(JSONObject file, byte[] bytes) throws Exception {
        file.put("fileMd5", md5Hex(bytes));
        file.put("fileSize", (long) bytes.length);
        contents.put(file.getString("fileId"), bytes);
    }

    public void register(Router router) {
        router.add(Hosts.FS, "/fileinfo", this::fileInfo);
        router.addPrefix(Hosts.FS, "/fileinfo/", this::fileInfo);
        router.add(Hosts.FS, "/download", this::download);
        router.addPrefix(Hosts.FS, "/download/", this::download);
        router.add(Hosts.FS, "/view", this::download);
        router.addPrefix(Hosts.FS, "/view/", this::download);
        router.add(Hosts.FS, "/upload/verify", this::uploadVerify);
        router.add(Hosts.FS, "/upload", this::upload);
    }

    /** fileId from the path (/fileinfo/<id>) or the parameter fileId. */
    private static String fileId(Req req) {
        String p = req.path();
        int second = p.indexOf('/', 1);
        if (second > 0 && second < p.length() - 1) {
            String id = p.substring(second + 1);
            return id.endsWith("/") ? id.substring(0, id.length() - 1) : id;
        }
        return req.param("fileId");
    }

    private String downloadPath(Req req, String fileId) {
        return "/" + req.host() + "/download/" + fileId;
    }

    void fileInfo(Req req) throws Exception {
        String id = fileId(req);
        if (id == null || id.isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "缺少参数fileId");
            return;
        }
        JSONObject f = files.find("fileId", id);
        if (f == null) {
            req.fail(Codes.NOT_FOUND, "文件不存在");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("fileId", f.get("fileId"));
        data.put("fileName", f.getString("fileName"));
        data.put("fileMd5", f.getString("fileMd5"));
        data.put("fileSize", f.getLongValue("fileSize"));
        data.put("downloadUrl", downloadPath(req, id));
        req.ok(data);
    }

    void download(Req req) throws Exception {
        String id = fileId(req);
        byte[] bytes = id == null ? null : contents.get(id);
        if (bytes == null) {
            req.raw(404, "text/plain;charset=UTF-8", ("file not found: " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject f = files.find("fileId", id);
        String name = f == null ? id : f.getString("fileName");
        boolean view = req.path().startsWith("/view");
        req.addHeader("Content-Disposition", (view ? "inline" : "attachment") + "; filename=\"" + name + "\"");
        req.addHeader("Content-MD5", Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes)));
        req.raw(200, contentType(name), bytes);
    }

    static String contentType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".txt")) return "text/plain;charset=UTF-8";
        if (n.endsWith(".json")) return "application/json;charset=UTF-8";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    // ---- FileUplaodMgr upload ----

    private void status(Req req, String status, String msg, JSONObject extra) throws Exception {
        JSONObject resp = new JSONObject();
        resp.put("status", status);
        resp.put("msg", msg);
        if (extra != null) {
            resp.putAll(extra);
        }
        req.raw(200, "application/json;charset=UTF-8", Json.write(resp).getBytes(StandardCharsets.UTF_8));
    }

    void uploadVerify(Req req) throws Exception {
        String[] names = {"appKey", "bucket", "objectMD5", "objectName", "alibity", "sign"};
        for (String n : names) {
            if (!req.has(n)) {
                status(req, "1", "missing parameter " + n, null);
                return;
            }
        }
        String appKey = req.param("appKey");
        String bucket = req.param("bucket");
        JSONObject app = app(appKey);
        if (app == null) {
            status(req, "2", "unknown appKey", null);
            return;
        }
        JSONArray buckets = app.getJSONArray("buckets");
        if (buckets == null || !buckets.contains(bucket)) {
            status(req, "2", "bucket not allowed: " + bucket, null);
            return;
        }
        String signed = "POST" + appKey + bucket + req.param("objectMD5") + req.param("objectName") + req.param("alibity");
        if (!signatureMatches(app.getString("secretKey"), signed, req.param("sign").trim())) {
            status(req, "3", "sign error", null);
            return;
        }
        JSONObject same = null;
        for (JSONObject f : files.findAll("bucket", bucket)) {
            if (req.param("objectMD5").equalsIgnoreCase(f.getString("objectMD5"))) {
                same = f;
            }
        }
        if (same != null) {
            JSONObject extra = new JSONObject();
            extra.put("objectInfo", objectInfo(same));
            status(req, "0", "", extra);
            return;
        }
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        JSONObject pending = new JSONObject();
        pending.put("bucket", bucket);
        pending.put("objectMD5", req.param("objectMD5"));
        pending.put("objectName", req.param("objectName"));
        pendingUploads.put(uploadId, pending);
        JSONObject extra = new JSONObject();
        extra.put("uploadId", uploadId);
        status(req, "0", "", extra);
    }

    void upload(Req req) throws Exception {
        Multipart.Part part = req.file("file");
        if (part == null || !req.has("uploadId")) {
            status(req, "1", "missing file or uploadId", null);
            return;
        }
        JSONObject pending = pendingUploads.remove(req.param("uploadId"));
        if (pending == null) {
            status(req, "4", "unknown uploadId", null);
            return;
        }
        String declared = pending.getString("objectMD5");
        String actual = md5Hex(part.data);
        if (declared.matches("[0-9a-fA-F]{32}") && !declared.equalsIgnoreCase(actual)) {
            status(req, "5", "md5 mismatch", null);
            return;
        }
        JSONObject f = new JSONObject();
        f.put("fileId", files.nextId("fileId", FIRST_UPLOADED_ID));
        f.put("fileName", pending.getString("objectName"));
        f.put("bucket", pending.getString("bucket"));
        f.put("objectMD5", declared);
        f.put("uploadTime", System.currentTimeMillis());
        put(f, part.data);
        files.add(f);
        JSONObject extra = new JSONObject();
        extra.put("objectInfo", objectInfo(f));
        status(req, "0", "", extra);
    }

    private static JSONObject objectInfo(JSONObject f) {
        JSONObject o = new JSONObject();
        o.put("objectId", f.getLongValue("fileId"));
        o.put("objectMD5", f.getString("objectMD5"));
        o.put("objectName", f.getString("fileName"));
        o.put("objectSize", f.getLongValue("fileSize"));
        o.put("uploadTime", f.getLongValue("uploadTime"));
        return o;
    }

    private JSONObject app(String appKey) {
        JSONArray apps = store.doc("fileserver").getJSONArray("apps");
        if (apps == null) {
            return null;
        }
        for (int i = 0; i < apps.size(); i++) {
            JSONObject a = apps.getJSONObject(i);
            if (appKey.equals(a.getString("appKey"))) {
                return a;
            }
        }
        return null;
    }

    /** HmacSHA1 of the signed text, accepted as Base64 or as hex. */
    static boolean signatureMatches(String secret, String text, String sign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] raw = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return sign.equals(Base64.getEncoder().encodeToString(raw)) || sign.equalsIgnoreCase(hex(raw));
    }

    public static String md5Hex(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    static String hex(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
