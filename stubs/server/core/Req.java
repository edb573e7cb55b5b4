// Stand-in for the app's server (not the real server): one request and its answer.
// The app reaches this server as its HTTP proxy, so a request names the placeholder host it meant
// (http://sso.eduapp.example/v2/tickets-v2); a request sent to it directly names the host as its first
// path segment (/sso.eduapp.example/v2/tickets-v2), and its cookies are kept under Path=/<host>/. Parameters are merged from the query string and the body (form, multipart or a
// JSON object). Answers are the app's envelope {"result":{"code","msg"},"data","totalCount"} or raw bytes.
package server.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Req {
    private final HttpExchange exchange;
    private final String host;
    private final String path;
    private final String cookiePath;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Multipart.Part> files = new LinkedHashMap<>();
    private boolean answered;
    private int uid;

    public Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String raw = exchange.getRequestURI().getRawPath();
        String decoded = decode(raw == null || raw.isEmpty() ? "/" : raw);
        String rest = decoded.startsWith("/") ? decoded.substring(1) : decoded;
        int slash = rest.indexOf('/');
        if (exchange.getRequestURI().getHost() != null) {
            host = exchange.getRequestURI().getHost().toLowerCase(Locale.ROOT);
            path = decoded;
        } else if (slash < 0) {
            host = rest.toLowerCase(Locale.ROOT);
            path = "/";
        } else {
            host = rest.substring(0, slash).toLowerCase(Locale.ROOT);
            path = rest.substring(slash);
        }
        cookiePath = exchange.getRequestURI().getHost() != null ? "/" : "/" + host + "/";
        body = readAll(exchange.getRequestBody());
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        parseBody();
    }

    private void parseBody() {
        if (body.length == 0) {
            return;
        }
        String type = contentType();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            for (Multipart.Part part : Multipart.parse(body, type)) {
                if (part.fileName != null) {
                    files.put(part.name, part);
                } else if (!params.containsKey(part.name)) {
                    params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        } else if (type.startsWith("application/json")) {
            try {
                Object parsed = JSON.parse(new String(body, StandardCharsets.UTF_8));
                if (parsed instanceof JSONObject) {
                    for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                        if (e.getValue() != null && !params.containsKey(e.getKey())) {
                            params.put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: the handler reads body() itself
            }
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            if (!into.containsKey(name)) {
                into.put(name, value);
            }
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String decode(String s) {
        // path segments: '+' stays '+'
        return decodeForm(s.replace("+", "%2B"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- request ----

    /** The placeholder host the app meant (first path segment), lower case. */
    public String host() {
        return host;
    }

    /** The path on that host, starting with "/". */
    public String path() {
        return path;
    }

    public String method() {
        return exchange.getRequestMethod().toUpperCase(Locale.ROOT);
    }

    public String contentType() {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.toLowerCase(Locale.ROOT).trim();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public Headers requestHeaders() {
        return exchange.getRequestHeaders();
    }

    public byte[] body() {
        return body;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** Null or empty when absent. */
    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Multipart.Part file(String name) {
        return files.get(name);
    }

    /** Every value of the cookie (a client may send several cookies of one name, one per path). */
    public List<String> cookies(String name) {
        List<String> values = new ArrayList<>();
        List<String> lines = exchange.getRequestHeaders().get("Cookie");
        if (lines == null) {
            return values;
        }
        for (String line : lines) {
            for (String item : line.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).trim().equals(name)) {
                    values.add(item.substring(eq + 1).trim());
                }
            }
        }
        return values;
    }

    /** The signed-in user id, set by the client/ gate (0 on public paths). */
    public int uid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    // ---- answer ----

    public boolean answered() {
        return answered;
    }

    /** A cookie kept per placeholder host. */
    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=" + cookiePath + "; HttpOnly");
    }

    public void removeCookie(String name) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=; Path=" + cookiePath + "; Max-Age=0; HttpOnly");
    }

    public void addHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    public void ok(Object data) throws IOException {
        envelope(Codes.OK, "", data, 0);
    }

    public void ok(Object data, int totalCount) throws IOException {
        envelope(Codes.OK, "", data, totalCount);
    }

    public void fail(int code, String msg) throws IOException {
        envelope(code, msg, null, 0);
    }

    /** {"result":{"code":code,"msg":msg},"data":data,"totalCount":totalCount} */
    public void envelope(int code, String msg, Object data, int totalCount) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg == null ? "" : msg);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("result", result);
        env.put("data", data);
        env.put("totalCount", totalCount);
        raw(200, "application/json;charset=UTF-8", Json.write(env).getBytes(StandardCharsets.UTF_8));
    }

    public void raw(int status, String contentType, byte[] bytes) throws IOException {
        answered = true;
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if ("HEAD".equals(method())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes == null ? 0 : bytes.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        if (bytes == null || bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
