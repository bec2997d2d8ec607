/*
 * Replacement of the app's backend: one parsed HTTP request of backend.BackendServer
 * (query + url-encoded form + multipart fields merged, repeated keys kept as lists).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** One uploaded file part. */
    static final class Upload {
        final String contentType; final byte[] data;
        Upload(String contentType, byte[] data) { this.contentType = contentType; this.data = data; }
    }

    final String token;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();

    Req(String token) { this.token = token; }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestHeaders().getFirst("token"));
        r.addEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            r.parseMultipart(body, ct);
        } else if (body.length > 0 && (ct == null || ct.toLowerCase().contains("x-www-form-urlencoded"))) {
            r.addEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    void addEncoded(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            add(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private void parseMultipart(byte[] body, String ct) {
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (filename != null) files.add(new Upload(type, data));
            else if (name != null) add(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4, e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- accessors ----
    String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String str(String k, String def) { String v = str(k); return v == null || v.isEmpty() ? def : v; }

    boolean has(String k) { String v = str(k); return v != null && !v.isEmpty(); }

    String need(String k) {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) throw new ApiError(500, "缺少参数 " + k);
        return v.trim();
    }

    long lng(String k, long def) {
        try { return has(k) ? Long.parseLong(str(k).trim()) : def; } catch (NumberFormatException e) { throw new ApiError(500, "参数格式错误 " + k); }
    }

    boolean bool(String k) { return "true".equalsIgnoreCase(str(k)) || "1".equals(str(k)); }

    /** All values of k, comma lists split too. */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        List<String> v = params.get(k);
        if (v != null) for (String s : v) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** 1-based pageCurrent / pageSize slice of a list. */
    <T> List<T> page(List<T> all) {
        long cur = Math.max(1, lng("pageCurrent", 1)), size = lng("pageSize", Integer.MAX_VALUE);
        if (size <= 0) size = Integer.MAX_VALUE;
        long from = (cur - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }
}
