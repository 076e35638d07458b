/*
 * Backend replacement (see Backend.java): the paths of the Home tab and health features — the home
 * banner, the entries' permission check by the user's grade, fruit knowledge, fruit therapy, fruit health, the
 * health records with their chat page, and the body self-check with its scoring.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the home banner, the permission check by grade, the health lists, the record chat page
 * and the self-check from Backend's tables. Most list paths go through rows and list, which return
 * every row unless n is sent. A chat message is appended to the record's messages array in the
 * table, so the next page load shows it.
 */
class Health {

    static void register(Map<String, Backend.Route> routes) {
        routes.put("home.html", Health::home);
        routes.put("homepermissions.html", Health::permission);
        routes.put("knowledge.html", (p, f) -> list("knowledge", rows("knowledge"), p));
        routes.put("treatsort.html", (p, f) -> list("sorts", rows("treat_sorts"), p));
        routes.put("treat.html", (p, f) -> list("treats", Backend.where("treats", "sort", p.get("sort")), p));
        routes.put("keephealth.html", (p, f) -> list("keephealth", rows("keep_health"), p));
        routes.put("archives.html", Health::archives);
        routes.put("lt.html", Health::talk);
        routes.put("checktype.html", (p, f) -> list("checktype", rows("checktype"), p));
        routes.put("checkingproblem.html", Health::problems);
        routes.put("submitcheck.html", Health::submit);
    }

    static List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Backend.table(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** {"result":1, key:[page n of the rows]}; without n, all the rows. */
    static JsonObject list(String key, List<JsonObject> rows, Map<String, String> p) {
        JsonObject o = Backend.result(1);
        JsonArray a = new JsonArray();
        for (JsonObject row : p.get("n") == null ? rows : Backend.page(rows, p.get("n"), p.get("per"))) {
            a.add(row);
        }
        o.add(key, a);
        return o;
    }

    /** The home page's banners, in their order. */
    static Object home(Map<String, String> p, Map<String, File> f) {
        JsonObject o = Backend.result("1");
        JsonArray items = new JsonArray();
        for (JsonObject b : Backend.where("banners", "place", "home")) {
            items.add(b);
        }
        o.add("items", items);
        return o;
    }

    /** "1" when the user's grade reaches the entry's grade, else "2" (also for an unknown user or entry). */
    static Object permission(Map<String, String> p, Map<String, File> f) {
        JsonObject user = Backend.find("users", "id", String.valueOf(p.get("uid")));
        JsonObject entry = Backend.find("home_entries", "type", String.valueOf(p.get("type")));
        boolean allowed = user != null && entry != null && !user.get("grade").getAsString().isEmpty()
                && Integer.parseInt(user.get("grade").getAsString()) >= entry.get("grade").getAsInt();
        return Backend.result(allowed ? "1" : "2");
    }

    /** The user's health records: the advisor's id (uid, the chat's sid), title, time and text. */
    static Object archives(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : Backend.where("archives", "user_id", String.valueOf(p.get("uid")))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"uid", "title", "time", "content"}) {
                row.add(k, a.get(k));
            }
            rows.add(row);
        }
        return list("archives", rows, p);
    }

    /** The chat page of the record kept by advisor sid for user uid; a posted msg is added to it first. */
    static Object talk(Map<String, String> p, Map<String, File> f) {
        JsonObject record = null;
        for (JsonObject a : Backend.where("archives", "uid", String.valueOf(p.get("sid")))) {
            if (a.get("user_id").getAsString().equals(p.get("uid"))) {
                record = a;
            }
        }
        if (record == null) {
            return Backend.html("消息", "<p>没有这条档案</p>");
        }
        JsonArray messages = record.getAsJsonArray("messages");
        String msg = p.get("msg");
        if (msg != null && !msg.trim().isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("from", "user");
            m.addProperty("text", msg.trim());
            m.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            messages.add(m);
        }
        StringBuilder body = new StringBuilder("<p>" + esc(record.get("content").getAsString()) + "</p>");
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            String who = m.get("from").getAsString().equals("user") ? "我" : record.get("advisor").getAsString();
            body.append("<p><b>").append(esc(who)).append("</b> ").append(esc(m.get("time").getAsString()))
                    .append("<br>").append(esc(m.get("text").getAsString())).append("</p>");
        }
        // The form posts back to lt.html with the same sid and uid, so a sent msg is appended to
        // this same record before the page is drawn again.
        body.append("<form method=\"post\" action=\"lt.html&sid=").append(p.get("sid")).append("&uid=")
                .append(p.get("uid")).append("\"><input name=\"msg\"> <button type=\"submit\">发送</button></form>");
        return Backend.html(esc(record.get("title").getAsString()) + " - " + esc(record.get("advisor").getAsString()),
                body.toString());
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean isSelfCheck(String typeId) {
        JsonObject type = Backend.find("checktype", "id", String.valueOf(typeId));
        return type != null && type.get("title").getAsString().equals("体质自检");
    }

    /** The questions of a type: for 体质自检 each with its options, for the others the items to tick. */
    static Object problems(Map<String, String> p, Map<String, File> f) {
        boolean self = isSelfCheck(p.get("type_id"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : Backend.where("checkproblem", "type_id", String.valueOf(p.get("type_id")))) {
            JsonObject row = new JsonObject();
            row.add("problem", q.get("problem"));
            if (self) {
                JsonArray options = new JsonArray();
                for (JsonElement e : q.getAsJsonArray("option")) {
                    JsonObject o = new JsonObject();
                    o.add("o_id", e.getAsJsonObject().get("o_id"));
                    o.add("answer", e.getAsJsonObject().get("answer"));
                    options.add(o);
                }
                row.add("option", options);
            } else {
                row.add("p_id", q.get("p_id"));
                row.addProperty("m_id", q.get("type_id").getAsString());
            }
            rows.add(row);
        }
        return list("checkproblem", rows, p);
    }

    /** The ids posted as o_id: [{"id":"…"},…] (the single value of each object), or none for "". */
    static List<String> chosen(String json) {
        List<String> ids = new ArrayList<String>();
        if (json != null && !json.trim().isEmpty()) {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet()) {
                    ids.add(v.getValue().getAsString());
                }
            }
        }
        return ids;
    }

    /**
     * 体质自检: the chosen options' points are added up per constitution; the highest (the first listed on a
     * tie) is the result title, its description the text. Other types: the ticked habits and their advice.
     */
    static Object submit(Map<String, String> p, Map<String, File> f) {
        String typeId = String.valueOf(p.get("type_id"));
        if (Backend.find("checktype", "id", typeId) == null) {
            return Backend.result("2");
        }
        List<String> ids = chosen(p.get("o_id"));
        JsonObject o = Backend.result("1");
        if (isSelfCheck(typeId)) {
            Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
            for (JsonObject c : rows("constitutions")) {
                scores.put(c.get("name").getAsString(), 0);
            }
            for (JsonObject q : Backend.where("checkproblem", "type_id", typeId)) {
                for (JsonElement e : q.getAsJsonArray("option")) {
                    JsonObject opt = e.getAsJsonObject();
                    if (ids.contains(opt.get("o_id").getAsString())) {
                        String tz = opt.get("tz").getAsString();
                        // Points are added per constitution. For example, two chosen options for
                        // one constitution worth 2 and 3 give it 5. Because the comparison below
                        // is a strict >, a tie keeps whichever constitution comes first in the
                        // constitutions table.
                        scores.put(tz, scores.get(tz) + opt.get("score").getAsInt());
                    }
                }
            }
            String best = null;
            StringBuilder detail = new StringBuilder();
            for (Map.Entry<String, Integer> s : scores.entrySet()) {
                if (s.getValue() > 0) {
                    if (best == null || s.getValue() > scores.get(best)) {
                        best = s.getKey();
                    }
                    detail.append(detail.length() == 0 ? "" : "，").append(s.getKey()).append(" ").append(s.getValue());
                }
            }
            if (best == null) {
                o.addProperty("msg", "未作答");
                o.addProperty("content", "<p>请回答题目后再提交。</p>");
            } else {
                o.addProperty("msg", best);
                o.addProperty("content", Backend.find("constitutions", "name", best).get("content").getAsString()
                        + "<p>得分：" + detail + "</p>");
            }
        } else {
            StringBuilder names = new StringBuilder();
            StringBuilder advice = new StringBuilder();
            int n = 0;
            for (JsonObject q : Backend.where("checkproblem", "type_id", typeId)) {
                if (ids.contains(q.get("p_id").getAsString())) {
                    n++;
                    names.append(names.length() == 0 ? "" : "、").append(q.get("problem").getAsString());
                    advice.append(advice.length() == 0 ? "" : "；").append(q.get("advice").getAsString());
                }
            }
            // With two ticked items the message reads "您有2项不良习惯：" followed by their names joined
            // by "、" and their advice joined by "；".
            String msg = n == 0 ? "您没有以上不良习惯，请继续保持！"
                    : "您有" + n + "项不良习惯：" + names + "。建议：" + advice + "。";
            o.addProperty("msg", msg);
            o.addProperty("content", "<p>" + msg + "</p>");
        }
        return o;
    }
}
