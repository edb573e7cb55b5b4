// Stand-in for the app's server (not the real server): the OSS side of the app's uploads.
//  - client/aliyuntoken/getaliyuntoken (setup hosts; [O] AliFileMgr, [N] AliFileMgr/AliFileMgrV2/
//    FileMgr): STS data {currentTime, tmpAkId, tmpAkSecret, securityToken, bucketname, defaulthostid,
//    expiration}; settings in data/oss.json;
//  - the OSS endpoint host (oss-cn-beijing.aliyuncs.com), reached through the same rewriting:
//    /<bucket>.oss-cn-beijing.aliyuncs.com/<key> (virtual-host style, as the SDK and the app's
//    download urls build it) or /oss-cn-beijing.aliyuncs.com/<bucket>/<key> (path style).
//    PUT stores an object, POST ?append&position=N appends (x-oss-next-append-position), GET (with
//    Range) and HEAD read it, DELETE removes it. Writes need an Authorization "OSS <tmpAkId>:..."
//    from an issued token (and its x-oss-security-token when sent); reads are public, as the app's
//    plain download urls need. Errors are OSS's XML <Error><Code>...</Code>...</Error>.
//  - the app's default download host (download-bucket.example, AliFileMgr.downUrlPre), which its
//    download urls use until the token is fetched: /<key> is read (GET/HEAD) from the token's bucket
//    (bucketname); the app never writes there.
package server.file;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps uploaded objects only in memory, in a map keyed "bucket/key", so they are lost when the
 * process ends. token() issues a random STS string and records its expiry, which authorized()
 * later checks whenever a write sends that string. object() and download() both resolve a request
 * to such a key and share read(). Each write passes authorized() and then md5Matches() before it
 * is stored. append() holds the map's lock across its length check and its replace, so two appends
 * at the same position cannot both succeed.
 */
public class OssHandler {
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    private static final class OssObject {
        final byte[] data;
        final String contentType;
        final boolean appendable;
        final long lastModified;

        OssObject(byte[] data, String contentType, boolean appendable) {
            this.data = data;
            this.contentType = contentType;
            this.appendable = appendable;
            this.lastModified = System.currentTimeMillis();
        }
    }

    private final DataStore store;
    private final SecureRandom random = new SecureRandom();
    /** securityToken -> expiry, per issued tmpAkId. */
    private final Map<String, Long> issuedTokens = new ConcurrentHashMap<>();
    private final Map<String, OssObject> objects = new ConcurrentHashMap<>();

    public OssHandler(DataStore store) {
        this.store = store;
    }

    public void register(Router router) {
        router.add(Hosts.SETUP, "/client/aliyuntoken/getaliyuntoken", this::token);
        router.addHost(Hosts::isOss, this::object);
        router.addHost(Hosts.OSS_DOWNLOAD::equals, this::download);
    }

    private JSONObject settings() {
        return store.doc("oss");
    }

    void token(Req req) throws Exception {
        JSONObject s = settings();
        byte[] b = new byte[24];
        random.nextBytes(b);
        String securityToken = "STS." + Base64.getEncoder().encodeToString(b);
        long now = System.currentTimeMillis();
        issuedTokens.put(securityToken, now + TOKEN_LIFETIME_MS);
        JSONObject data = new JSONObject();
        data.put("currentTime", now);
        data.put("tmpAkId", s.getString("tmpAkId"));
        data.put("tmpAkSecret", s.getString("tmpAkSecret"));
        data.put("securityToken", securityToken);
        data.put("bucketname", s.getString("bucketname"));
        data.put("defaulthostid", s.getString("defaulthostid"));
        data.put("expiration", now + TOKEN_LIFETIME_MS);
        req.ok(data);
    }

    // ---- objects ----

    void object(Req req) throws Exception {
        String bucket;
        String key;
        if (req.host().equals(Hosts.OSS_ENDPOINT)) {
            String p = req.path().substring(1);
            int slash = p.indexOf('/');
            bucket = slash < 0 ? p : p.substring(0, slash);
            key = slash < 0 ? "" : p.substring(slash + 1);
        } else {
            bucket = req.host().substring(0, req.host().length() - Hosts.OSS_ENDPOINT.length() - 1);
            key = req.path().substring(1);
        }
        JSONArray buckets = settings().getJSONArray("buckets");
        if (bucket.isEmpty() || buckets == null || !buckets.contains(bucket)) {
            error(req, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        if (key.isEmpty()) {
            error(req, 400, "InvalidObjectName", "The object name is empty.");
            return;
        }
        String id = bucket + "/" + key;
        String method = req.method();
        if ("GET".equals(method) || "HEAD".equals(method)) {
            read(req, id);
        } else if ("PUT".equals(method)) {
            if (authorized(req)) {
                put(req, id);
            }
        } else if ("POST".equals(method) && req.params().containsKey("append")) {
            if (authorized(req)) {
                append(req, id);
            }
        } else if ("DELETE".equals(method)) {
            if (authorized(req)) {
                objects.remove(id);
                req.raw(204, null, null);
            }
        } else {
            error(req, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    void download(Req req) throws Exception {
        if ("GET".equals(req.method()) || "HEAD".equals(req.method())) {
            read(req, settings().getString("bucketname") + "/" + req.path().substring(1));
        } else {
            error(req, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private boolean authorized(Req req) throws Exception {
        String auth = req.header("Authorization");
        String akId = settings().getString("tmpAkId");
        // Only the "OSS <tmpAkId>:" prefix is compared here, and the signature after the colon is
        // never checked. Real OSS instead recomputes the request's HMAC-SHA1 signature and refuses
        // a mismatch with SignatureDoesNotMatch.
        if (auth == null || !auth.startsWith("OSS " + akId + ":")) {
            error(req, 403, "AccessDenied", "You have no right to access this object.");
            return false;
        }
        String sts = req.header("x-oss-security-token");
        if (sts != null) {
            Long expires = issuedTokens.get(sts);
            if (expires == null) {
                error(req, 403, "InvalidAccessKeyId", "The security token you provided is invalid.");
                return false;
            }
            if (expires < System.currentTimeMillis()) {
                error(req, 403, "SecurityTokenExpired", "The security token you provided has expired.");
                return false;
            }
        }
        return true;
    }

    private void put(Req req, String id) throws Exception {
        byte[] data = req.body();
        if (!md5Matches(req, data)) {
            return;
        }
        OssObject o = new OssObject(data, contentTypeOf(req), false);
        objects.put(id, o);
        written(req, o);
        req.raw(200, null, null);
    }

    private void append(Req req, String id) throws Exception {
        long position;
        try {
            position = Long.parseLong(req.param("position"));
        } catch (RuntimeException e) {
            error(req, 400, "InvalidArgument", "position is not valid.");
            return;
        }
        synchronized (objects) {
            OssObject old = objects.get(id);
            if (old != null && !old.appendable) {
                error(req, 409, "ObjectNotAppendable", "The object is not appendable.");
                return;
            }
            long length = old == null ? 0 : old.data.length;
            if (position != length) {
                req.addHeader("x-oss-next-append-position", String.valueOf(length));
                error(req, 409, "PositionNotEqualToLength", "Position is not equal to file length.");
                return;
            }
            byte[] part = req.body();
            if (!md5Matches(req, part)) {
                return;
            }
            byte[] joined = old == null ? part : concat(old.data, part);
            OssObject o = new OssObject(joined, old == null ? contentTypeOf(req) : old.contentType, true);
            objects.put(id, o);
            req.addHeader("x-oss-next-append-position", String.valueOf(joined.length));
            written(req, o);
            req.raw(200, null, null);
        }
    }

    private void read(Req req, String id) throws Exception {
        OssObject o = objects.get(id);
        if (o == null) {
            error(req, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        req.addHeader("ETag", etag(o.data));
        req.addHeader("Last-Modified", httpDate(o.lastModified));
        req.addHeader("x-oss-object-type", o.appendable ? "Appendable" : "Normal");
        req.addHeader("x-oss-hash-crc64ecma", Long.toUnsignedString(Crc64.of(o.data)));
        req.addHeader("x-oss-request-id", requestId());
        req.addHeader("Accept-Ranges", "bytes");
        if (o.appendable) {
            req.addHeader("x-oss-next-append-position", String.valueOf(o.data.length));
        }
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=") && "GET".equals(req.method())) {
            String[] se = range.substring(6).split("-", 2);
            try {
                long start = se[0].isEmpty() ? o.data.length - Long.parseLong(se[1]) : Long.parseLong(se[0]);
                long end = se[0].isEmpty() || se.length < 2 || se[1].isEmpty() ? o.data.length - 1 : Long.parseLong(se[1]);
                end = Math.min(end, o.data.length - 1);
                if (start >= 0 && start <= end) {
                    req.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + o.data.length);
                    req.raw(206, o.contentType, Arrays.copyOfRange(o.data, (int) start, (int) end + 1));
                    return;
                }
            } catch (NumberFormatException ignored) {
                // not a range we read: whole object
            }
        }
        req.raw(200, o.contentType, o.data);
    }

    private void written(Req req, OssObject o) throws Exception {
        req.addHeader("ETag", etag(o.data));
        req.addHeader("x-oss-hash-crc64ecma", Long.toUnsignedString(Crc64.of(o.data)));
        req.addHeader("x-oss-request-id", requestId());
    }

    private boolean md5Matches(Req req, byte[] data) throws Exception {
        String contentMd5 = req.header("Content-MD5");
        if (contentMd5 == null) {
            return true;
        }
        String actual = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        if (!actual.equals(contentMd5.trim())) {
            error(req, 400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
            return false;
        }
        return true;
    }

    private static String contentTypeOf(Req req) {
        String type = req.header("Content-Type");
        return type == null || type.isEmpty() ? "application/octet-stream" : type;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static String etag(byte[] data) throws Exception {
        return "\"" + FileHandler.md5Hex(data).toUpperCase(Locale.ROOT) + "\"";
    }

    private String requestId() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        return FileHandler.hex(b).toUpperCase(Locale.ROOT);
    }

    private static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private void error(Req req, int status, String code, String message) throws Exception {
        String id = requestId();
        req.addHeader("x-oss-request-id", id);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + req.host()
                + "</HostId>\n</Error>\n";
        req.raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
