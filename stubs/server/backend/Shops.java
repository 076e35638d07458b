/*
 * Backend replacement (see Backend.java): the paths of the Store tab, shop page, shop goods, categories, search.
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
import java.util.Random;

class Shops {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Backend.Route> routes) {
        routes.put("store.html", Shops::store);
        routes.put("shopinfo.html", Shops::shopInfo);
        routes.put("collectiontype.html", Shops::collect);
        routes.put("goodslist.html", Shops::goodsList);
        routes.put("checkgood.html", Shops::checkGood);
        routes.put("classification.html", Shops::classification);
        routes.put("child.html", Shops::child);
        routes.put("lucky.html", Shops::lucky);
    }

    private static String text(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    /** An id the app may send as "12" or "12.0". */
    private static String id(String s) {
        return s == null || s.isEmpty() ? "" : String.valueOf((int) Double.parseDouble(s));
    }

    private static double num(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Metres between two points, rounded, as text. */
    static String distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return String.valueOf(Math.round(2 * r * Math.asin(Math.sqrt(a))));
    }

    private static List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Backend.table(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The shops of a city (all when it is empty) nearest first, with the Store tab's banners. */
    static Object store(Map<String, String> p, Map<String, File> f) {
        String city = text(p, "city");
        double lng = num(p.get("lng")), lat = num(p.get("lat"));
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject s : rows("shops")) {
            if ((city.isEmpty() || s.get("city").getAsString().equals(city))
                    && s.get("title").getAsString().contains(text(p, "con"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.get("id").getAsInt());
                o.addProperty("imgurl", s.get("imgurl").getAsString());
                o.addProperty("distinguish", s.get("distinguish").getAsString());
                o.addProperty("distance", distance(lng, lat, s.get("lng").getAsDouble(), s.get("lat").getAsDouble()));
                o.addProperty("title", s.get("title").getAsString());
                shops.add(o);
            }
        }
        Collections.sort(shops, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
            }
        });
        JsonArray slide = new JsonArray();
        for (JsonObject b : Backend.where("banners", "place", "store")) {
            String bc = b.get("city").getAsString();
            if (bc.isEmpty() || bc.equals(city)) {
                slide.add(b);
            }
        }
        JsonObject o = Backend.result(1);
        o.add("shop", Backend.GSON.toJsonTree(Backend.page(shops, p.get("n"), p.get("per"))));
        o.add("slide", slide);
        return o;
    }

    private static boolean collected(String uid, String shopId) {
        return collection(uid, shopId) != null;
    }

    private static JsonObject collection(String uid, String shopId) {
        for (JsonObject c : Backend.where("collections", "uid", uid)) {
            if (c.get("shop_id").getAsString().equals(shopId)) {
                return c;
            }
        }
        return null;
    }

    /** A shop's page: its details, the categories of its goods, and a page of its goods (of one category). */
    static Object shopInfo(Map<String, String> p, Map<String, File> f) {
        String shopId = id(p.get("shopid"));
        JsonObject s = Backend.find("shops", "id", shopId);
        if (s == null) {
            JsonObject o = Backend.result(2);
            o.addProperty("error", "店铺不存在");
            return o;
        }
        String scid = text(p, "scid");
        List<Integer> cids = new ArrayList<Integer>();
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject g : Backend.where("goods", "shop_id", shopId)) {
            if (!cids.contains(g.get("scid").getAsInt())) {
                cids.add(g.get("scid").getAsInt());
            }
            if (scid.isEmpty() || g.get("scid").getAsString().equals(scid)) {
                JsonObject i = new JsonObject();
                i.addProperty("gid", g.get("id").getAsInt());
                i.addProperty("gurl", g.get("imgurl").getAsString());
                i.addProperty("pt", g.get("pt").getAsString());
                i.addProperty("gname", g.get("name").getAsString());
                i.addProperty("fee", g.get("price").getAsString());
                i.addProperty("unit", g.get("unit").getAsString());
                i.addProperty("gtags", g.get("tags").getAsString());
                i.addProperty("address", g.get("address").getAsString());
                items.add(i);
            }
        }
        Collections.sort(cids);
        JsonArray cats = new JsonArray();
        for (Integer cid : cids) {
            JsonObject c = new JsonObject();
            c.addProperty("cid", cid);
            c.addProperty("cname", Backend.find("categories", "id", String.valueOf(cid)).get("title").getAsString());
            cats.add(c);
        }
        JsonObject o = Backend.result(1);
        o.addProperty("shop_name", s.get("title").getAsString());
        o.addProperty("timestr", s.get("timestr").getAsString());
        o.addProperty("f_phone", s.get("f_phone").getAsString());
        o.addProperty("star", s.get("star").getAsDouble());
        o.addProperty("distance", distance(num(p.get("lng")), num(p.get("lat")), s.get("lng").getAsDouble(),
                s.get("lat").getAsDouble()));
        o.addProperty("lng", s.get("lng").getAsString());
        o.addProperty("lat", s.get("lat").getAsString());
        o.addProperty("imgurl", s.get("imgurl").getAsString());
        o.addProperty("collection", collected(text(p, "uid"), shopId) ? "1" : "0");
        o.add("cats", cats);
        o.add("items", Backend.GSON.toJsonTree(Backend.page(items, p.get("n"), p.get("per"))));
        return o;
    }

    /** Collects (type 1) or uncollects (type 2) a shop: 1 done, 2 failed, 3 collected already. */
    static Object collect(Map<String, String> p, Map<String, File> f) {
        String uid = text(p, "uid");
        String shopId = id(p.get("shop_id"));
        if (Backend.find("users", "id", uid) == null || Backend.find("shops", "id", shopId) == null) {
            return Backend.result(2);
        }
        JsonObject row = collection(uid, shopId);
        if ("1".equals(p.get("type"))) {
            if (row != null) {
                return Backend.result(3);
            }
            row = new JsonObject();
            row.addProperty("uid", Integer.parseInt(uid));
            row.addProperty("shop_id", Integer.parseInt(shopId));
            Backend.table("collections").add(row);
            return Backend.result(1);
        }
        if ("2".equals(p.get("type"))) {
            if (row != null) {
                Backend.table("collections").remove(row);
            }
            return Backend.result(1);
        }
        return Backend.result(2);
    }

    /** A goods row as the goods lists read it. */
    private static JsonObject goodsRow(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("pt", g.get("pt").getAsString());
        o.addProperty("imgurl", g.get("imgurl").getAsString());
        o.addProperty("name", g.get("name").getAsString());
        o.addProperty("price", g.get("price").getAsString());
        o.addProperty("unit", g.get("unit").getAsString());
        o.addProperty("tags", g.get("tags").getAsString());
        o.addProperty("adress", g.get("address").getAsString());
        o.addProperty("count", g.get("sales").getAsString());
        return o;
    }

    private static JsonObject goodsAnswer(List<JsonObject> goods, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : Backend.page(goods, p.get("n"), p.get("per"))) {
            rows.add(goodsRow(g));
        }
        JsonObject o = Backend.result(1);
        o.add("goods", Backend.GSON.toJsonTree(rows));
        return o;
    }

    /** One shop's goods (of a category, matching a text), type 1 newest, 2 cheapest, 3 dearest, 4 best selling first. */
    static Object goodsList(Map<String, String> p, Map<String, File> f) {
        String scid = text(p, "scid");
        List<JsonObject> goods = new ArrayList<JsonObject>();
        for (JsonObject g : Backend.where("goods", "shop_id", id(p.get("shop_id")))) {
            if ((scid.isEmpty() || g.get("scid").getAsString().equals(scid))
                    && g.get("name").getAsString().contains(text(p, "con"))) {
                goods.add(g);
            }
        }
        final String field = "1".equals(p.get("type")) ? "create_time" : "4".equals(p.get("type")) ? "sales"
                : "2".equals(p.get("type")) || "3".equals(p.get("type")) ? "price" : "id";
        final int sign = "1".equals(p.get("type")) || "3".equals(p.get("type")) || "4".equals(p.get("type")) ? -1 : 1;
        Collections.sort(goods, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return sign * Double.compare(a.get(field).getAsDouble(), b.get(field).getAsDouble());
            }
        });
        return goodsAnswer(goods, p);
    }

    /** Goods of every shop whose name or tags hold the text. */
    static Object checkGood(Map<String, String> p, Map<String, File> f) {
        String con = text(p, "con");
        List<JsonObject> goods = new ArrayList<JsonObject>();
        for (JsonObject g : rows("goods")) {
            if (g.get("name").getAsString().contains(con) || g.get("tags").getAsString().contains(con)) {
                goods.add(g);
            }
        }
        return goodsAnswer(goods, p);
    }

    private static JsonArray children(String pid) {
        JsonArray child = new JsonArray();
        for (JsonObject c : Backend.where("categories", "parent_id", pid)) {
            JsonObject o = new JsonObject();
            o.addProperty("child_id", c.get("id").getAsInt());
            o.addProperty("child_title", c.get("title").getAsString());
            child.add(o);
        }
        return child;
    }

    /** The top categories (or the one asked for) with their children. */
    static Object classification(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> parents = new ArrayList<JsonObject>();
        for (JsonObject c : Backend.where("categories", "parent_id", "0")) {
            if (text(p, "classA_id").isEmpty() || c.get("id").getAsString().equals(text(p, "classA_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("parent_id", c.get("id").getAsInt());
                o.addProperty("parent_title", c.get("title").getAsString());
                o.add("child", children(c.get("id").getAsString()));
                parents.add(o);
            }
        }
        JsonObject o = Backend.result(1);
        o.add("classification", Backend.GSON.toJsonTree(Backend.page(parents, p.get("n"), p.get("per"))));
        return o;
    }

    /** A page of one category's children. */
    static Object child(Map<String, String> p, Map<String, File> f) {
        List<JsonElement> child = new ArrayList<JsonElement>();
        for (JsonElement e : children(text(p, "pid"))) {
            child.add(e);
        }
        JsonObject o = Backend.result(1);
        o.add("child", Backend.GSON.toJsonTree(Backend.page(child, p.get("n"), p.get("per"))));
        return o;
    }

    /** The lucky draw: one a user a day, a prize drawn by the prizes' weights, recorded, its pieces added to the user's. */
    static Object lucky(Map<String, String> p, Map<String, File> f) {
        String uid = text(p, "uid");
        JsonObject o;
        if (Backend.find("users", "id", uid) == null) {
            o = Backend.result(2);
            o.addProperty("error", "请先登录");
            return o;
        }
        for (JsonObject d : Backend.where("lucky_draws", "uid", uid)) {
            if (d.get("date").getAsString().equals(Backend.today())) {
                o = Backend.result(2);
                o.addProperty("error", "今天已经抽过奖了,明天再来吧");
                return o;
            }
        }
        List<JsonObject> prizes = rows("lucky_prizes");
        int total = 0;
        for (JsonObject prize : prizes) {
            total += prize.get("weight").getAsInt();
        }
        int r = RANDOM.nextInt(total);
        JsonObject won = prizes.get(0);
        for (JsonObject prize : prizes) {
            r -= prize.get("weight").getAsInt();
            if (r < 0) {
                won = prize;
                break;
            }
        }
        JsonObject draw = new JsonObject();
        draw.addProperty("id", Backend.nextId("lucky_draws"));
        draw.addProperty("uid", Integer.parseInt(uid));
        draw.addProperty("date", Backend.today());
        draw.addProperty("prize_id", won.get("id").getAsInt());
        draw.addProperty("name", won.get("name").getAsString());
        draw.addProperty("yes", won.get("yes").getAsString());
        Backend.table("lucky_draws").add(draw);
        if (won.get("yes").getAsInt() > 0) {
            JsonObject win = null;
            for (JsonObject w : Backend.where("lucky_wins", "uid", uid)) {
                if (w.get("prize_id").getAsInt() == won.get("id").getAsInt()) {
                    win = w;
                }
            }
            if (win == null) {
                win = new JsonObject();
                win.addProperty("id", Backend.nextId("lucky_wins"));
                win.addProperty("uid", Integer.parseInt(uid));
                win.addProperty("prize_id", won.get("id").getAsInt());
                win.addProperty("number", 0);
                Backend.table("lucky_wins").add(win);
            }
            win.addProperty("number", win.get("number").getAsInt() + won.get("yes").getAsInt());
        }
        o = Backend.result(1);
        o.addProperty("name", won.get("name").getAsString());
        o.addProperty("yes", won.get("yes").getAsString());
        return o;
    }
}
