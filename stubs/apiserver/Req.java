/*
 * Part of the stand-in for the app's API server (see ApiServer): one HTTP request as the endpoints read it. Fields
 * come from the query string, a form, multipart or JSON body (gzip or not), and the path segments that
 * addPathParam appends after the annotated path.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class Req {

    /** A business error: the envelope carries this status and message. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Bad request (missing field, wrong code, unknown id...). */
    static final int BAD = 1001;
    static final int NEED_LOGIN = 600;
    static final int NEED_REAL_NAME = 700;

    final String method;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    List<String> segments = new ArrayList<>();
    JSONArray bodyArray;
    final byte[] body;
    final String token;
    private final State state;

    Req(HttpExchange ex, State state) throws IOException {
        this.state = state;
        method = ex.getRequestMethod();
        token = ex.getRequestHeaders().getFirst("X-token");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query);
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        body = readAll(in);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0 || "PUT".equals(method)) return;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(type);
        } else if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            Object json = JSON.parse(text);
            if (json instanceof JSONArray) {
                bodyArray = (JSONArray) json;
            } else if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                    if (e.getValue() != null) params.put(e.getKey(), e.getValue().toString());
                }
            }
        } else {
            form(text);
        }
    }

    private void form(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) throw new ApiError(BAD, "上传格式错误");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // Latin-1 keeps one char per byte, so part offsets map back onto the raw bytes.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int pos = raw.indexOf(boundary);
        while (pos >= 0) {
            int headStart = pos + boundary.length() + 2;
            int next = raw.indexOf(boundary, headStart);
            if (next < 0 || raw.startsWith("--", pos + boundary.length())) break;
            int headEnd = raw.indexOf("\r\n\r\n", headStart);
            String head = raw.substring(headStart, headEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) at = head.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return new String(head.substring(start, head.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Path segments after the route, decoded one by one ('+' stays a plus in a path). */
    void setSegments(List<String> rawSegments) {
        segments = new ArrayList<>();
        for (String s : rawSegments) segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
    }

    String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    /** Path segment i, else the named field (either way of sending a value). */
    String arg(int i, String field) {
        if (i < segments.size() && !segments.get(i).isEmpty()) return segments.get(i);
        return field == null ? null : str(field);
    }

    String need(String value, String what) {
        if (value == null || value.trim().isEmpty()) throw new ApiError(BAD, what + "不能为空");
        return value.trim();
    }

    int integer(int def, String... names) {
        for (String n : names) {
            String v = str(n);
            if (v != null) {
                try {
                    return Integer.parseInt(v.trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(BAD, n + "格式不正确");
                }
            }
        }
        return def;
    }

    /** The logged-in user of the X-token header; status 600 when the token is missing, unknown or expired. */
    State.User user() {
        State.User u = userOrNull();
        if (u == null) throw new ApiError(NEED_LOGIN, "登录已过期，请重新登录");
        return u;
    }

    State.User userOrNull() {
        return state.userOfToken(token);
    }
}
