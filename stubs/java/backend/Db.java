/*
 * Replacement of the app's backend: the in-memory state of backend.BackendServer, loaded
 * from the class-path seed backend/seed.json, plus the JSON helpers and the views (UserVo,
 * StoreDetailVo, CommodityVo, OrderVo, MyDeliverVo ...) built from that state.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Db {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String root; // http://127.0.0.1:PORT/shop/
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    JsonObject version;
    JsonArray majors;
    final Map<String, String> tokens = new HashMap<>();         // token -> userid
    final Map<String, String> codes = new HashMap<>();          // mobile|type -> sms code
    final Map<String, String> lastCodes = new HashMap<>();      // mobile -> last sms code
    final Map<String, Req.Upload> uploads = new LinkedHashMap<>();
    final AtomicLong ids = new AtomicLong(10000);

    Db(String root) {
        this.root = root;
        InputStream in = Db.class.getClassLoader().getResourceAsStream("backend/seed.json");
        if (in == null) throw new IllegalStateException("backend/seed.json not on the class path");
        String text;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            text = sb.toString().replace("${BASE}", root);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject seed = (JsonObject) resolveTimes(JsonParser.parseString(text));
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("version")) version = e.getValue().getAsJsonObject();
            else if (e.getKey().equals("majors")) majors = e.getValue().getAsJsonArray();
            else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        }
    }

    /** "@now+90" / "@now-30" (minutes) in the seed become time strings. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolveTimes(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@now")) {
            String off = e.getAsString().substring(4);
            return new JsonPrimitive(fmt(LocalDateTime.now().plusMinutes(off.isEmpty() ? 0 : Long.parseLong(off.replace("+", "")))));
        }
        return e;
    }

    // ---------------------------------------------------------------- JSON helpers
    static String nzs(String v) { return v == null ? "" : v; }

    static String now() { return fmt(LocalDateTime.now()); }

    static String fmt(LocalDateTime t) { return t.withNano(0).format(TIME); }

    static LocalDateTime time(String s) {
        try { return s == null || s.length() < 19 ? null : LocalDateTime.parse(s.substring(0, 19), TIME); } catch (Exception e) { return null; }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        try { return v == null || v.isEmpty() ? 0 : new BigDecimal(v).longValue(); } catch (NumberFormatException e) { return 0; }
    }

    static BigDecimal d(JsonObject o, String k) {
        String v = s(o, k);
        try { return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() && !Objects.equals(s(o, k), ""); }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static void setMoney(JsonObject o, String k, BigDecimal v) { o.addProperty(k, money(v)); }

    static boolean eq(JsonObject o, String k, Object v) { return v != null && Objects.equals(s(o, k), String.valueOf(v)); }

    static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strs(List<String> items) {
        JsonArray a = new JsonArray();
        for (String e : items) a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- tables
    List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : t(table)) if (eq(o, key, value)) return o;
        return null;
    }

    JsonObject get(String table, String key, Object value, String what) {
        JsonObject o = find(table, key, value);
        if (o == null) throw new ApiError(500, what + "不存在");
        return o;
    }

    long id() { return ids.incrementAndGet(); }

    String code(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id();
    }

    String config(String code, String def) {
        JsonObject c = find("configs", "code", code);
        return c == null ? def : s(c, "value");
    }

    // ---------------------------------------------------------------- users
    JsonObject user(String userid) { return find("users", "userid", userid); }

    JsonObject userByMobile(String mobile) { return find("users", "mobile", mobile); }

    JsonObject userOf(Req r) {
        String uid = r.token == null ? null : tokens.get(r.token);
        JsonObject u = uid == null ? null : user(uid);
        if (u == null) throw new ApiError(101, "登录已失效，请重新登录");
        return u;
    }

    JsonObject userOrNull(Req r) {
        String uid = r.token == null ? null : tokens.get(r.token);
        return uid == null ? null : user(uid);
    }

    String login(JsonObject u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "userid"));
        if (has(u, "wakeDate")) u.addProperty("wokeAt", now());
        return token;
    }

    JsonObject newUser(String mobile, String password) {
        long id = id();
        JsonObject u = obj("userid", String.valueOf(id), "mobile", mobile, "password", password, "username", mobile,
                "userTypes", "21", "remaindermoney", "0.00", "extends2", "0.00", "usercode", "U" + id, "newer", 1,
                "extends5", "false", "extends7", "false", "createtime", now(), "status", "1", "userLevel", "普通会员", "sendLevel", "");
        t("users").add(u);
        return u;
    }

    static final String[] HIDDEN_USER = {"password", "payPwd", "inviter", "wakeDate"};

    JsonObject userView(JsonObject u) {
        JsonObject v = copy(u);
        for (String k : HIDDEN_USER) v.remove(k);
        v.addProperty("payPassword", has(u, "payPwd") ? Des.sha256(s(u, "payPwd")) : "");
        JsonObject school = find("schools", "id", s(u, "school"));
        JsonObject floor = find("floors", "id", s(u, "studyHotel"));
        v.addProperty("schoolName", school == null ? null : s(school, "name"));
        v.addProperty("studyHotelName", floor == null ? null : s(floor, "name"));
        v.addProperty("recommendcode", s(u, "usercode"));
        v.addProperty("shareUrl", root + "api/share?code=" + s(u, "usercode"));
        v.addProperty("isWaking", isWaking(u) ? "1" : "0");
        return v;
    }

    boolean isWaking(JsonObject u) { return LocalDateTime.now().toLocalDate().toString().equals(s(u, "wakeDate")); }

    JsonObject userBrief(JsonObject u) {
        if (u == null) return null;
        return obj("userid", s(u, "userid"), "username", s(u, "username"), "mobile", s(u, "mobile"),
                "headportraitimg", s(u, "headportraitimg"), "userTypes", s(u, "userTypes"), "createtime", s(u, "createtime"));
    }

    boolean teamMember(JsonObject u) {
        String t = s(u, "userTypes");
        return "22".equals(t) || "23".equals(t) || "24".equals(t) || "26".equals(t);
    }

    // ---------------------------------------------------------------- wallet
    /**
     * Books one wallet entry for u and moves the balance (points == false) or the points.
     * income false debits and fails with 100002 when the balance is short.
     */
    JsonObject book(JsonObject u, String ieCode, boolean income, boolean points, BigDecimal amount, String title,
                    String orderCode, String sendOrderCode, String relUser) {
        String field = points ? "extends2" : "remaindermoney";
        String balStart = money(d(u, "remaindermoney")), ptsStart = money(d(u, "extends2"));
        BigDecimal start = d(u, field), end = income ? start.add(amount) : start.subtract(amount);
        if (end.signum() < 0) {
            if (points) throw new ApiError(500, "抵扣金不足");
            throw new ApiError(100002, "余额不足，请先充值");
        }
        setMoney(u, field, end);
        JsonObject e = obj("id", String.valueOf(id()), "userid", s(u, "userid"), "ieCode", ieCode, "ieType", income ? "1" : "2",
                "iePayType", points ? "2" : "1", "iePaymoneyType", "4", "payRmb", money(amount),
                "payIntegral", points ? money(amount) : "0.00", "payBalance", points ? "0.00" : money(amount),
                "payStartBalance", balStart, "payEndBalance", money(d(u, "remaindermoney")),
                "payStartIntegral", ptsStart, "payEndIntegral", money(d(u, "extends2")), "ieStatus", "1",
                "usertype", s(u, "userTypes"), "title", title, "remark", title,
                "liushui", code("LS"), "orderCode", orderCode, "sendOrderCode", sendOrderCode, "relationPersonUserId", relUser,
                "createtime", now());
        t("wallet").add(e);
        return e;
    }

    void message(String userid, int type, String title, String content, String ordercode, String modifyuser) {
        t("messages").add(obj("messageid", id(), "userid", userid, "messagetype", type, "messagetitle", title, "subheading", content,
                "messagecontent", content, "status", 0, "createtime", now(), "ordercode", ordercode, "modifyuser", modifyuser));
    }

    // ---------------------------------------------------------------- shops and products
    boolean collected(JsonObject u, JsonObject shop) {
        return u != null && !where("collections", c -> eq(c, "userid", s(u, "userid")) && eq(c, "shopId", s(shop, "id"))).isEmpty();
    }

    JsonObject shopView(JsonObject shop, JsonObject u) {
        JsonObject v = copy(shop);
        v.addProperty("house", collected(u, shop) ? 1 : 0);
        if (!has(v, "startSendMoney")) v.addProperty("startSendMoney", "0");
        if (!has(v, "extend3")) v.addProperty("extend3", "30");
        long sold = where("orders", o -> eq(o, "extend3", s(shop, "id")) && isPaidState(o)).size();
        v.addProperty("inShopTodayNum", l(shop, "inShopTodayNum") + sold);
        v.addProperty("productNum", where("products", p -> eq(p, "shopid", s(shop, "id"))).size());
        return v;
    }

    static boolean isPaidState(JsonObject o) {
        long st = l(o, "orderCycStatus");
        return st != 0 && st != 5 && st != 6;
    }

    JsonObject spc(Object id) { return find("spcs", "id", id); }

    /** Inside the special's window (both bounds strict, both needed), as the app checks it. */
    boolean spcActive(JsonObject spc) {
        if (spc == null) return false;
        LocalDateTime a = time(s(spc, "extends1")), b = time(s(spc, "extends2")), n = LocalDateTime.now();
        return a != null && b != null && n.isAfter(a) && n.isBefore(b);
    }

    /** A seckill (typeTab 0) that has not ended: the app shows its price even before the start. */
    boolean secondKill(JsonObject spc) {
        LocalDateTime b = spc == null ? null : time(s(spc, "extends2"));
        return spc != null && l(spc, "typeTab") == 0 && b != null && LocalDateTime.now().isBefore(b);
    }

    BigDecimal spcPrice(JsonObject p, JsonObject spc) {
        if (d(p, "secKillPrice").signum() > 0) return d(p, "secKillPrice");
        if (l(spc, "typeTab") == 0) return d(spc, "typeMoney");
        return d(p, "productMarketPrice").multiply(has(spc, "typeMoneyRate") ? d(spc, "typeMoneyRate") : BigDecimal.ONE);
    }

    /** The unit price as CommodityVo.getProductTheirPrice works it out (newcomer price only for new users). */
    BigDecimal price(JsonObject p, JsonObject u) {
        JsonObject spc = spc(s(p, "spcltypeid"));
        if (spc != null && (secondKill(spc) || spcActive(spc))) return spcPrice(p, spc).setScale(2, RoundingMode.HALF_UP);
        if (d(p, "productNewerPrice").signum() > 0 && u != null && l(u, "newer") == 1) return d(p, "productNewerPrice");
        return d(p, "productTheirPrice");
    }

    JsonObject spcBean(JsonObject spc) {
        JsonObject v = copy(spc);
        v.remove("kind");
        return v;
    }

    boolean reminded(JsonObject u, JsonObject p) {
        return u != null && !where("reminders", x -> eq(x, "userid", s(u, "userid")) && eq(x, "productId", s(p, "id"))).isEmpty();
    }

    JsonObject productView(JsonObject p, JsonObject u) {
        JsonObject v = copy(p);
        String imgs = s(p, "productImgs");
        v.addProperty("productImgFirst", imgs == null ? "" : imgs.split(",")[0]);
        JsonObject type = find("productTypes", "id", s(p, "typeid"));
        v.addProperty("typename", type == null ? "" : s(type, "typename"));
        JsonObject spc = spc(s(p, "spcltypeid"));
        v.add("busProductSpcltypeEntity", spc == null ? null : spcBean(spc));
        if (spc != null) v.addProperty("spcltypename", s(spc, "typename"));
        v.addProperty("commentNumber", where("comments", c -> eq(c, "productcode", s(p, "productcode"))).size());
        v.addProperty("flag", reminded(u, p) ? 0 : 1);
        v.addProperty("shareUrl", root + "api/share?product=" + s(p, "id"));
        if (!has(v, "productSum")) v.addProperty("productSum", -1);
        if (!has(p, "extend2")) { // special stock: the app reads extend2 == 0 in an active window as sold out
            long left = l(v, "productSum") < 0 ? 9999 : l(v, "productSum");
            v.addProperty("extend1", left);
            v.addProperty("extend2", left);
        }
        return v;
    }

    boolean onShelf(JsonObject p) { return !has(p, "productStatus") || l(p, "productStatus") == 2; }

    List<JsonObject> productsOf(Predicate<JsonObject> p) { return where("products", x -> onShelf(x) && p.test(x)); }

    JsonObject spcWithProducts(JsonObject spc, JsonObject u, int limit) {
        JsonObject v = spcBean(spc);
        JsonArray list = new JsonArray();
        for (JsonObject p : productsOf(x -> eq(x, "spcltypeid", s(spc, "id")))) if (list.size() < limit) list.add(productView(p, u));
        v.add("busProductEntityList", list);
        return v;
    }

    // ---------------------------------------------------------------- orders
    void expireOrders() {
        LocalDateTime n = LocalDateTime.now();
        for (JsonObject o : t("orders")) {
            LocalDateTime lose = time(s(o, "loseOrderTime"));
            if (l(o, "orderCycStatus") == 0 && lose != null && n.isAfter(lose)) closeOrder(o);
        }
        for (JsonObject r : t("recharges")) {
            LocalDateTime lose = time(s(r, "loseOrderTime"));
            if ("0".equals(s(r, "state")) && lose != null && n.isAfter(lose)) r.addProperty("state", "5");
        }
    }

    /** 0 -> 5, giving the stock back. */
    void closeOrder(JsonObject o) {
        o.addProperty("orderCycStatus", 5);
        for (JsonElement e : o.getAsJsonArray("centreOrderProductEntities")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = find("products", "id", s(line, "productId"));
            if (p == null) continue;
            int n = (int) l(line, "productNum");
            if (l(p, "productSum") >= 0 && has(p, "productSum")) p.addProperty("productSum", l(p, "productSum") + n);
            if (has(line, "extend1") && has(p, "extend2")) p.addProperty("extend2", l(p, "extend2") + n);
        }
    }

    JsonObject order(String codeOrId) {
        JsonObject o = find("orders", "ordercode", codeOrId);
        return o != null ? o : find("orders", "id", codeOrId);
    }

    JsonObject orderView(JsonObject o, JsonObject u) {
        JsonObject v = copy(o);
        JsonObject shop = find("shops", "id", s(o, "extend3"));
        v.add("shopInfoEntity", shop == null ? null : shopView(shop, u));
        List<JsonObject> sends = where("sendOrders", x -> eq(x, "extend2", s(o, "ordercode")));
        if (!sends.isEmpty()) {
            JsonArray a = new JsonArray();
            for (JsonObject x : sends) a.add(sendView(x, false));
            v.add("bssSendorderEntities", a);
        }
        return v;
    }

    /** Merchant steps on a paid order: 1 -> 11 -> 2/12/13 -> 3 (service orders 1 -> 3). */
    void moveOrder(JsonObject o, int state) {
        int cur = (int) l(o, "orderCycStatus");
        boolean ok = (cur == 1 && (state == 11 || state == 3 && l(o, "ordertype") == 1))
                || (cur == 11 && (state == 2 || state == 12 || state == 13))
                || ((cur == 2 || cur == 12 || cur == 13 || cur == 11) && state == 3);
        if (!ok) throw new ApiError(500, "订单状态 " + cur + " 不能变为 " + state);
        o.addProperty("orderCycStatus", state);
        if (state == 11) o.addProperty("takingOrderTime", now());
        if (state == 3) {
            o.addProperty("sendOrderActualTime", now());
            JsonObject u = user(s(o, "userid"));
            BigDecimal back = d(o, "extend5");
            if (u != null && back.signum() > 0) {
                book(u, "REBATE", true, true, back, "订单返现", s(o, "ordercode"), null, null);
                message(s(u, "userid"), 10002, "抵扣金到账", "订单 " + s(o, "ordercode") + " 返现 " + money(back) + " 元抵扣金", s(o, "ordercode"), s(u, "userid"));
            }
        }
        message(s(o, "userid"), 10003, "订单状态更新", "您的订单 " + s(o, "ordercode") + " " + stateName(state), s(o, "ordercode"), null);
    }

    static String stateName(int st) {
        switch (st) {
            case 0: return "待付款";
            case 1: return "待接单";
            case 11: return "商家已接单";
            case 2: case 12: case 13: return "配送中";
            case 3: return "待评价";
            case 4: return "交易成功";
            case 5: return "交易关闭";
            case 6: return "已退单";
            default: return String.valueOf(st);
        }
    }

    // ---------------------------------------------------------------- delivery (send orders)
    JsonObject send(String code) { return find("sendOrders", "sendOrdercode", code); }

    JsonObject sendView(JsonObject x, boolean deep) {
        JsonObject v = copy(x);
        String status = s(x, "sendorderStatus");
        boolean canForward = "92".equals(status) && !has(x, "sonSendOrderCode") && !has(x, "extend2");
        v.addProperty("isForward", canForward ? "true" : "false");
        v.add("userEntity", userBrief(user(s(x, "userid"))));
        v.addProperty("sendNumber", has(x, "extend2") ? "0" : String.valueOf(l(x, "productNumber")));
        v.addProperty("publishPersonRealstatus", x.has("publisherDeleted") ? "1" : "0");
        v.addProperty("sendPersonRealstatus", x.has("senderDeleted") ? "1" : "0");
        String day = nzs(s(x, "createtime")).substring(0, Math.min(10, nzs(s(x, "createtime")).length()));
        v.addProperty("newTimeFirstPushTime", where("sendOrders", y -> nzs(s(y, "createtime")).startsWith(day) && eq(y, "schoolId", s(x, "schoolId"))
                && (s(y, "createtime").compareTo(s(x, "createtime")) < 0 || s(y, "createtime").equals(s(x, "createtime")) && l(y, "id") <= l(x, "id"))).size());
        try {
            v.add("productNameArray", JsonParser.parseString(s(x, "productName")).getAsJsonArray());
        } catch (Exception e) {
            v.add("productNameArray", strs(java.util.Collections.singletonList(String.valueOf(s(x, "productName")))));
        }
        JsonObject shop = find("shops", "id", s(x, "shopId"));
        if (shop != null) {
            v.add("busShopInfoEntity", obj("id", s(shop, "id"), "logoimg", s(shop, "logoimg"), "shopname", s(shop, "shopname"),
                    "shopTel", s(shop, "shopTel"), "address", s(shop, "address")));
            v.addProperty("address", s(shop, "address"));
            v.addProperty("logoimg", s(shop, "logoimg"));
            v.addProperty("shopname", s(shop, "shopname"));
            v.addProperty("shopTel", s(shop, "shopTel"));
        }
        if (deep) {
            JsonObject son = send(s(x, "sonSendOrderCode")), parent = send(s(x, "parentSendOrderCode"));
            v.add("sonSendOrderCodeEntity", son == null ? null : sendView(son, false));
            v.add("parentSendOrderCodeEntity", parent == null ? null : sendView(parent, false));
        }
        return v;
    }
}
