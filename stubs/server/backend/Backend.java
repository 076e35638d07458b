/*
 * The app's backend replacement: a small working HTTP server written for this project (the real server can't be
 * had). It listens where the app's setting guoguo.api points (default http://127.0.0.1:8089/api/), keeps its state
 * in memory, seeded from seed.json beside this file, and computes every answer from that state and the request.
 * Start it alone with: mvn -q test-compile exec:java@backend
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** One path of the API: the request's parameters (form body, query and "&k=v" parts) and uploaded files. */
    public interface Route {
        Object handle(Map<String, String> p, Map<String, File> files) throws Exception;
    }

    static final Gson GSON = new Gson();
    static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    /** The whole state: one JSON object of arrays (users, shops, goods, ...), loaded from seed.json. */
    static JsonObject db;
    /** Every statistics event received, in order. */
    static final List<Map<String, String>> EVENTS = new ArrayList<Map<String, String>>();

    private static HttpServer server;
    private static String basePath;

    static {
        Accounts.register(ROUTES);
        Buying.register(ROUTES);
        Shops.register(ROUTES);
        Goods.register(ROUTES);
        Orders.register(ROUTES);
        Health.register(ROUTES);
        Exchanges.register(ROUTES);
        Mine.register(ROUTES);
        ROUTES.put("statistics.html", (p, f) -> {
            EVENTS.add(p);
            return result(1);
        });
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening at " + api());
    }

    /** The base URL, from the same setting the app's Api.API reads. */
    public static String api() {
        return System.getProperty("guoguo.api", "http://127.0.0.1:8089/api/");
    }

    /** Starts the server once; a later call only puts the state back to the seed. */
    public static synchronized void start() throws IOException {
        reset();
        if (server != null) {
            return;
        }
        URI uri = URI.create(api());
        basePath = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Loads the seed data again. */
    public static synchronized void reset() {
        db = new JsonObject();
        for (String name : SEEDS) {
            InputStream in = Backend.class.getResourceAsStream(name);
            String text = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // "{api}" in the seed stands for the base URL, so that picture and page links point at this server
            JsonObject part = new JsonParser().parse(text.replace("{api}", api())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                // a table that several files seed (e.g. orders) gets the rows of each
                if (db.has(e.getKey()) && db.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                    db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        EVENTS.clear();
    }

    /** The seed files: the catalogue and the accounts, then each area's own tables. */
    private static final String[] SEEDS = {"seed.json", "seed-buying.json", "seed-goods.json", "seed-orders.json",
            "seed-health.json", "seed-exchanges.json", "seed-mine.json"};

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String raw = ex.getRequestURI().getRawPath();
            String rest = raw.startsWith(basePath) ? raw.substring(basePath.length()) : raw;
            Map<String, String> p = new HashMap<String, String>();
            Map<String, File> files = new HashMap<String, File>();
            // "name&k=v" and "name/&k=v": the route is the text before the first '&'
            int amp = rest.indexOf('&');
            String name = amp < 0 ? rest : rest.substring(0, amp);
            if (amp >= 0) {
                parseForm(rest.substring(amp + 1), p);
            }
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), p);
            }
            readBody(ex, p, files);
            Route route = ROUTES.get(name);
            if (name.startsWith("img/")) {
                // pictures: a plain placeholder, one solid square whose colour comes from the name
                type = "image/png";
                out = placeholder(name);
            } else if (route == null) {
                status = 404;
                out = ("no such path: " + name).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer;
                synchronized (Backend.class) {
                    answer = route.handle(p, files);
                }
                if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, File> files) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) {
            return;
        }
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, File> files)
            throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                File f = File.createTempFile("upload", "-" + fileName.replaceAll("[^A-Za-z0-9.]", "_"));
                f.deleteOnExit();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes);
                fo.close();
                // several files under one name: name, name#1, name#2 ...
                String key = name;
                for (int i = 1; files.containsKey(key); i++) {
                    key = name + "#" + i;
                }
                files.put(key, f);
            }
        }
    }

    private static String attr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A 64x64 PNG of one colour taken from the name. */
    private static byte[] placeholder(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    // ---- helpers for the routes ----

    static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public static JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                rows.add(o);
            }
        }
        return rows;
    }

    static int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Page n (1-based) of the rows, per rows a page (10 when per is empty). */
    static <T> List<T> page(List<T> rows, String n, String per) {
        int size = per == null || per.isEmpty() ? 10 : Integer.parseInt(per);
        int from = (n == null || n.isEmpty() ? 0 : Integer.parseInt(n) - 1) * size;
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static JsonObject result(Object result) {
        JsonObject o = new JsonObject();
        if (result instanceof Number) {
            o.addProperty("result", (Number) result);
        } else {
            o.addProperty("result", String.valueOf(result));
        }
        return o;
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }
}
