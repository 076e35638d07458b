/*
 * Backend replacement (see Backend.java): the account paths — SMS code, register, log in, password, agreement,
 * the user's profile.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;
import java.util.Random;

public class Accounts {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Backend.Route> routes) {
        routes.put("sendmessage.html", Accounts::sendMessage);
        routes.put("register.html", Accounts::signUp);
        routes.put("login.html", Accounts::login);
        routes.put("password.html", Accounts::password);
        routes.put("agreement.html", (p, f) -> {
            JsonObject o = Backend.result(1);
            o.addProperty("agreement", Backend.db.get("agreement").getAsString());
            return o;
        });
        routes.put("userinfo.html", Accounts::userInfo);
        routes.put("information.html", Accounts::information);
    }

    static boolean isMobile(String m) {
        return m != null && m.matches("1[3-9]\\d{9}");
    }

    /** Makes a code for the phone and keeps it; sending the SMS itself is the outside service's, so it is recorded only. */
    static Object sendMessage(Map<String, String> p, Map<String, File> f) {
        JsonObject o = new JsonObject();
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) {
            o.addProperty("code", 2);
            o.addProperty("error", "手机号格式不对");
            return o;
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("time", System.currentTimeMillis() / 1000);
        Backend.table("sms").add(sms);
        o.addProperty("code", 1);
        o.addProperty("error", "");
        return o;
    }

    /** The last code sent to the phone, or null. */
    public static String smsCode(String mobile) {
        String code = null;
        for (JsonObject sms : Backend.where("sms", "mobile", mobile)) {
            code = sms.get("code").getAsString();
        }
        return code;
    }

    private static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    static Object signUp(Map<String, String> p, Map<String, File> f) {
        String mobile = p.get("mobile");
        String regCode = p.get("reg_code") == null ? "" : p.get("reg_code");
        if (!isMobile(mobile) || p.get("password") == null || p.get("password").isEmpty()) {
            return error("手机号或密码不对");
        }
        if (p.get("code") == null || !p.get("code").equals(smsCode(mobile))) {
            return error("验证码错误");
        }
        if (Backend.find("users", "mobile", mobile) != null) {
            return error("该手机号已注册");
        }
        JsonObject owner = regCode.isEmpty() ? null : Backend.find("users", "mycode", regCode);
        if (!regCode.isEmpty() && owner == null) {
            return error("推广码不存在");
        }
        int uid = Backend.nextId("users");
        JsonObject u = new JsonObject();
        u.addProperty("id", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("password", p.get("password"));
        u.addProperty("mycode", "GG" + (10000 + uid));
        u.addProperty("reg_code", regCode);
        u.addProperty("reg_time", System.currentTimeMillis() / 1000);
        u.addProperty("reg_score", owner == null ? 0 : Mine.PROMOTION_SCORE);
        u.addProperty("nick", mobile.substring(0, 3) + "****" + mobile.substring(7));
        u.addProperty("head", "");
        u.addProperty("sex", "");
        u.addProperty("birthday", "");
        u.addProperty("province", "");
        u.addProperty("city", "");
        u.addProperty("area", "");
        u.addProperty("score", 0);
        u.addProperty("fee", "0.00");
        u.addProperty("e_value", 0);
        u.addProperty("grade", "1");
        u.addProperty("settled", "0");
        u.addProperty("sign_date", "");
        Backend.table("users").add(u);
        if (owner != null) {
            // 推广奖励：推广码的主人得果分
            owner.addProperty("score", owner.get("score").getAsInt() + Mine.PROMOTION_SCORE);
            Mine.log(owner, "score", "+" + Mine.PROMOTION_SCORE, "推广奖励");
        }
        return Backend.result(1);
    }

    static Object login(Map<String, String> p, Map<String, File> f) {
        JsonObject u = Backend.find("users", "mobile", p.get("username"));
        if (u == null || !u.get("password").getAsString().equals(p.get("password"))) {
            return error("账号或者密码错误");
        }
        JsonObject o = Backend.result(1);
        o.addProperty("uid", u.get("id").getAsInt());
        o.addProperty("mycode", u.get("mycode").getAsString());
        o.addProperty("username", u.get("mobile").getAsString());
        o.addProperty("nick", u.get("nick").getAsString());
        o.addProperty("head", u.get("head").getAsString());
        return o;
    }

    static Object password(Map<String, String> p, Map<String, File> f) {
        String mobile = p.get("mobile");
        JsonObject u = Backend.find("users", "mobile", mobile);
        if (u == null) {
            return error("该手机号未注册");
        }
        if (p.get("code") == null || !p.get("code").equals(smsCode(mobile))) {
            return error("验证码错误");
        }
        String password = p.get("n_password");
        if (password == null || password.isEmpty() || !password.equals(p.get("s_password"))) {
            return error("两次密码不一致");
        }
        u.addProperty("password", password);
        return Backend.result(1);
    }

    static JsonObject user(Map<String, String> p) {
        return Backend.find("users", "id", p.get("uid"));
    }

    static Object userInfo(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        if (u == null) {
            return error("用户不存在");
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"settled", "head", "nick", "score", "fee", "e_value", "grade", "sex", "birthday",
                "province", "city", "area"}) {
            info.add(k, u.get(k));
        }
        info.addProperty("sign", Backend.today().equals(u.get("sign_date").getAsString()) ? "1" : "0");
        // the Mine tab's order badges: the user's orders awaiting payment, shipping, receipt and evaluation
        int[] counts = new int[4];
        for (JsonObject order : Backend.where("orders", "uid", u.get("id").getAsString())) {
            int state = order.get("condition").getAsInt();
            if (state >= 0 && state < 4) {
                counts[state]++;
            }
        }
        info.addProperty("unpaid", String.valueOf(counts[0]));
        info.addProperty("not_shipped", String.valueOf(counts[1]));
        info.addProperty("receiving_goods", String.valueOf(counts[2]));
        info.addProperty("pending_evaluation", String.valueOf(counts[3]));
        JsonObject o = Backend.result(1);
        o.add("user_info", info);
        return o;
    }

    static Object information(Map<String, String> p, Map<String, File> f) {
        JsonObject u = user(p);
        if (u == null) {
            return error("用户不存在");
        }
        for (String k : new String[]{"sex", "birthday", "province", "city", "area"}) {
            if (p.containsKey(k)) {
                u.addProperty(k, p.get(k));
            }
        }
        return Backend.result(1);
    }
}
