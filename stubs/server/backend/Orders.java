/*
 * Backend replacement (see Backend.java): the paths of the orders by state, cancel, receipt, refund, evaluation, logistics.
 *
 * An order is a row of table "orders", as checkout (Buying.addOrder) writes it: order_sn, uid, shop_id, shop_name,
 * condition (0 待付款, 1 待发货, 2 待收货, 3 待评价, 4 已完成, -1 已取消), payment_method, pt (0 normal, 1 group buy),
 * create_time (Unix seconds), goodss [{h_id, h_imgurl, h_name, h_price, h_count}], total_count, good_total_cny,
 * freight, total_cny, the receiver r_name / r_phone / r_pos; pay_time / send_time / receive_time / cancel_time
 * (Unix seconds) once it got that far. Orders move between states only through these paths: cancellation (0 to -1,
 * and a cancelled order is deleted), receipt (2 to 3), evaluate (3 to 4).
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

class Orders {

    static void register(Map<String, Backend.Route> routes) {
        routes.put("orderlist.html", Orders::list);
        routes.put("orderdetail.html", Orders::detail);
        routes.put("cancellation.html", Orders::cancel);
        routes.put("receipt.html", Orders::receipt);
        routes.put("reason.html", (p, f) -> {
            JsonObject o = Backend.result(1);
            o.add("reasons", Backend.table("reasons"));
            return o;
        });
        routes.put("refund.html", Orders::refund);
        routes.put("evaluate", Orders::evaluate);
        routes.put("logistics.html", Orders::logistics);
    }

    private static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    static int state(JsonObject order) {
        return order.get("condition").getAsInt();
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's order with that number, or null; uid may be absent (the paths that send no uid). */
    private static JsonObject order(Map<String, String> p) {
        JsonObject o = Backend.find("orders", "order_sn", p.get("order_sn"));
        if (o == null || (p.get("uid") != null && !text(o, "uid").equals(p.get("uid")))) {
            return null;
        }
        return o;
    }

    /** uid, per, n, con: one page of the user's orders in state con ("" = every state), newest first. */
    static Object list(Map<String, String> p, Map<String, File> f) {
        String con = p.get("con") == null ? "" : p.get("con");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : Backend.where("orders", "uid", p.get("uid"))) {
            if (con.isEmpty() || String.valueOf(state(o)).equals(con)) {
                rows.add(o);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : Backend.page(rows, p.get("n"), p.get("per"))) {
            JsonObject r = new JsonObject();
            r.addProperty("order_sn", o.get("order_sn").getAsInt());
            r.addProperty("create_time", o.get("create_time").getAsInt());
            r.addProperty("condition", state(o));
            r.addProperty("payment_method", o.has("payment_method") ? o.get("payment_method").getAsInt() : 0);
            r.addProperty("pt", o.has("pt") ? o.get("pt").getAsInt() : 0);
            r.add("goodss", o.getAsJsonArray("goodss"));
            r.addProperty("total_cny", text(o, "total_cny"));
            r.addProperty("freight", text(o, "freight"));
            r.addProperty("total_count", text(o, "total_count"));
            out.add(r);
        }
        JsonObject o = Backend.result(1);
        o.addProperty("uid", Integer.parseInt(p.get("uid")));
        o.add("order", out);
        return o;
    }

    /** uid, order_sn: the receiver, the shop, the goods and the money of one order. */
    static Object detail(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null) {
            return error("订单不存在");
        }
        JsonObject r = Backend.result(1);
        r.addProperty("order_sn", o.get("order_sn").getAsInt());
        r.addProperty("condition", state(o));
        r.addProperty("create_time", o.get("create_time").getAsInt());
        for (String k : new String[]{"r_name", "r_phone", "r_pos", "shop_id", "shop_name", "good_total_cny", "freight",
                "total_cny"}) {
            r.addProperty(k, text(o, k));
        }
        // the goods lines as the detail's Oeder_Detail_Goods
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goodss")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject g = new JsonObject();
            g.addProperty("good_id", text(h, "h_id"));
            g.addProperty("imgsrc", text(h, "h_imgurl"));
            g.addProperty("good_name", text(h, "h_name"));
            g.addProperty("h_price", text(h, "h_price"));
            g.addProperty("count", text(h, "h_count"));
            goods.add(g);
        }
        r.add("goods", goods);
        return r;
    }

    /** order_sn (and pt): an unpaid order is cancelled; a cancelled one is deleted. */
    static Object cancel(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null) {
            return error("订单不存在");
        }
        if (state(o) == 0) {
            o.addProperty("condition", -1);
            o.addProperty("cancel_time", now());
            return Backend.result(1);
        }
        if (state(o) == -1) {
            Backend.table("orders").remove(o);
            return Backend.result(1);
        }
        return error("该订单不能取消");
    }

    /** order_sn: the user got the goods of an order on its way. */
    static Object receipt(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null || state(o) != 2) {
            return error("该订单不能确认收货");
        }
        o.addProperty("condition", 3);
        o.addProperty("receive_time", now());
        return Backend.result(1);
    }

    /** uid, order_sn, type (1 退货, 2 退款), reason_id, reason, pt: files a request on a paid order. */
    static Object refund(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null || (state(o) != 1 && state(o) != 2)) {
            return error("该订单不能退货退款");
        }
        if (!"1".equals(p.get("type")) && !"2".equals(p.get("type"))) {
            return error("请选择退货或退款");
        }
        JsonObject reason = Backend.find("reasons", "id", p.get("reason_id"));
        String text = p.get("reason") == null ? "" : p.get("reason").trim();
        if (reason == null && text.isEmpty()) {
            return error("请选择或填写退款原因");
        }
        for (JsonObject r : Backend.where("refunds", "order_sn", p.get("order_sn"))) {
            if (r.get("state").getAsInt() == 0) {
                return error("该订单已申请退款，请等待处理");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", Backend.nextId("refunds"));
        r.addProperty("uid", o.get("uid").getAsInt());
        r.addProperty("order_sn", o.get("order_sn").getAsInt());
        r.addProperty("type", Integer.parseInt(p.get("type")));
        r.addProperty("reason_id", reason == null ? 0 : reason.get("id").getAsInt());
        r.addProperty("reason", text);
        r.addProperty("pt", o.has("pt") ? o.get("pt").getAsInt() : 0);
        r.addProperty("state", 0);
        r.addProperty("create_time", now());
        Backend.table("refunds").add(r);
        return Backend.result(1);
    }

    /** uid, order_sn, content, o_imgs[] (files), star, delivery_time, thesun (1 show, 2 not): reviews an order. */
    static Object evaluate(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null || state(o) != 3) {
            return error("该订单不能评价");
        }
        float star = p.get("star") == null ? 0 : Float.parseFloat(p.get("star"));
        float delivery = p.get("delivery_time") == null ? 0 : Float.parseFloat(p.get("delivery_time"));
        if (star <= 0 || star > 5 || delivery <= 0 || delivery > 5) {
            return error("请为商品和物流评星");
        }
        int id = Backend.nextId("comments");
        JsonArray imgs = new JsonArray();
        for (String key : f.keySet()) {
            if (key.startsWith("o_imgs") && f.get(key).length() > 0) {
                // each uploaded picture is listed; the server shows it as a placeholder picture
                imgs.add(Backend.api() + "img/comment" + id + "_" + imgs.size() + ".png");
            }
        }
        if (imgs.size() > 4) {
            return error("最多上传4张图片");
        }
        JsonObject shop = Backend.find("shops", "id", text(o, "shop_id"));
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("uid", o.get("uid").getAsInt());
        c.addProperty("order_sn", o.get("order_sn").getAsInt());
        c.addProperty("shop_id", o.get("shop_id").getAsInt());
        c.addProperty("sname", text(o, "shop_name"));
        c.addProperty("imgurl", shop == null ? "" : text(shop, "imgurl"));
        c.addProperty("star", star);
        c.addProperty("delivery_time", delivery);
        c.addProperty("content", p.get("content") == null ? "" : p.get("content"));
        c.add("imgs", imgs);
        c.addProperty("thesun", "2".equals(p.get("thesun")) ? 2 : 1);
        c.addProperty("create_time", now());
        Backend.table("comments").add(c);
        o.addProperty("condition", 4);
        return Backend.result(1);
    }

    private static final String[] DELIVERY = {"待付款", "商家备货中", "配送中", "已签收", "已签收"};

    /** uid, order_sn: the delivery state of an order and its steps so far, newest first. */
    static Object logistics(Map<String, String> p, Map<String, File> f) {
        JsonObject o = order(p);
        if (o == null) {
            return error("订单不存在");
        }
        // the steps happen in this order, so the ones the order has reached, newest first
        String[][] marks = {{"cancel_time", "订单已取消"}, {"receive_time", "已签收，感谢您的购买"},
                {"send_time", "商家已发货，配送员正在送货"}, {"pay_time", "订单已付款，商家备货中"},
                {"create_time", "订单已提交"}};
        JsonArray list = new JsonArray();
        for (String[] m : marks) {
            if (o.has(m[0])) {
                JsonObject s = new JsonObject();
                s.addProperty("time", o.get(m[0]).getAsInt());
                s.addProperty("text", m[1]);
                list.add(s);
            }
        }
        JsonObject r = Backend.result(1);
        r.addProperty("order_sn", o.get("order_sn").getAsInt());
        r.addProperty("state", state(o) < 0 ? "已取消" : DELIVERY[state(o)]);
        r.add("list", list);
        return r;
    }
}
