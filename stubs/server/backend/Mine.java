/*
 * Backend replacement (see Backend.java): the paths of the Mine tab and what it opens — daily sign-in,
 * the head picture, collected shops, my evaluations, my promotion, my privilege, the balance and score details with
 * their exchange pages (yedh/, gfdh/), becoming a merchant, the company service and FAQ pages.
 * It reads the users (score, fee, e_value, grade, settled, sign_date, head, mycode, reg_code, reg_score), collections,
 * comments and home_entries tables of the other areas. Its own tables (seed-mine.json): account_logs (each change of a
 * user's score or balance: kind "score"/"fee", amount "+5"/"-1.00", title, time), avatars (the uploaded heads),
 * merchants (the applications), services (the company service page), problems (the FAQ page).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Mine {

    /** What a daily sign-in gives: 果分 and experience. */
    static final int SIGN_SCORE = 5;
    static final int SIGN_EXPERIENCE = 10;
    /** What the promoter gets for each user registered with the promoter's code (kept as the user's reg_score). */
    static final int PROMOTION_SCORE = 10;
    /** The exchange rate of the yedh/ and gfdh/ pages: 100 果分 for 1 元. */
    static final int SCORE_PER_YUAN = 100;

    static void register(Map<String, Backend.Route> routes) {
        routes.put("sign.html", Mine::sign);
        routes.put("useravatar.html", Mine::avatar);
        routes.put("collection.html", Mine::collections);
        routes.put("commentlist.html", Mine::comments);
        routes.put("extension.html", Mine::extension);
        routes.put("privilegerule.html", Mine::privilege);
        routes.put("accountlog.html", Mine::accountLog);
        routes.put("yedh", (p, f) -> exchangePage(p, "fee"));
        routes.put("gfdh", (p, f) -> exchangePage(p, "score"));
        routes.put("merchant.html", Mine::merchant);
        routes.put("service", Mine::service);
        routes.put("problem", Mine::problem);
    }

    private static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    private static String text(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject user(Map<String, String> p) {
        return Backend.find("users", "id", text(p, "uid"));
    }

    /** Rows newest first (the tables grow at the end). */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** Writes a change of the user's score or balance to account_logs. */
    static void log(JsonObject user, String kind, String amount, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Backend.nextId("account_logs"));
        row.addProperty("uid", user.get("id").getAsInt());
        row.addProperty("kind", kind);
        row.addProperty("amount", amount);
        row.addProperty("title", title);
        row.addProperty("time", now());
        Backend.table("account_logs").add(row);
    }

    /** uid: once a day "1" (SIGN_SCORE 果分 and SIGN_EXPERIENCE experience), "2" when signed in today already. */
    static Object sign(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        if (u == null) {
            return Backend.result("0");
        }
        if (Backend.today().equals(u.get("sign_date").getAsString())) {
            return Backend.result("2");
        }
        u.addProperty("sign_date", Backend.today());
        u.addProperty("score", u.get("score").getAsInt() + SIGN_SCORE);
        u.addProperty("e_value", u.get("e_value").getAsInt() + SIGN_EXPERIENCE);
        log(u, "score", "+" + SIGN_SCORE, "每日签到");
        return Backend.result("1");
    }

    /** uid, useravatar (file): the user's new head, served as a new placeholder picture per upload. */
    static Object avatar(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        File file = f.get("useravatar");
        if (u == null || file == null || file.length() == 0) {
            return error("上传失败");
        }
        int id = Backend.nextId("avatars");
        String head = Backend.api() + "img/head" + u.get("id").getAsString() + "_" + id + ".png";
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("uid", u.get("id").getAsInt());
        row.addProperty("head", head);
        row.addProperty("time", now());
        Backend.table("avatars").add(row);
        u.addProperty("head", head);
        return Backend.result(1);
    }

    /** uid, lng, lat, per, n: a page of the user's collected shops, the last collected first ("0" m unlocated). */
    static Object collections(Map<String, String> p, Map<String, File> f) {
        boolean located = !text(p, "lng").isEmpty() && !text(p, "lat").isEmpty();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(Backend.where("collections", "uid", text(p, "uid")))) {
            JsonObject s = Backend.find("shops", "id", c.get("shop_id").getAsString());
            if (s == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("shop_id", s.get("id").getAsInt());
            o.addProperty("imgurl", s.get("imgurl").getAsString());
            o.addProperty("title", s.get("title").getAsString());
            o.addProperty("distance", located ? Shops.distance(Double.parseDouble(text(p, "lng")),
                    Double.parseDouble(text(p, "lat")), s.get("lng").getAsDouble(), s.get("lat").getAsDouble()) : "0");
            rows.add(o);
        }
        JsonObject o = Backend.result(1);
        o.add("collection", array(Backend.page(rows, p.get("n"), p.get("per"))));
        return o;
    }

    /** uid, per, n: a page of the user's evaluations (written by the evaluate path), newest first. */
    static Object comments(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(Backend.where("comments", "uid", text(p, "uid")))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"imgurl", "sname", "star", "delivery_time", "create_time", "content"}) {
                o.add(k, c.get(k));
            }
            rows.add(o);
        }
        JsonObject o = Backend.result(1);
        o.add("comment", array(Backend.page(rows, p.get("n"), p.get("per"))));
        return o;
    }

    /** code, per, n: a page of the users registered with the promotion code, the latest first. */
    static Object extension(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String code = text(p, "code");
        for (JsonObject u : newestFirst(Backend.where("users", "reg_code", code.isEmpty() ? null : code))) {
            String mobile = u.get("mobile").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("username", mobile.substring(0, 3) + "****" + mobile.substring(7));
            o.addProperty("score", u.get("reg_score").getAsString());
            o.addProperty("reg_time", u.get("reg_time").getAsInt());
            rows.add(o);
        }
        JsonObject o = Backend.result(1);
        o.add("extension", array(Backend.page(rows, p.get("n"), p.get("per"))));
        return o;
    }

    /** key, uid: what the user's grade opens (the Home tab's entries, home_entries) and the rule of every grade. */
    static Object privilege(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        if (u == null) {
            return error("用户不存在");
        }
        int grade = u.get("grade").getAsString().isEmpty() ? 1 : Integer.parseInt(u.get("grade").getAsString());
        List<Integer> grades = new ArrayList<Integer>();
        for (JsonElement e : Backend.table("home_entries")) {
            int g = e.getAsJsonObject().get("grade").getAsInt();
            if (!grades.contains(g)) {
                grades.add(g);
            }
        }
        Collections.sort(grades);
        StringBuilder content = new StringBuilder();
        StringBuilder mine = new StringBuilder();
        for (int g : grades) {
            StringBuilder names = new StringBuilder();
            for (JsonObject entry : Backend.where("home_entries", "grade", String.valueOf(g))) {
                names.append(names.length() == 0 ? "" : "、").append(entry.get("name").getAsString());
                if (g <= grade) {
                    mine.append(mine.length() == 0 ? "" : "、").append(entry.get("name").getAsString());
                }
            }
            content.append("<p>等级").append(g).append(g == grades.get(0) ? "可使用：" : "另可使用：")
                    .append(names).append("</p>");
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("title", "等级特权说明");
        rule.addProperty("content", content.toString());
        JsonObject o = Backend.result(1);
        o.addProperty("msg", "您当前为等级" + grade + "，可使用：" + (mine.length() == 0 ? "无" : mine.toString()));
        o.add("rule", rule);
        return o;
    }

    /** uid, type ("fee" balance, "score" 果分): the user's current value and its changes, newest first. */
    static Object accountLog(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        String kind = text(p, "type");
        if (u == null || !(kind.equals("fee") || kind.equals("score"))) {
            return error("用户不存在");
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray logs = new JsonArray();
        for (JsonObject l : newestFirst(Backend.where("account_logs", "uid", u.get("id").getAsString()))) {
            if (l.get("kind").getAsString().equals(kind)) {
                JsonObject o = new JsonObject();
                o.add("title", l.get("title"));
                o.add("amount", l.get("amount"));
                o.addProperty("time", format.format(new java.util.Date(l.get("time").getAsLong() * 1000)));
                logs.add(o);
            }
        }
        JsonObject o = Backend.result(1);
        o.addProperty("value", u.get(kind).getAsString());
        o.add("logs", logs);
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * yedh/&uid= (kind "fee": balance into 果分) and gfdh/&uid= (kind "score": 果分 into balance), at SCORE_PER_YUAN
     * 果分 a yuan. The page shows the user's figures and a form; posting "amount" (whole yuan, or 果分 in hundreds)
     * exchanges it.
     */
    static Object exchangePage(Map<String, String> p, String kind) {
        JsonObject u = user(p);
        boolean fee = kind.equals("fee");
        String title = fee ? "余额兑换" : "果分兑换";
        if (u == null) {
            return Backend.html(title, "<p>用户不存在</p>");
        }
        String message = "";
        if (p.containsKey("amount")) {
            int amount = text(p, "amount").matches("\\d{1,9}") ? Integer.parseInt(text(p, "amount")) : 0;
            BigDecimal balance = new BigDecimal(u.get("fee").getAsString());
            int score = u.get("score").getAsInt();
            if (amount <= 0 || (!fee && amount % SCORE_PER_YUAN != 0)) {
                message = fee ? "请输入整数元" : "请输入" + SCORE_PER_YUAN + "的整数倍";
            } else if (fee ? balance.compareTo(new BigDecimal(amount)) < 0 : score < amount) {
                message = fee ? "余额不足" : "果分不足";
            } else {
                int points = fee ? amount * SCORE_PER_YUAN : amount;
                BigDecimal yuan = new BigDecimal(points).divide(new BigDecimal(SCORE_PER_YUAN)).setScale(2);
                u.addProperty("fee", (fee ? balance.subtract(yuan) : balance.add(yuan)).setScale(2).toPlainString());
                u.addProperty("score", fee ? score + points : score - points);
                log(u, "fee", (fee ? "-" : "+") + yuan.toPlainString(), fee ? "兑换果分" : "果分兑换");
                log(u, "score", (fee ? "+" : "-") + points, fee ? "余额兑换" : "兑换余额");
                message = "兑换成功";
            }
        }
        String action = Backend.api() + (fee ? "yedh" : "gfdh") + "/&uid=" + u.get("id").getAsString();
        String body = "<p>当前余额：" + u.get("fee").getAsString() + "元</p><p>当前果分：" + u.get("score").getAsString()
                + "</p><p>" + SCORE_PER_YUAN + "果分 = 1元</p>"
                + (message.isEmpty() ? "" : "<p><b>" + message + "</b></p>")
                + "<form method=\"post\" action=\"" + action + "\"><input name=\"amount\" type=\"number\" placeholder=\""
                + (fee ? "兑换的余额(元)" : "兑换的果分") + "\"> <input type=\"submit\" value=\"兑换\"></form>";
        return Backend.html(title, body);
    }

    /** uid, name, shop, phone, address: the user applies to become a merchant and is settled ("1"). */
    static Object merchant(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        if (u == null) {
            return error("用户不存在");
        }
        if ("1".equals(u.get("settled").getAsString())) {
            return error("您已入驻!");
        }
        for (String k : new String[]{"name", "shop", "phone", "address"}) {
            if (text(p, k).isEmpty()) {
                return error("请填写完整的入驻信息");
            }
        }
        if (!text(p, "phone").matches("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}")) {
            return error("联系电话格式不对");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", Backend.nextId("merchants"));
        row.addProperty("uid", u.get("id").getAsInt());
        for (String k : new String[]{"name", "shop", "phone", "address"}) {
            row.addProperty(k, text(p, k));
        }
        row.addProperty("time", now());
        Backend.table("merchants").add(row);
        u.addProperty("settled", "1");
        return Backend.result(1);
    }

    /** service/&uid=: the company services, with the user's merchant state. */
    static Object service(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        StringBuilder body = new StringBuilder();
        if (u != null) {
            JsonObject m = Backend.find("merchants", "uid", u.get("id").getAsString());
            body.append("<p>").append(esc(u.get("nick").getAsString())).append("，您好！")
                    .append("1".equals(u.get("settled").getAsString())
                            ? "您已入驻" + (m == null ? "" : "，店铺：" + esc(m.get("shop").getAsString()))
                            : "您还未入驻，可在“我的”中申请成为商家").append("</p>");
        }
        for (JsonElement e : Backend.table("services")) {
            JsonObject s = e.getAsJsonObject();
            body.append("<h4>").append(s.get("title").getAsString()).append("</h4><p>")
                    .append(s.get("content").getAsString()).append("</p>");
        }
        return Backend.html("企业服务", body.toString());
    }

    /** problem: the frequently asked questions. */
    static Object problem(Map<String, String> p, Map<String, File> f) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : Backend.table("problems")) {
            JsonObject q = e.getAsJsonObject();
            body.append("<h4>").append(q.get("question").getAsString()).append("</h4><p>")
                    .append(q.get("answer").getAsString()).append("</p>");
        }
        return Backend.html("常见问题", body.toString());
    }
}
