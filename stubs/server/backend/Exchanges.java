/*
 * Backend replacement (see Backend.java): the paths of the exchanges — the prize pieces a user may
 * exchange, the shops where a prize is collected (nearest first), the chosen shop, submitting an exchange, and the
 * user's exchange records with their detail. Tables (seed-exchanges.json): lucky_prizes (what the lucky draw of
 * Shops.java gives: yes = pieces a draw wins; need = pieces for one exchange, shops = where it is collected),
 * lucky_wins (a user's pieces of a prize, the draw adds to them; its id is the app's lucky_id), exchanges (the
 * records; state 0 兑换中, 1 兑换成功).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Exchanges {

    static void register(Map<String, Backend.Route> routes) {
        routes.put("fragment.html", Exchanges::pieces);
        routes.put("exchangeshop.html", Exchanges::shops);
        routes.put("interfacesub.html", Exchanges::shop);
        routes.put("subexchange.html", Exchanges::submit);
        routes.put("fragmentlist.html", Exchanges::records);
        routes.put("fragmentdetail.html", Exchanges::detail);
    }

    private static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject prizeOf(JsonObject win) {
        return Backend.find("lucky_prizes", "id", win.get("prize_id").getAsString());
    }

    private static boolean collectsAt(JsonObject prize, String shopId) {
        for (JsonElement e : prize.getAsJsonArray("shops")) {
            if (e.getAsString().equals(shopId)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The user's pieces that are left (number > 0), a page of them. */
    static Object pieces(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject win : Backend.where("lucky_wins", "uid", p.get("uid"))) {
            if (win.get("number").getAsInt() > 0) {
                JsonObject prize = prizeOf(win);
                JsonObject o = new JsonObject();
                o.addProperty("lucky_id", win.get("id").getAsString());
                o.add("imgurl", prize.get("imgurl"));
                o.add("title", prize.get("title"));
                o.add("number", win.get("number"));
                o.add("rules", prize.get("rules"));
                rows.add(o);
            }
        }
        JsonObject o = Backend.result(1);
        o.add("fragment", array(Backend.page(rows, p.get("n"), p.get("per"))));
        return o;
    }

    /** The shops where the prize of lucky_id is collected: nearest first from lng/lat, by id when none is sent. */
    static Object shops(Map<String, String> p, Map<String, File> f) {
        JsonObject win = Backend.find("lucky_wins", "id", p.get("lucky_id"));
        if (win == null) {
            return error("奖品不存在");
        }
        String lng = p.get("lng");
        String lat = p.get("lat");
        boolean located = lng != null && !lng.isEmpty() && lat != null && !lat.isEmpty();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        final Map<JsonObject, Double> distance = new java.util.HashMap<JsonObject, Double>();
        for (JsonElement id : prizeOf(win).getAsJsonArray("shops")) {
            JsonObject shop = Backend.find("shops", "id", id.getAsString());
            if (shop == null) {
                continue;
            }
            double d = located ? metres(Double.parseDouble(lng), Double.parseDouble(lat),
                    shop.get("lng").getAsDouble(), shop.get("lat").getAsDouble()) : 0;
            JsonObject o = new JsonObject();
            o.addProperty("shop_id", shop.get("id").getAsString());
            o.add("imgurl", shop.get("imgurl"));
            o.add("title", shop.get("title"));
            o.addProperty("distance", String.valueOf(Math.round(d)));
            distance.put(o, located ? d : shop.get("id").getAsDouble());
            rows.add(o);
        }
        Collections.sort(rows, Comparator.comparingDouble(distance::get));
        JsonObject o = Backend.result(1);
        o.add("shop_list", array(rows));
        return o;
    }

    /** The chosen shop, if the prize of lucky_id is collected there. */
    static Object shop(Map<String, String> p, Map<String, File> f) {
        JsonObject win = Backend.find("lucky_wins", "id", p.get("lucky_id"));
        JsonObject shop = Backend.find("shops", "id", p.get("shop_id"));
        if (win == null || shop == null || !collectsAt(prizeOf(win), p.get("shop_id"))) {
            return error("该门店不能兑换此奖品");
        }
        JsonObject o = Backend.result(1);
        o.add("title", shop.get("title"));
        o.add("address", shop.get("address"));
        return o;
    }

    /** Takes the prize's pieces from the user's and adds a record in 兑换中 (state 0). */
    static Object submit(Map<String, String> p, Map<String, File> f) {
        JsonObject win = Backend.find("lucky_wins", "id", p.get("lucky_id"));
        if (win == null || !win.get("uid").getAsString().equals(p.get("uid"))) {
            return error("奖品不存在");
        }
        JsonObject prize = prizeOf(win);
        if (Backend.find("shops", "id", p.get("shop_id")) == null || !collectsAt(prize, p.get("shop_id"))) {
            return error("该门店不能兑换此奖品");
        }
        int need = prize.get("need").getAsInt();
        if (win.get("number").getAsInt() < need) {
            return error("数量不足，集齐" + need + "个才能兑换");
        }
        win.addProperty("number", win.get("number").getAsInt() - need);
        JsonObject r = new JsonObject();
        r.addProperty("id", Backend.nextId("exchanges"));
        r.add("uid", win.get("uid"));
        r.add("prize_id", prize.get("id"));
        r.addProperty("shop_id", Integer.parseInt(p.get("shop_id")));
        r.add("title", prize.get("title"));
        r.addProperty("number", need);
        r.addProperty("remarks", p.get("remarks") == null ? "" : p.get("remarks"));
        r.addProperty("state", 0);
        r.addProperty("time", System.currentTimeMillis() / 1000);
        Backend.table("exchanges").add(r);
        return Backend.result(1);
    }

    /** The user's records, newest first, a page of them. */
    static Object records(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : Backend.where("exchanges", "uid", p.get("uid"))) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("title", r.get("title"));
            o.add("state", r.get("state"));
            rows.add(0, o);
        }
        JsonObject o = Backend.result(1);
        o.add("list", array(Backend.page(rows, p.get("n"), p.get("per"))));
        return o;
    }

    /** One record with its prize's picture and its shop. */
    static Object detail(Map<String, String> p, Map<String, File> f) {
        JsonObject r = Backend.find("exchanges", "id", p.get("id"));
        if (r == null) {
            return error("记录不存在");
        }
        JsonObject shop = Backend.find("shops", "id", r.get("shop_id").getAsString());
        JsonObject o = Backend.result(1);
        o.add("imgurl", Backend.find("lucky_prizes", "id", r.get("prize_id").getAsString()).get("imgurl"));
        o.add("title", r.get("title"));
        o.add("number", r.get("number"));
        o.add("shop_name", shop.get("title"));
        o.add("address", shop.get("address"));
        o.add("remarks", r.get("remarks"));
        return o;
    }
}
