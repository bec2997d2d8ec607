/*
 * Replacement of the app's backend: home, products, seckill, comments, shops, favourites,
 * cart and order endpoints of backend.BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Db.*;

final class ShopRoutes {
    private ShopRoutes() { }

    static JsonObject user(Db db, Req r) {
        JsonObject u = db.userOrNull(r);
        if (u == null && r.has("userId")) u = db.user(r.str("userId"));
        return u;
    }

    static JsonObject home(Db db, JsonObject school, JsonObject u, Req r) {
        JsonObject h = new JsonObject();
        JsonArray schools = new JsonArray();
        if (school == null) {
            for (String k : new String[]{"secKillLsit", "newUser", "discountList", "shop", "spc", "topic"}) h.add(k, new JsonArray());
            h.add("school", schools);
            return h;
        }
        schools.add(school);
        h.add("school", schools);
        String sid = s(school, "id");
        int newNum = (int) r.lng("newUserNun", 3), spcNum = (int) r.lng("spcltypeLimitNun", 3);
        h.add("secKillLsit", arr(seckills(db, sid, u)));
        List<JsonObject> newer = db.productsOf(p -> eq(p, "schoolid", sid) && has(p, "productNewerPrice"));
        h.add("newUser", arr(newer.stream().limit(newNum).map(p -> db.productView(p, u)).collect(Collectors.toList())));
        h.add("discountList", arr(db.where("spcs", x -> eq(x, "kind", "discount") && eq(x, "schollId", sid))
                .stream().map(x -> db.spcWithProducts(x, u, Integer.MAX_VALUE)).collect(Collectors.toList())));
        List<JsonObject> shops = db.where("shops", x -> eq(x, "schoolid", sid));
        shops.sort(Comparator.comparing((JsonObject x) -> d(x, "level")).reversed());
        h.add("shop", arr(shops.stream().map(x -> db.shopView(x, u)).collect(Collectors.toList())));
        h.add("spc", arr(db.where("spcs", x -> eq(x, "kind", "spc") && eq(x, "schollId", sid))
                .stream().map(x -> db.spcWithProducts(x, u, spcNum)).collect(Collectors.toList())));
        JsonArray topics = new JsonArray();
        for (JsonObject t : db.where("topics", x -> eq(x, "schoolId", sid))) {
            JsonObject v = copy(t);
            v.remove("productIds");
            JsonArray list = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("productIds")) {
                JsonObject p = db.find("products", "id", id.getAsString());
                if (p != null && db.onShelf(p)) list.add(db.productView(p, u));
            }
            v.add("busProductVoList", list);
            topics.add(v);
        }
        h.add("topic", topics);
        return h;
    }

    static List<JsonObject> seckills(Db db, String schoolId, JsonObject u) {
        LocalDateTime n = LocalDateTime.now();
        List<JsonObject> l = db.where("spcs", x -> eq(x, "kind", "seckill") && (schoolId == null || eq(x, "schollId", schoolId))
                && (time(s(x, "extends2")) == null || time(s(x, "extends2")).isAfter(n)));
        l.sort(Comparator.comparing(x -> s(x, "extends1")));
        return l.stream().map(x -> db.spcWithProducts(x, u, Integer.MAX_VALUE)).collect(Collectors.toList());
    }

    static JsonObject shopOpen(Db db, Object shopId) {
        JsonObject shop = db.get("shops", "id", shopId, "店铺");
        if (l(shop, "shopstatus") != 0) throw new ApiError(500, "该店铺已歇业");
        return shop;
    }

    /** StoreCartVo of one shop with the given lines. */
    static JsonObject storeCart(Db db, JsonObject shop, List<JsonObject> lines, JsonObject u) {
        JsonArray vos = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            JsonObject p = db.find("products", "id", s(line, "productId"));
            BigDecimal cur = db.price(p, u);
            total = total.add(cur.multiply(BigDecimal.valueOf(l(line, "num"))));
            JsonObject spc = db.spc(s(p, "spcltypeid"));
            vos.add(obj("id", l(line, "id"), "num", l(line, "num"), "busProductEntity", db.productView(p, u),
                    "busProductSpcltypeEntity", spc == null ? null : db.spcBean(spc),
                    "busShopInfoEntity", obj("id", l(shop, "id"), "shopname", s(shop, "shopname")),
                    "curPrice", money(cur), "addcarprice", s(line, "addcarprice"), "spclTypeBuyNums", bought(db, u, p),
                    "userid", s(u, "userid"), "usertype", 21, "createtime", s(line, "createtime"), "lasttime", s(line, "lasttime"), "enable", true));
        }
        return obj("shopInfoVo", db.shopView(shop, u), "totalPrice", money(total), "shopTypeAsService", shop.has("serviceShop") && shop.get("serviceShop").getAsBoolean(), "cartVos", vos);
    }

    /** Units of p the user bought inside p's current special session. */
    static long bought(Db db, JsonObject u, JsonObject p) {
        long n = 0;
        for (JsonObject o : db.where("orders", o -> eq(o, "userid", s(u, "userid")) && l(o, "orderCycStatus") != 5 && l(o, "orderCycStatus") != 6))
            for (JsonElement e : o.getAsJsonArray("centreOrderProductEntities")) {
                JsonObject line = e.getAsJsonObject();
                if (eq(line, "productId", s(p, "id")) && has(line, "extend1") && eq(line, "extend1", s(p, "spcltypeid"))) n += l(line, "productNum");
            }
        return n;
    }

    static List<JsonObject> myLines(Db db, JsonObject u) { return db.where("cart", c -> eq(c, "userid", s(u, "userid"))); }

    /** Validates cart lines for an order; 100008 when one is gone or no longer buyable. */
    static List<JsonObject> orderLines(Db db, JsonObject u, Req r) {
        List<String> ids = r.list("carIds");
        if (ids.isEmpty()) throw new ApiError(500, "请选择商品");
        List<JsonObject> lines = new ArrayList<>();
        String shopId = null;
        for (String id : ids) {
            JsonObject line = db.find("cart", "id", id);
            if (line == null || !eq(line, "userid", s(u, "userid"))) throw new ApiError(100008, "购物车已变化，请重新选择");
            JsonObject p = db.find("products", "id", s(line, "productId"));
            if (p == null || !db.onShelf(p)) throw new ApiError(100008, "商品已下架");
            if (shopId != null && !shopId.equals(s(line, "shopId"))) throw new ApiError(500, "请按店铺分别下单");
            shopId = s(line, "shopId");
            checkStock(db, u, p, l(line, "num"));
            lines.add(line);
        }
        return lines;
    }

    static void checkStock(Db db, JsonObject u, JsonObject p, long num) {
        JsonObject spc = db.spc(s(p, "spcltypeid"));
        if (db.secondKill(spc) && !db.spcActive(spc)) throw new ApiError(500, s(p, "productName") + " 秒杀尚未开始");
        if (spc != null && db.spcActive(spc) && has(p, "extend2")) {
            if (l(p, "extend2") < num) throw new ApiError(500, s(p, "productName") + " 已抢光");
            if (l(spc, "extends3") > 0 && bought(db, u, p) + num > l(spc, "extends3"))
                throw new ApiError(500, s(p, "productName") + " 每人限购 " + l(spc, "extends3") + " 件");
        }
        if (has(p, "productSum") && l(p, "productSum") >= 0 && l(p, "productSum") < num) throw new ApiError(500, s(p, "productName") + " 库存不足");
    }

    static JsonObject placeOrder(Db db, JsonObject u, Req r, boolean service) {
        List<JsonObject> lines = orderLines(db, u, r);
        JsonObject shop = shopOpen(db, s(lines.get(0), "shopId"));
        boolean isService = shop.has("serviceShop") && shop.get("serviceShop").getAsBoolean();
        if (service != isService) throw new ApiError(500, service ? "该店铺不是服务类店铺" : "服务类店铺请使用服务下单");
        JsonObject o = obj("id", db.id(), "ordercode", db.code("DD"), "userid", l(u, "userid"), "orderCycStatus", 0, "realstatus", 1,
                "ordertype", service ? 1 : 0, "createtime", now(), "placeOrderTime", now(), "extend3", s(shop, "id"), "remark", r.str("remark"),
                "loseOrderTime", fmt(LocalDateTime.now().plusMinutes(Long.parseLong(db.config("CONFIG_ORDER_CANCEL_MIN", "15")))));
        BigDecimal market = BigDecimal.ZERO, lunch = BigDecimal.ZERO, their = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        List<String> pics = new ArrayList<>();
        boolean usedNewer = false;
        for (JsonObject line : lines) {
            JsonObject p = db.find("products", "id", s(line, "productId"));
            BigDecimal num = BigDecimal.valueOf(l(line, "num")), price = db.price(p, u);
            JsonObject spc = db.spc(s(p, "spcltypeid"));
            boolean inSpc = spc != null && db.spcActive(spc);
            usedNewer |= !(inSpc || db.secondKill(spc)) && d(p, "productNewerPrice").signum() > 0 && l(u, "newer") == 1;
            market = market.add(d(p, "productMarketPrice").multiply(num));
            lunch = lunch.add(d(p, "lunchBoxFees").multiply(num));
            their = their.add(price.multiply(num));
            String img = s(p, "productImgs") == null ? "" : s(p, "productImgs").split(",")[0];
            pics.add(img);
            items.add(obj("id", db.id(), "orderNo", s(o, "ordercode"), "productId", s(p, "id"), "productCode", s(p, "productcode"),
                    "productName", s(p, "productName"), "productPicture", s(p, "productImgs"), "productNum", num.intValue(),
                    "productMarketPrice", money(d(p, "productMarketPrice")), "productTheirPrice", money(price),
                    "productMarketSumMoney", money(d(p, "productMarketPrice").multiply(num)), "productTheirSumMoney", money(price.multiply(num)),
                    "lunchBoxFeesPrice", money(d(p, "lunchBoxFees")), "createtime", now(), "extend1", inSpc ? s(spc, "id") : null));
            if (has(p, "productSum") && l(p, "productSum") >= 0) p.addProperty("productSum", l(p, "productSum") - num.longValue());
            if (inSpc && has(p, "extend2")) p.addProperty("extend2", l(p, "extend2") - num.longValue());
            p.addProperty("monthNum", l(p, "monthNum") + num.longValue());
        }
        BigDecimal origin = market.add(lunch), fee = BigDecimal.ZERO;
        if (!service) {
            String type = r.str("distributionType", "10003");
            if ("10000".equals(type)) fee = d(shop, "sendOutHostelMoney");
            else if ("10001".equals(type) || "10004".equals(type)) fee = d(shop, "sendOutFloorMoney");
            else if (!"10003".equals(type)) throw new ApiError(500, "配送方式错误");
            o.addProperty("sendOrderType", type);
            o.addProperty("sendOrderTime", r.str("sendOrderTime", now()));
            if (!"10003".equals(type) || r.has("addressId")) {
                JsonObject a = db.get("addresses", "id", r.need("addressId"), "收货地址");
                if (!eq(a, "userid", s(u, "userid"))) throw new ApiError(500, "收货地址不存在");
                o.addProperty("joinProductUsername", s(a, "consigneeName"));
                o.addProperty("joinProductMobile", s(a, "mobile"));
                String addr = String.join(" ", nz(s(a, "remarks")), nz(s(a, "remarksFloorNum")), nz(s(a, "detailAddress"))).trim();
                o.addProperty("joinProductAddress", addr);
                o.addProperty("sendProductAddress", addr);
                o.addProperty("extend4", s(a, "remarksFloorNumId"));
                JsonObject school = db.find("schools", "id", s(a, "remarks1"));
                if (school != null) o.addProperty("extend13", s(school, "lat") + "," + s(school, "lng"));
            }
        }
        BigDecimal deduction = BigDecimal.ZERO;
        if (r.bool("userScore")) {
            deduction = origin.multiply(new BigDecimal(db.config("CONFIG_MONEY_SCORE_ORDER_RATE", "0"))).min(d(u, "extends2"));
            deduction = deduction.setScale(2, java.math.RoundingMode.DOWN);
        }
        setMoney(o, "orderSumMoney", origin.add(fee));
        setMoney(o, "userPayMoney", origin.subtract(deduction).add(fee));
        setMoney(o, "orderRelieveMoney", deduction);
        setMoney(o, "sendMoney", fee);
        setMoney(o, "lunchBoxFeesCount", lunch);
        setMoney(o, "extend5", market.subtract(their).max(BigDecimal.ZERO));
        o.addProperty("productPictures", String.join(",", pics));
        o.add("centreOrderProductEntities", items);
        db.t("orders").add(o);
        db.t("cart").removeAll(lines);
        if (usedNewer) u.addProperty("newer", 0);
        db.message(s(u, "userid"), 10003, "订单已提交", "订单 " + s(o, "ordercode") + " 已提交，请尽快付款", s(o, "ordercode"), null);
        return db.orderView(o, u);
    }

    static String nz(String v) { return v == null ? "" : v; }

    static JsonObject myOrder(Db db, JsonObject u, String codeOrId) {
        JsonObject o = db.order(codeOrId);
        if (o == null || !eq(o, "userid", s(u, "userid"))) throw new ApiError(500, "订单不存在");
        return o;
    }

    /** Balance payment of an order: points deduction, balance debit, 0 -> 1 (service 0 -> 3). */
    static void pay(Db db, JsonObject u, JsonObject o) {
        if (l(o, "orderCycStatus") == 5) throw new ApiError(500, "订单已关闭");
        if (l(o, "orderCycStatus") != 0) throw new ApiError(500, "订单已支付");
        BigDecimal amount = d(o, "userPayMoney"), ded = d(o, "orderRelieveMoney");
        if (d(u, "remaindermoney").compareTo(amount) < 0) throw new ApiError(100002, "余额不足，请先充值");
        if (d(u, "extends2").compareTo(ded) < 0) throw new ApiError(500, "抵扣金不足，请重新下单");
        if (ded.signum() > 0) db.book(u, "MALL", false, true, ded, "订单抵扣", s(o, "ordercode"), null, null);
        db.book(u, "MALL", false, false, amount, "商城购物", s(o, "ordercode"), null, null);
        o.addProperty("orderCycStatus", 1);
        o.addProperty("userPayTime", now());
        o.addProperty("payType", 3);
        o.addProperty("refundsLastDateTime", fmt(LocalDateTime.now().plusMinutes(Long.parseLong(db.config("CONFIG_ORDER_REFUND_MIN", "10")))));
        db.message(s(u, "userid"), 10003, "支付成功", "订单 " + s(o, "ordercode") + " 已支付 " + money(amount) + " 元", s(o, "ordercode"), null);
        if (l(o, "ordertype") == 1) db.moveOrder(o, 3); // a service order is ready to use / review once paid
        JsonObject inviter = db.user(s(u, "inviter"));
        BigDecimal rate = new BigDecimal(db.config("CONFIG_RECOMMEND_REWARD_RATE", "0"));
        if (inviter != null && rate.signum() > 0) {
            BigDecimal reward = amount.multiply(rate).setScale(2, java.math.RoundingMode.DOWN);
            if (reward.signum() > 0) {
                db.book(inviter, "REBATE", true, true, reward, "推荐奖励", s(o, "ordercode"), null, s(u, "userid"));
                db.message(s(inviter, "userid"), 10002, "推荐奖励", s(u, "username") + " 消费，您获得 " + money(reward) + " 元抵扣金", s(o, "ordercode"), s(u, "userid"));
            }
        }
    }

    static void register(BackendServer s) {
        Db db = s.db;

        // ------------------------------------------------------------ home and products
        s.routes.put("product/shouYe", r -> {
            List<JsonObject> schools = new ArrayList<>(db.t("schools"));
            if (r.has("lat") && r.has("lng")) {
                double lat = Double.parseDouble(r.str("lat")), lng = Double.parseDouble(r.str("lng"));
                schools.sort(Comparator.comparingDouble(x -> UserRoutes.dist(x, lat, lng)));
            }
            return home(db, schools.isEmpty() ? null : schools.get(0), db.userOrNull(r), r);
        });
        s.routes.put("product/shouYeBySchool", r -> home(db, db.get("schools", "id", r.need("schoolId"), "学校"), db.userOrNull(r), r));
        s.routes.put("product/productsByShopId", r -> {
            JsonObject u = user(db, r), shop = db.get("shops", "id", r.need("shopId"), "店铺");
            List<JsonObject> types = db.where("productTypes", t -> eq(t, "shopId", s(shop, "id")));
            List<String> order = types.stream().map(t -> s(t, "id")).collect(Collectors.toList());
            List<JsonObject> ps = db.productsOf(p -> eq(p, "shopid", s(shop, "id")));
            ps.sort(Comparator.comparingInt(p -> order.indexOf(s(p, "typeid"))));
            JsonObject v = db.shopView(shop, u);
            v.add("busProductVoList", arr(r.page(ps).stream().map(p -> db.productView(p, u)).collect(Collectors.toList())));
            v.add("busProductTypeEntities", arr(types));
            return v;
        });
        s.routes.put("product/spcltProductList", r -> {
            JsonObject u = user(db, r);
            long type = r.lng("type", 0), id = r.lng("spcltypeid", 0);
            String name = r.str("productName", "").trim();
            JsonObject topic = db.find("topics", "id", id);
            List<JsonObject> l = db.productsOf(p -> {
                if (r.has("schoolId") && !eq(p, "schoolid", r.str("schoolId"))) return false;
                if (type == 2) return s(p, "productName").contains(name) || nz(s(p, "productIntroduce")).contains(name);
                if (type == 3) return has(p, "productNewerPrice"); // 新人专享: a session without id
                if (id == 0) return type == 0 ? has(p, "productNewerPrice") : !has(p, "spcltypeid");
                if (db.spc(id) == null && topic != null) {
                    for (JsonElement e : topic.getAsJsonArray("productIds")) if (e.getAsString().equals(s(p, "id"))) return true;
                    return false;
                }
                return eq(p, "spcltypeid", id);
            });
            return arr(r.page(l).stream().map(p -> db.productView(p, u)).collect(Collectors.toList()));
        });
        s.routes.put("product/productInfo", r -> db.productView(db.get("products", "id", r.need("productId"), "商品"), user(db, r)));
        s.routes.put("product/viewInfoList", r -> {
            List<JsonObject> l = db.where("comments", c -> eq(c, "productcode", r.need("id")));
            l.sort(Comparator.comparing((JsonObject c) -> s(c, "contenttime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.page(l)) {
                JsonObject v = copy(c), who = db.user(s(c, "userid"));
                if (who != null) {
                    v.addProperty("username", s(who, "username"));
                    v.addProperty("userPhoto", s(who, "headportraitimg"));
                }
                out.add(v);
            }
            return arr(out);
        });
        s.routes.put("product/viewSave", r -> {
            JsonObject u = db.userOf(r), o = myOrder(db, u, r.need("ordercode"));
            if (l(o, "orderCycStatus") != 3) throw new ApiError(500, "该订单不能评价");
            String[] keys = {"levelPrice", "levelQuailty", "levelHeathy", "levelSend1", "levelSend2", "levelSend3"};
            float sum = 0;
            int n = 0;
            for (String k : keys) if (r.has(k)) { sum += Float.parseFloat(r.str(k)); n++; }
            float level = n == 0 ? 5 : Math.round(sum / n * 10) / 10f;
            for (JsonElement e : o.getAsJsonArray("centreOrderProductEntities")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject c = obj("id", db.id(), "productcode", s(line, "productCode"), "productId", s(line, "productId"), "ordercode", s(o, "ordercode"),
                        "userid", s(u, "userid"), "username", s(u, "username"), "userPhoto", s(u, "headportraitimg"), "level", level,
                        "content", r.str("content", ""), "contentImg", r.has("contentImgs") ? r.str("contentImgs") : null, "contenttime", now());
                for (String k : keys) if (r.has(k)) c.addProperty(k, Float.parseFloat(r.str(k)));
                db.t("comments").add(c);
            }
            o.addProperty("orderCycStatus", 4);
            return "评价成功";
        });

        // ------------------------------------------------------------ seckill
        s.routes.put("seckill/seckillList", r -> arr(seckills(db, r.str("schoolId"), db.userOrNull(r))));
        s.routes.put("seckill/remindAdd", r -> {
            JsonObject u = db.userOf(r), p = db.get("products", "id", r.need("productId"), "商品");
            if (!db.reminded(u, p)) db.t("reminders").add(obj("id", db.id(), "userid", s(u, "userid"), "productId", s(p, "id"), "spclId", r.str("spclId")));
            return "设置提醒成功";
        });
        s.routes.put("seckill/remindRemove", r -> {
            JsonObject u = db.userOf(r);
            db.t("reminders").removeIf(x -> eq(x, "userid", s(u, "userid")) && eq(x, "productId", r.str("productId")));
            return "已取消提醒";
        });

        // ------------------------------------------------------------ shops
        s.routes.put("shop/shopList", r -> {
            JsonObject u = db.userOrNull(r);
            List<JsonObject> l = db.where("shops", x -> {
                if (r.has("shopname") && !s(x, "shopname").contains(r.str("shopname").trim())) return false;
                if (r.has("schoolId") && !eq(x, "schoolid", r.str("schoolId"))) return false;
                if (r.has("shoptype")) {
                    boolean category = db.find("shopTypes", "shopTypeId", r.str("shoptype")) != null;
                    if (!eq(x, category ? "shopTypeId" : "shoptype", r.str("shoptype"))) return false;
                }
                return !"1".equals(r.str("pay")) || has(x, "qrCode");
            });
            if ("sales".equals(r.str("sort"))) l.sort(Comparator.comparingLong(x -> -l(db.shopView(x, u), "inShopTodayNum")));
            else if ("distance".equals(r.str("sort")) && r.has("lat") && r.has("lng")) {
                double lat = Double.parseDouble(r.str("lat")), lng = Double.parseDouble(r.str("lng"));
                l.sort(Comparator.comparingDouble(x -> Math.hypot(d(x, "addresslatitude").doubleValue() - lat, d(x, "addresslongitude").doubleValue() - lng)));
            }
            return arr(r.page(l).stream().map(x -> db.shopView(x, u)).collect(Collectors.toList()));
        });
        s.routes.put("shop/shoptypes", r -> arr(db.where("shopTypes", t -> !r.has("schoolId") || !has(t, "schoolId") || eq(t, "schoolId", r.str("schoolId")))));
        s.routes.put("shop/shopInfo", r -> db.shopView(db.get("shops", "id", r.need("shopId"), "店铺"), user(db, r)));
        s.routes.put("shop/shopCollet", r -> {
            JsonObject u = db.userOf(r), shop = db.get("shops", "id", r.need("shopId"), "店铺");
            if (db.collected(u, shop)) {
                db.t("collections").removeIf(c -> eq(c, "userid", s(u, "userid")) && eq(c, "shopId", s(shop, "id")));
                return "已取消收藏";
            }
            db.t("collections").add(obj("userid", s(u, "userid"), "shopId", s(shop, "id"), "createtime", now()));
            return "收藏成功";
        });
        s.routes.put("shop/shopColletInfo", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("collections", c -> eq(c, "userid", s(u, "userid")))) {
                JsonObject shop = db.find("shops", "id", s(c, "shopId"));
                if (shop != null) out.add(db.shopView(shop, u));
            }
            return arr(r.page(out));
        });

        // ------------------------------------------------------------ cart
        s.routes.put("shopcar/addShopCart", r -> {
            JsonObject u = db.userOf(r);
            JsonObject p = db.find("products", "id", r.need("productId"));
            if (p == null || !db.onShelf(p)) throw new ApiError(100008, "商品已下架");
            JsonObject shop = shopOpen(db, s(p, "shopid"));
            long number = r.lng("number", 1);
            JsonObject line = null;
            for (JsonObject c : myLines(db, u)) if (eq(c, "productId", s(p, "id"))) line = c;
            long total = (line == null ? 0 : l(line, "num")) + number;
            if (total <= 0) throw new ApiError(500, "数量错误");
            checkStock(db, u, p, total);
            if (line == null) {
                line = obj("id", db.id(), "userid", s(u, "userid"), "productId", s(p, "id"), "shopId", s(shop, "id"), "num", 0,
                        "createtime", now(), "addcarprice", money(db.price(p, u)));
                db.t("cart").add(line);
            }
            line.addProperty("num", total);
            line.addProperty("lasttime", now());
            List<JsonObject> lines = new ArrayList<>();
            lines.add(line);
            return storeCart(db, shop, lines, u);
        });
        s.routes.put("shopcar/findShopCars", r -> {
            JsonObject u = db.userOf(r);
            db.t("cart").removeIf(c -> eq(c, "userid", s(u, "userid")) && db.find("products", "id", s(c, "productId")) == null);
            Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
            for (JsonObject c : myLines(db, u)) byShop.computeIfAbsent(s(c, "shopId"), k -> new ArrayList<>()).add(c);
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) out.add(storeCart(db, db.find("shops", "id", e.getKey()), e.getValue(), u));
            return arr(r.page(out));
        });
        s.routes.put("shopcar/modifyCart", r -> {
            JsonObject u = db.userOf(r);
            String json = r.need("shopCart");
            if (!json.startsWith("[")) json = Req.decode(json);
            JsonArray items;
            try { items = JsonParser.parseString(json).getAsJsonArray(); } catch (RuntimeException e) { throw new ApiError(500, "参数格式错误 shopCart"); }
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject line = db.find("cart", "id", s(it, "id"));
                if (line == null || !eq(line, "userid", s(u, "userid"))) throw new ApiError(100008, "购物车已变化");
                long num = l(it, "num");
                if (num <= 0) {
                    db.t("cart").remove(line);
                    continue;
                }
                JsonObject p = db.find("products", "id", s(line, "productId"));
                if (p == null) throw new ApiError(100008, "商品已下架");
                if (num > l(line, "num")) checkStock(db, u, p, num);
                line.addProperty("num", num);
                line.addProperty("lasttime", now());
            }
            return "修改成功";
        });
        s.routes.put("shopcar/deleteShopCar", r -> {
            JsonObject u = db.userOf(r);
            List<String> ids = r.list("shopCarIds");
            int n = 0;
            for (String id : ids) {
                JsonObject line = db.find("cart", "id", id);
                if (line != null && eq(line, "userid", s(u, "userid"))) { db.t("cart").remove(line); n++; }
            }
            return "已删除 " + n + " 件商品";
        });

        // ------------------------------------------------------------ orders
        s.routes.put("order/placeOrder", r -> placeOrder(db, db.userOf(r), r, false));
        s.routes.put("orderServe/placeServiceOrder", r -> placeOrder(db, db.userOf(r), r, true));
        s.routes.put("order/cancelOrder", r -> {
            JsonObject u = db.userOf(r), o = myOrder(db, u, r.need("orderNo"));
            if (l(o, "orderCycStatus") != 0) throw new ApiError(500, "只能取消待付款的订单");
            db.closeOrder(o);
            return "订单已取消";
        });
        s.routes.put("order/findOrderByOrderNo", r -> {
            JsonObject u = db.userOf(r);
            return db.orderView(myOrder(db, u, r.need("orderNo")), u);
        });
        s.routes.put("order/findOrderList", r -> {
            JsonObject u = db.userOf(r);
            List<String> states = r.list("orderState");
            List<JsonObject> l = db.where("orders", o -> eq(o, "userid", s(u, "userid")) && l(o, "realstatus") != 3
                    && (states.isEmpty() || states.contains(s(o, "orderCycStatus"))));
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "createtime")).thenComparing(o -> l(o, "id")).reversed());
            return arr(r.page(l).stream().map(o -> db.orderView(o, u)).collect(Collectors.toList()));
        });
        s.routes.put("order/deleteOrderById", r -> {
            JsonObject u = db.userOf(r);
            List<String> ids = r.list("orderId");
            if (ids.isEmpty()) throw new ApiError(500, "缺少参数 orderId");
            List<JsonObject> os = new ArrayList<>();
            for (String id : ids) {
                JsonObject o = myOrder(db, u, id);
                long st = l(o, "orderCycStatus");
                if (st != 3 && st != 4 && st != 5 && st != 6) throw new ApiError(500, "该订单不能删除");
                os.add(o);
            }
            for (JsonObject o : os) o.addProperty("realstatus", 3);
            return "删除成功";
        });
        s.routes.put("order/refund", r -> {
            JsonObject u = db.userOf(r), o = myOrder(db, u, r.need("orderNo"));
            long st = l(o, "orderCycStatus");
            if (st != 1 && st != 11) throw new ApiError(500, "该订单不能退单");
            LocalDateTime last = time(s(o, "refundsLastDateTime"));
            if (last != null && LocalDateTime.now().isAfter(last)) throw new ApiError(500, "已超过可退单时间");
            db.closeOrder(o); // gives the stock back
            o.addProperty("orderCycStatus", 6);
            o.addProperty("extend1", r.str("reason"));
            db.book(u, "REFUND", true, false, d(o, "userPayMoney"), "订单退款", s(o, "ordercode"), null, null);
            if (d(o, "orderRelieveMoney").signum() > 0) db.book(u, "REFUND", true, true, d(o, "orderRelieveMoney"), "退还抵扣金", s(o, "ordercode"), null, null);
            db.t("sendOrders").removeIf(x -> eq(x, "extend2", s(o, "ordercode")) && "90".equals(s(x, "sendorderStatus")));
            db.message(s(u, "userid"), 10003, "退单成功", "订单 " + s(o, "ordercode") + " 已退单，" + s(o, "userPayMoney") + " 元已退回余额", s(o, "ordercode"), null);
            return "退单成功";
        });
    }
}
