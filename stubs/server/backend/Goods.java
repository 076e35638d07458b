/*
 * Backend replacement (see Backend.java): the paths of the goods tab, dish of the day, show feed.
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

/**
 * Answers the goods tab, dish of the day, result posting, result comments and the show feed from
 * Backend's tables. Rows are filtered and sorted here, then paged with Backend.page. The two
 * writing paths, review and release, each append one new row with Backend.nextId and a timestamp
 * in epoch seconds.
 */
class Goods {

    static void register(Map<String, Backend.Route> routes) {
        routes.put("other.html", Goods::other);
        routes.put("dailydish.html", Goods::dailyDish);
        routes.put("review.html", Goods::review);
        routes.put("release.html", Goods::release);
        routes.put("thesun.html", Goods::theSun);
    }

    private static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The goods tab: its banners, then the city's goods (pt "0") and running group buys (pt "1") whose name has con. */
    static Object other(Map<String, String> p, Map<String, File> f) {
        String city = text(p.get("city"));
        String con = text(p.get("con"));
        JsonArray banners = new JsonArray();
        for (JsonObject b : Backend.where("banners", "place", "other")) {
            String bc = b.get("city").getAsString();
            if (bc.isEmpty() || bc.equals(city)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "imgurl", "type", "href", "ct", "cid"}) {
                    o.add(k, b.get(k));
                }
                banners.add(o);
            }
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Backend.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject shop = Backend.find("shops", "id", g.get("shop_id").getAsString());
            if (shop != null && shop.get("city").getAsString().equals(city) && g.get("name").getAsString().contains(con)) {
                rows.add(row(g.get("id").getAsInt(), "0", g.get("imgurl").getAsString(), g.get("name").getAsString(),
                        g.get("tags").getAsString(), g.get("address").getAsString(), g.get("price").getAsString(),
                        g.get("unit").getAsString(), g.get("sales").getAsString()));
            }
        }
        for (JsonElement e : Backend.table("purchases")) {
            JsonObject pu = e.getAsJsonObject();
            // A group buy is listed only while its endtimes is later than now(), and both are in
            // epoch seconds.
            if (pu.get("city").getAsString().equals(city) && pu.get("endtimes").getAsLong() > now()
                    && pu.get("gname").getAsString().contains(con)) {
                // tags and origin are those of the goods the group buy sells
                JsonObject g = Backend.find("goods", "id", pu.get("goods_id").getAsString());
                // The unit of a group-buy row is always the fixed "份", so it never comes from the
                // purchases table.
                rows.add(row(pu.get("id").getAsInt(), "1", pu.get("imgurl").getAsString(), pu.get("gname").getAsString(),
                        g.get("tags").getAsString(), g.get("address").getAsString(), pu.get("theprice").getAsString(),
                        "份", pu.get("selled").getAsString()));
            }
        }
        JsonObject o = Backend.result(1);
        o.add("banners", banners);
        o.add("goods", Backend.GSON.toJsonTree(Backend.page(rows, p.get("n"), p.get("per"))));
        o.addProperty("con", con);
        return o;
    }

    private static JsonObject row(int id, String pt, String imgurl, String name, String tags, String address,
                                  String price, String unit, String count) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("pt", pt);
        o.addProperty("imgurl", imgurl);
        o.addProperty("name", name);
        o.addProperty("tags", tags);
        o.addProperty("address", address);
        o.addProperty("price", price);
        o.addProperty("unit", unit);
        o.addProperty("count", count);
        return o;
    }

    /** The dish of the day: the dish with the latest date not after today. */
    static JsonObject todaysDish() {
        JsonObject dish = null;
        for (JsonElement e : Backend.table("dishes")) {
            JsonObject d = e.getAsJsonObject();
            String date = d.get("date").getAsString();
            // Dates are compared as strings, so the latest-date rule holds only for fixed-width
            // forms such as yyyy-MM-dd.
            if (date.compareTo(Backend.today()) <= 0 && (dish == null || date.compareTo(dish.get("date").getAsString()) > 0)) {
                dish = d;
            }
        }
        return dish;
    }

    private static JsonObject user(String uid) {
        return Backend.find("users", "id", uid);
    }

    /** Newest first (by create_time). */
    private static void newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
            }
        });
    }

    static Object dailyDish(Map<String, String> p, Map<String, File> f) {
        JsonObject dish = todaysDish();
        if (dish == null) {
            return error("今天没有推荐");
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : dish.getAsJsonArray("imgs")) {
            JsonObject img = new JsonObject();
            img.add("imgurl", e);
            imgs.add(img);
        }
        List<JsonObject> results = Backend.where("dish_results", "dd_id", dish.get("id").getAsString());
        newestFirst(results);
        JsonArray released = new JsonArray();
        for (JsonObject r : results) {
            JsonArray reviews = new JsonArray();
            for (JsonObject c : Backend.where("dish_reviews", "rr_id", r.get("id").getAsString())) {
                JsonObject u = user(c.get("uid").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("imgurl", u.get("head").getAsString());
                o.addProperty("nickname", u.get("nick").getAsString());
                o.addProperty("comment", c.get("comment").getAsString());
                o.addProperty("create_time", c.get("create_time").getAsString());
                reviews.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsString());
            o.addProperty("title", r.get("title").getAsString());
            o.addProperty("imgurl", r.get("imgurl").getAsString());
            o.addProperty("number", reviews.size());
            o.add("review_results", reviews);
            released.add(o);
        }
        JsonObject o = Backend.result(1);
        o.add("id", dish.get("id"));
        o.add("title", dish.get("title"));
        o.add("introduction", dish.get("introduction"));
        o.add("imgs", imgs);
        o.add("release_results", released);
        return o;
    }

    /** A comment on a posted result. */
    static Object review(Map<String, String> p, Map<String, File> f) {
        String comment = text(p.get("comment"));
        if (user(p.get("uid")) == null) {
            return error("用户不存在");
        }
        if (Backend.find("dish_results", "id", p.get("rr_id")) == null) {
            return error("该成果不存在");
        }
        if (comment.isEmpty()) {
            return error("请输入评价");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", Backend.nextId("dish_reviews"));
        c.addProperty("rr_id", Integer.parseInt(p.get("rr_id")));
        c.addProperty("uid", Integer.parseInt(p.get("uid")));
        c.addProperty("comment", comment);
        c.addProperty("create_time", now());
        Backend.table("dish_reviews").add(c);
        return Backend.result(1);
    }

    /**
     * A user's result for a dish: text and at most one picture ("cover", multipart). This server serves only
     * placeholder pictures, so an uploaded picture is shown as the placeholder named after the result.
     */
    static Object release(Map<String, String> p, Map<String, File> f) {
        String title = text(p.get("title"));
        File cover = f.get("cover");
        if (user(p.get("uid")) == null) {
            return error("用户不存在");
        }
        if (Backend.find("dishes", "id", p.get("dd_id")) == null) {
            return error("该菜品不存在");
        }
        if (title.isEmpty() && cover == null) {
            return error("请填写内容或选择图片");
        }
        int id = Backend.nextId("dish_results");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("dd_id", Integer.parseInt(p.get("dd_id")));
        r.addProperty("uid", Integer.parseInt(p.get("uid")));
        r.addProperty("title", title);
        // The uploaded file's content is never read or kept. Only a non-zero length matters: then
        // imgurl names the placeholder for the new id (result7.png for id 7); otherwise imgurl is
        // "".
        r.addProperty("imgurl", cover != null && cover.length() > 0 ? Backend.api() + "img/result" + id + ".png" : "");
        r.addProperty("create_time", now());
        Backend.table("dish_results").add(r);
        return Backend.result(1);
    }

    /** The show feed, newest first, a page at a time. */
    static Object theSun(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonElement e : Backend.table("thesuns")) {
            posts.add(e.getAsJsonObject());
        }
        newestFirst(posts);
        JsonArray list = new JsonArray();
        for (JsonObject t : Backend.page(posts, p.get("n"), p.get("per"))) {
            JsonObject u = user(t.get("uid").getAsString());
            JsonArray imgs = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("imgs")) {
                JsonObject img = new JsonObject();
                img.add("path", e);
                imgs.add(img);
            }
            JsonObject o = new JsonObject();
            o.addProperty("path", u.get("head").getAsString());
            o.addProperty("username", u.get("mobile").getAsString());
            o.addProperty("thesun_time", t.get("create_time").getAsInt());
            o.addProperty("content", t.get("content").getAsString());
            o.add("imgurl", imgs);
            list.add(o);
        }
        JsonObject o = Backend.result(1);
        o.add("thesun", list);
        return o;
    }
}
