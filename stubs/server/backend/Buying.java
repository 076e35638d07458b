/*
 * Backend replacement (see Backend.java): the paths of the goods page, group buys, cart, checkout, addresses.
 * Tables of its own (seed-buying.json): carts {id, uid, good_id, count}, addresses {id, uid, u_name, phone, province,
 * city, area, address, isdefault} and orders (one per shop of a checkout; the fields the order screens' Orders bean
 * reads, condition 0 = 待付款, plus the receiver, its whole address text and the region codes) and regions {code, name}
 * (the region names of the app's region list).
 * Freight: each shop charges its own "freight" once per order (the cart and the checkout count it the same way).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Buying {

    static void register(Map<String, Backend.Route> routes) {
        routes.put("goodsinfo.html", Buying::goodsInfo);
        routes.put("stock.html", Buying::stock);
        routes.put("addcart.html", Buying::addCart);
        routes.put("cart.html", Buying::cart);
        routes.put("deletecart.html", Buying::deleteCart);
        routes.put("purchaselist.html", Buying::purchaseList);
        routes.put("purchasecontent.html", Buying::purchaseContent);
        routes.put("timeframe.html", Buying::timeframe);
        routes.put("gopay.html", Buying::goPay);
        routes.put("addorder.html", Buying::addOrder);
        routes.put("addresslist.html", Buying::addressList);
        routes.put("saveaddress.html", Buying::saveAddress);
        routes.put("upaddress.html", Buying::upAddress);
        routes.put("deleteaddress.html", Buying::deleteAddress);
        routes.put("ptxq", Buying::page);
    }

    /** The web page of goods (type 6) or of a group buy (type 5): what share links and link banners open. */
    static Object page(Map<String, String> p, Map<String, File> f) {
        boolean group = "5".equals(p.get("type"));
        JsonObject row = Backend.find(group ? "purchases" : "goods", "id", p.get("id"));
        if (row == null) {
            return Backend.html("商品不存在", "");
        }
        String name = row.get(group ? "gname" : "name").getAsString();
        double price = row.get(group ? "theprice" : "price").getAsDouble();
        String detail = row.get(group ? "decripts" : "detail").getAsString();
        return Backend.html(name, "<p>￥" + money(price) + "</p>" + detail);
    }

    static JsonObject error(String msg) {
        JsonObject o = Backend.result(2);
        o.addProperty("error", msg);
        return o;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A whole number of at least 1, or 0 when the text is not one. */
    static int count(String text) {
        try {
            int n = Integer.parseInt(text == null ? "" : text.trim());
            return n > 0 ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double freightOf(int shopId) {
        JsonObject shop = Backend.find("shops", "id", String.valueOf(shopId));
        return shop == null ? 0 : shop.get("freight").getAsDouble();
    }

    static JsonArray imgs(JsonObject row) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("imgs")) {
            JsonObject img = new JsonObject();
            img.addProperty("imgurl", e.getAsString());
            imgs.add(img);
        }
        return imgs;
    }

    // ---- goods page ----

    static Object goodsInfo(Map<String, String> p, Map<String, File> f) {
        JsonObject g = Backend.find("goods", "id", p.get("id"));
        if (g == null) {
            JsonObject o = error("商品不存在");
            o.add("imgs", new JsonArray());
            return o;
        }
        int shopId = g.get("shop_id").getAsInt();
        JsonObject o = Backend.result(1);
        o.addProperty("shopid", shopId);
        o.addProperty("gname", g.get("name").getAsString());
        o.addProperty("sname", Backend.find("shops", "id", String.valueOf(shopId)).get("title").getAsString());
        o.addProperty("fee", money(g.get("price").getAsDouble()));
        o.addProperty("unit", g.get("unit").getAsString());
        o.addProperty("freight", money(freightOf(shopId)) + "元");
        o.addProperty("introduction", g.get("introduction").getAsString());
        o.addProperty("detail", g.get("detail").getAsString());
        o.addProperty("stock", g.get("stock").getAsInt());
        o.add("imgs", imgs(g));
        return o;
    }

    static Object stock(Map<String, String> p, Map<String, File> f) {
        JsonObject g = Backend.find("goods", "id", p.get("good_id"));
        int n = count(p.get("count"));
        if (g == null || n == 0 || n > g.get("stock").getAsInt()) {
            return error("库存不足");
        }
        return Backend.result(1);
    }

    // ---- cart ----

    static JsonObject cartLine(String uid, String goodId) {
        for (JsonObject c : Backend.where("carts", "uid", uid)) {
            if (c.get("good_id").getAsString().equals(goodId)) {
                return c;
            }
        }
        return null;
    }

    static Object addCart(Map<String, String> p, Map<String, File> f) {
        String uid = p.get("uid");
        JsonObject g = Backend.find("goods", "id", p.get("good_id"));
        int n = count(p.get("count"));
        if (Backend.find("users", "id", uid) == null) {
            return error("请先登录");
        }
        if (g == null || n == 0) {
            return error("商品不存在");
        }
        JsonObject line = cartLine(uid, g.get("id").getAsString());
        int already = line == null ? 0 : line.get("count").getAsInt();
        if (already + n > g.get("stock").getAsInt()) {
            return error("库存不足");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", Backend.nextId("carts"));
            line.addProperty("uid", Integer.parseInt(uid));
            line.addProperty("good_id", g.get("id").getAsInt());
            Backend.table("carts").add(line);
        }
        line.addProperty("count", already + n);
        return Backend.result(1);
    }

    static Object cart(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> lines = new ArrayList<JsonObject>();
        double goods = 0;
        Map<Integer, Double> freights = new LinkedHashMap<Integer, Double>();
        for (JsonObject c : Backend.where("carts", "uid", String.valueOf(p.get("uid")))) {
            JsonObject g = Backend.find("goods", "id", c.get("good_id").getAsString());
            if (g == null) {
                continue;
            }
            int shopId = g.get("shop_id").getAsInt();
            JsonObject line = new JsonObject();
            line.addProperty("id", c.get("id").getAsInt());
            line.addProperty("shop_id", shopId);
            line.addProperty("good_id", g.get("id").getAsInt());
            line.addProperty("g_name", g.get("name").getAsString());
            line.addProperty("label", "规格: " + g.get("unit").getAsString());
            line.addProperty("price", g.get("price").getAsDouble());
            line.addProperty("count", c.get("count").getAsInt());
            line.addProperty("imgurl", g.get("imgurl").getAsString());
            line.addProperty("freight", freightOf(shopId));
            lines.add(line);
            goods += g.get("price").getAsDouble() * c.get("count").getAsInt();
            freights.put(shopId, freightOf(shopId));
        }
        double totalFreight = 0;
        for (double v : freights.values()) {
            totalFreight += v;
        }
        JsonObject o = Backend.result(1);
        o.addProperty("total_cny", money(goods));
        o.addProperty("total_freight", money(totalFreight));
        // the app charges this one value once per shop (every seed shop has the same freight)
        o.addProperty("freight", freights.isEmpty() ? 0 : freights.values().iterator().next());
        o.add("cart", Backend.GSON.toJsonTree(Backend.page(lines, p.get("n"), p.get("per"))));
        return o;
    }

    static Object deleteCart(Map<String, String> p, Map<String, File> f) {
        JsonObject line = Backend.find("carts", "id", p.get("id"));
        if (line == null) {
            return error("购物车中没有该商品");
        }
        Backend.table("carts").remove(line);
        return Backend.result(1);
    }

    // ---- group buys ----

    static boolean expired(JsonObject pu) {
        return System.currentTimeMillis() / 1000 >= pu.get("endtimes").getAsLong();
    }

    static boolean full(JsonObject pu) {
        return pu.get("selled").getAsInt() >= pu.get("lowest").getAsInt();
    }

    static Object purchaseList(Map<String, String> p, Map<String, File> f) {
        String city = p.get("city") == null ? "" : p.get("city");
        String con = p.get("con") == null ? "" : p.get("con").trim();
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject pu : Backend.where("purchases", "type", p.get("type"))) {
            if (!city.isEmpty() && !city.equals(pu.get("city").getAsString())) {
                continue;
            }
            if (!con.isEmpty() && !pu.get("gname").getAsString().contains(con)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", pu.get("id").getAsInt());
            item.addProperty("imgurl", pu.get("imgurl").getAsString());
            item.addProperty("name", pu.get("gname").getAsString());
            item.addProperty("descript", pu.get("introduction").getAsString());
            item.addProperty("lowest", pu.get("lowest").getAsInt());
            item.addProperty("theprice", money(pu.get("theprice").getAsDouble()));
            boolean open = !expired(pu) && !full(pu) && pu.get("stock").getAsInt() > 0;
            item.addProperty("states", open ? "1" : "0");
            items.add(item);
        }
        JsonObject o = Backend.result(1);
        o.add("items", Backend.GSON.toJsonTree(Backend.page(items, p.get("n"), p.get("per"))));
        return o;
    }

    static Object purchaseContent(Map<String, String> p, Map<String, File> f) {
        JsonObject pu = Backend.find("purchases", "id", p.get("id"));
        if (pu == null) {
            JsonObject o = error("拼团不存在");
            o.add("imgs", new JsonArray());
            return o;
        }
        JsonObject o = Backend.result(1);
        o.addProperty("gname", pu.get("gname").getAsString());
        o.addProperty("sid", pu.get("shop_id").getAsInt());
        // 0 拼团中, 1 已成团, 2 已过期关闭
        o.addProperty("effective", expired(pu) ? 2 : full(pu) ? 1 : 0);
        o.addProperty("decripts", pu.get("decripts").getAsString());
        o.addProperty("marketprice", money(pu.get("marketprice").getAsDouble()));
        o.addProperty("freight", money(pu.get("freight").getAsDouble()) + "元");
        o.addProperty("stock", pu.get("stock").getAsInt());
        o.addProperty("theprice", money(pu.get("theprice").getAsDouble()));
        o.addProperty("introduction", pu.get("introduction").getAsString());
        o.addProperty("endtimes", pu.get("endtimes").getAsLong());
        o.addProperty("lowest", pu.get("lowest").getAsInt());
        o.addProperty("selled", pu.get("selled").getAsInt());
        o.addProperty("rules", pu.get("rules").getAsString());
        o.add("imgs", imgs(pu));
        return o;
    }

    /** Why the group buy can't take that many now, or null when it can. */
    static String purchaseRefusal(JsonObject pu, int n) {
        if (pu == null) {
            return "拼团不存在";
        }
        if (expired(pu)) {
            return "该拼团已过期";
        }
        if (full(pu)) {
            return "参团人数已满";
        }
        if (n == 0 || n > pu.get("stock").getAsInt()) {
            return "库存不足";
        }
        return null;
    }

    static Object timeframe(Map<String, String> p, Map<String, File> f) {
        String refusal = purchaseRefusal(Backend.find("purchases", "id", p.get("id")), count(p.get("count")));
        return refusal == null ? Backend.result(1) : error(refusal);
    }

    // ---- checkout ----

    /**
     * The goods the pay screen was handed, one block per shop (Go_Pay_list): shopid, shop_name, freight, total_cny
     * (the goods of that shop) and goods [{good_id, h_price, h_name, good_num, imgsrc}]. good_type "1" = a group buy
     * (the ids are group buys), else goods; good_count "" = the quantities in the user's cart. Throws the refusal.
     */
    static List<JsonObject> blocks(Map<String, String> p) {
        String uid = p.get("uid");
        if (Backend.find("users", "id", uid) == null) {
            throw new IllegalStateException("请先登录");
        }
        boolean group = "1".equals(p.get("good_type"));
        String given = p.get("good_count") == null ? "" : p.get("good_count");
        Map<Integer, JsonObject> byShop = new LinkedHashMap<Integer, JsonObject>();
        String ids = p.get("good_id_list") == null ? "" : p.get("good_id_list");
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            int shopId;
            int n;
            double price;
            double freight;
            String name;
            String img;
            if (group) {
                JsonObject pu = Backend.find("purchases", "id", id);
                n = count(given);
                String refusal = purchaseRefusal(pu, n);
                if (refusal != null) {
                    throw new IllegalStateException(refusal);
                }
                shopId = pu.get("shop_id").getAsInt();
                price = pu.get("theprice").getAsDouble();
                freight = pu.get("freight").getAsDouble();
                name = pu.get("gname").getAsString();
                img = pu.get("imgurl").getAsString();
            } else {
                JsonObject g = Backend.find("goods", "id", id);
                if (g == null) {
                    throw new IllegalStateException("商品不存在");
                }
                JsonObject line = cartLine(uid, id);
                n = given.isEmpty() ? (line == null ? 0 : line.get("count").getAsInt()) : count(given);
                if (n == 0 || n > g.get("stock").getAsInt()) {
                    throw new IllegalStateException(g.get("name").getAsString() + "库存不足");
                }
                shopId = g.get("shop_id").getAsInt();
                price = g.get("price").getAsDouble();
                freight = freightOf(shopId);
                name = g.get("name").getAsString();
                img = g.get("imgurl").getAsString();
            }
            JsonObject block = byShop.get(shopId);
            if (block == null) {
                block = new JsonObject();
                block.addProperty("shopid", String.valueOf(shopId));
                block.addProperty("shop_name", Backend.find("shops", "id", String.valueOf(shopId)).get("title").getAsString());
                block.addProperty("freight", money(freight));
                block.addProperty("total_cny", money(0));
                block.add("goods", new JsonArray());
                byShop.put(shopId, block);
            }
            JsonObject line = new JsonObject();
            line.addProperty("good_id", id);
            line.addProperty("h_price", money(price));
            line.addProperty("h_name", name);
            line.addProperty("good_num", String.valueOf(n));
            line.addProperty("imgsrc", img);
            block.getAsJsonArray("goods").add(line);
            block.addProperty("total_cny", money(block.get("total_cny").getAsDouble() + price * n));
        }
        if (byShop.isEmpty()) {
            throw new IllegalStateException("您还没有选择宝贝哦~");
        }
        return new ArrayList<JsonObject>(byShop.values());
    }

    static double total(List<JsonObject> blocks) {
        double total = 0;
        for (JsonObject b : blocks) {
            total += b.get("total_cny").getAsDouble() + b.get("freight").getAsDouble();
        }
        return total;
    }

    /** The order confirmation: {result, list:[Go_Pay_list], total_cny (goods and freight of every shop)}. */
    static Object goPay(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> blocks;
        try {
            blocks = blocks(p);
        } catch (IllegalStateException e) {
            return error(e.getMessage());
        }
        JsonObject o = Backend.result(1);
        o.add("list", Backend.GSON.toJsonTree(blocks));
        o.addProperty("total_cny", money(total(blocks)));
        return o;
    }

    /** Submits the checkout: one unpaid order (condition 0) per shop, to the chosen address of the user. */
    static Object addOrder(Map<String, String> p, Map<String, File> f) {
        List<JsonObject> blocks;
        try {
            blocks = blocks(p);
        } catch (IllegalStateException e) {
            return error(e.getMessage());
        }
        String uid = p.get("uid");
        JsonObject address = Backend.find("addresses", "id", p.get("address_id"));
        if (address == null || !address.get("uid").getAsString().equals(uid)) {
            return error("请选择收货地址");
        }
        boolean group = "1".equals(p.get("good_type"));
        JsonArray sns = new JsonArray();
        for (JsonObject b : blocks) {
            int id = Backend.nextId("orders");
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            // fits a Java int: the order screens pass it on as an int extra
            order.addProperty("order_sn", String.valueOf(100000000 + id));
            order.addProperty("uid", Integer.parseInt(uid));
            order.addProperty("shop_id", b.get("shopid").getAsInt());
            order.addProperty("shop_name", b.get("shop_name").getAsString());
            order.addProperty("condition", 0);
            order.addProperty("payment_method", 0);
            order.addProperty("pt", group ? 1 : 0);
            order.addProperty("create_time", System.currentTimeMillis() / 1000);
            JsonArray goodss = new JsonArray();
            int pieces = 0;
            for (JsonElement e : b.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("h_id", g.get("good_id").getAsInt());
                line.addProperty("h_imgurl", g.get("imgsrc").getAsString());
                line.addProperty("h_name", g.get("h_name").getAsString());
                line.addProperty("h_price", g.get("h_price").getAsString());
                line.addProperty("h_count", g.get("good_num").getAsString());
                goodss.add(line);
                pieces += g.get("good_num").getAsInt();
                if (!group && (p.get("good_count") == null || p.get("good_count").isEmpty())) {
                    // checked out from the cart: the line leaves the cart
                    Backend.table("carts").remove(cartLine(uid, g.get("good_id").getAsString()));
                }
            }
            order.add("goodss", goodss);
            order.addProperty("total_count", String.valueOf(pieces));
            order.addProperty("good_total_cny", b.get("total_cny").getAsString());
            order.addProperty("freight", b.get("freight").getAsString());
            order.addProperty("total_cny", money(b.get("total_cny").getAsDouble() + b.get("freight").getAsDouble()));
            order.addProperty("address_id", address.get("id").getAsInt());
            order.addProperty("r_name", address.get("u_name").getAsString());
            order.addProperty("r_phone", address.get("phone").getAsString());
            order.addProperty("r_pos", region(address, "province") + region(address, "city") + region(address, "area")
                    + address.get("address").getAsString());
            order.addProperty("province", address.get("province").getAsInt());
            order.addProperty("city", address.get("city").getAsInt());
            order.addProperty("area", address.get("area").getAsInt());
            Backend.table("orders").add(order);
            sns.add(order.get("order_sn"));
        }
        JsonObject o = Backend.result(1);
        o.add("order_sn", sns);
        o.addProperty("total_cny", money(total(blocks)));
        return o;
    }

    // ---- addresses ----

    /** The name of the address's province, city or area, from the regions table (the app's region list). */
    static String region(JsonObject address, String field) {
        return Backend.find("regions", "code", address.get(field).getAsString()).get("name").getAsString();
    }

    static Object addressList(Map<String, String> p, Map<String, File> f) {
        JsonObject o = Backend.result(1);
        o.add("address", Backend.GSON.toJsonTree(Backend.page(Backend.where("addresses", "uid", p.get("uid")),
                p.get("n"), p.get("per"))));
        return o;
    }

    /** Writes the form into the row; the refusal when a field is empty or a region code is not a number. */
    static String fill(JsonObject row, Map<String, String> p) {
        for (String k : new String[]{"u_name", "phone", "province", "city", "area", "address"}) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) {
                return "请填写完整的地址";
            }
        }
        if (!p.get("province").matches("\\d+") || !p.get("city").matches("\\d+") || !p.get("area").matches("\\d+")) {
            return "请选择省市区";
        }
        row.addProperty("u_name", p.get("u_name").trim());
        row.addProperty("phone", p.get("phone").trim());
        row.addProperty("province", Integer.parseInt(p.get("province")));
        row.addProperty("city", Integer.parseInt(p.get("city")));
        row.addProperty("area", Integer.parseInt(p.get("area")));
        row.addProperty("address", p.get("address").trim());
        row.addProperty("isdefault", "1".equals(p.get("isdefault")) ? 1 : 0);
        return null;
    }

    /** A new default address takes the mark from the user's other ones. */
    static void keepOneDefault(JsonObject row) {
        if (row.get("isdefault").getAsInt() == 1) {
            for (JsonObject a : Backend.where("addresses", "uid", row.get("uid").getAsString())) {
                if (a != row) {
                    a.addProperty("isdefault", 0);
                }
            }
        }
    }

    static Object saveAddress(Map<String, String> p, Map<String, File> f) {
        if (Backend.find("users", "id", p.get("uid")) == null) {
            return error("请先登录");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", Backend.nextId("addresses"));
        row.addProperty("uid", Integer.parseInt(p.get("uid")));
        String refusal = fill(row, p);
        if (refusal != null) {
            return error(refusal);
        }
        Backend.table("addresses").add(row);
        keepOneDefault(row);
        return Backend.result(1);
    }

    static Object upAddress(Map<String, String> p, Map<String, File> f) {
        JsonObject row = Backend.find("addresses", "id", p.get("id"));
        if (row == null) {
            return error("地址不存在");
        }
        JsonObject edited = new JsonObject();
        String refusal = fill(edited, p);
        if (refusal != null) {
            return error(refusal);
        }
        for (Map.Entry<String, JsonElement> e : edited.entrySet()) {
            row.add(e.getKey(), e.getValue());
        }
        keepOneDefault(row);
        return Backend.result(1);
    }

    static Object deleteAddress(Map<String, String> p, Map<String, File> f) {
        JsonObject row = Backend.find("addresses", "id", p.get("id"));
        if (row == null) {
            return error("地址不存在");
        }
        Backend.table("addresses").remove(row);
        return Backend.result(1);
    }
}
