package com.galtenia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend (shared/notes/endpoints.md): both bases, {lang}/api/... and api/...,
 * on 127.0.0.1 only. State lives in memory (Backend), seeded from stubs/server/seed.json.
 * Start: StubServer.start(0) in a test, or `java -cp gson.jar:classes com.galtenia.stubserver.StubServer [port] [seed.json]`.
 */
public final class StubServer {
    private static final Pattern API = Pattern.compile("^/(?:([A-Za-z_-]{2,8})/)?api/(.+)$");
    private static final Pattern PAGE = Pattern.compile("^/(?:([A-Za-z_-]{2,8})/)?(page|files)/(.+)$");
    private final HttpServer http;
    private final Backend backend;

    private StubServer(int port, JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend(seed);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** seedFile null: system property galtenia.server.seed, else stubs/server/seed.json, else /seed.json on the class path. */
    public static StubServer start(int port, String seedFile) throws IOException {
        String file = seedFile != null ? seedFile : System.getProperty("galtenia.server.seed", "stubs/server/seed.json");
        Path path = Paths.get(file);
        String text;
        if (Files.exists(path)) {
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                if (in == null) throw new IOException("seed data not found: " + file);
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new StubServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for -Dgaltenia.server. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("stub server on " + s.url() + "  (run the app with -Dgaltenia.server=" + s.url() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Matcher api = API.matcher(path), page = PAGE.matcher(path);
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            r.token = ex.getRequestHeaders().getFirst("USER-TOKEN");
            r.headers = ex.getRequestHeaders();
            r.method = ex.getRequestMethod();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            parseBody(ex, r);
            if (api.matches()) {
                r.lang = api.group(1) == null ? "en" : api.group(1);
                r.path = URLDecoder.decode(api.group(2), "UTF-8");
                if (r.path.equals("member/getGoogleMap")) { // API_LOAD_WEB_MAP_OUTLET is a WebView page
                    send(ex, 200, "text/html; charset=utf-8", backend.page("map", r).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject out = new JsonObject();
                try {
                    JsonElement data = backend.call(r);
                    out.addProperty("code", 0);
                    out.addProperty("message", r.message);
                    out.add("data", data);
                } catch (RuntimeException e) { // a Fail, or a request missing what the endpoint reads
                    out.addProperty("code", e instanceof Backend.Fail ? ((Backend.Fail) e).code : 1003);
                    out.addProperty("message", e instanceof Backend.Fail ? e.getMessage() : "Malformed request: " + e);
                    out.add("data", new JsonObject());
                }
                for (Map.Entry<String, JsonElement> e : r.root.entrySet()) out.add(e.getKey(), e.getValue());
                System.out.println(r.method + " " + path + " -> " + out.get("code"));
                // seed pictures are written "files/seed-..." and served from this server
                String json = out.toString().replace("\"files/seed-", "\"" + r.base + "files/seed-");
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (page.matches() && page.group(2).equals("files")) {
                r.lang = page.group(1) == null ? "en" : page.group(1);
                Object[] file = backend.file(page.group(3));
                if (file == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else if ("POST".equals(r.method)) {
                    // login's passport download: FORM POST, reads data.content from its 14th char on
                    JsonObject out = new JsonObject(), data = new JsonObject();
                    data.addProperty("content", "data:image/;," + java.util.Base64.getEncoder().encodeToString((byte[]) file[0]));
                    out.addProperty("code", 0);
                    out.addProperty("message", "");
                    out.add("data", data);
                    send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                } else send(ex, 200, (String) file[1], (byte[]) file[0]);
            } else if (page.matches()) {
                r.lang = page.group(1) == null ? "en" : page.group(1);
                try {
                    send(ex, 200, "text/html; charset=utf-8", backend.page(page.group(3), r).getBytes(StandardCharsets.UTF_8));
                } catch (Backend.Fail f) {
                    send(ex, 400, "text/html; charset=utf-8", ("<h1>" + f.getMessage() + "</h1>").getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseQuery(String q, JsonObject into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!k.isEmpty()) into.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** JSON body (Volley JsonRequest, Ion), form-urlencoded, or multipart/form-data (text parts to params, file parts to files). */
    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!m.find()) return;
            byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, sep, start);
                if (next < 0) break;
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher ctype = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        r.files.put(name.group(1), content);
                        r.fileTypes.put(name.group(1), ctype.find() ? ctype.group(1) : "application/octet-stream");
                    } else r.p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) r.p.add(kv.getKey(), kv.getValue());
        } else {
            parseQuery(text, r.p);
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** One request: params from query and body together, uploaded files by part name, USER-TOKEN. */
    public static final class Req {
        String method, lang, path, token, base, message = "Success";
        com.sun.net.httpserver.Headers headers;
        final JsonObject p = new JsonObject(), root = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A JSON value sent either as JSON or as JSON text (multipart/form fields). */
        JsonElement json(String k) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive() && ((JsonPrimitive) e).isString()) {
                try {
                    return JsonParser.parseString(e.getAsString());
                } catch (RuntimeException bad) {
                    return e;
                }
            }
            return e;
        }
    }
}
