/*
 * Replacement of the app's backend: wallet, payment, QR pay-collect, share/referral and
 * delivery-request (orderSend/) endpoints of backend.BackendServer, plus the admin steps
 * (merchant order states, team review).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.Db.*;

/**
 * Registers route handlers for the wallet, payments, QR pay, referrals, team applications and
 * delivery requests on a BackendServer's route map. Each handler reads and changes the in-memory
 * tables of the server's shared Db, and most of them first resolve the caller with db.userOf.
 * Failures are thrown as ApiError with a code and a message. Balance changes go through Db.book,
 * and team income is changed with setMoney plus a teamIncome record. A delivery order moves from
 * status 90 to 91 when grabbed, then to 92 when picked up, then to 93 when delivered, and finish
 * sets 94; cancelSender returns a 91 order to 90. A rider holding a 92 order can forward it as a
 * child order, linked both ways by parentSendOrderCode and sonSendOrderCode.
 */
final class MoreRoutes {
    private MoreRoutes() { }

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject x) -> s(x, "createtime")).thenComparing(x -> l(x, "id")).reversed();

    // ---------------------------------------------------------------- admin
    static void adminOrderState(Db db, String code, int state, boolean publish) {
        JsonObject o = db.order(code);
        if (o == null) throw new ApiError(500, "订单不存在");
        db.moveOrder(o, state);
        if (state == 11 && publish) {
            JsonObject shop = db.find("shops", "id", s(o, "extend3"));
            List<String> names = new ArrayList<>();
            long count = 0;
            for (JsonElement e : o.getAsJsonArray("centreOrderProductEntities")) {
                names.add(s(e.getAsJsonObject(), "productName"));
                count += l(e.getAsJsonObject(), "productNum");
            }
            String style = "10000".equals(s(o, "sendOrderType")) ? "10000" : "10001";
            BigDecimal fee = d(o, "sendMoney").signum() > 0 ? d(o, "sendMoney") : new BigDecimal(db.config("CONFIG_DISTRIBUTION_SEND_TYPE_" + style, "1"));
            db.t("sendOrders").add(obj("id", db.id(), "sendOrdercode", db.code("PS"), "sendorderStatus", "90", "sendOrderStyle", style,
                    "productName", GSON.toJson(strs(names)), "productNumber", count, "shopId", s(shop, "id"), "extend2", s(o, "ordercode"),
                    "sendStartAddress", s(shop, "address"), "sendStartPersonName", s(shop, "shopname"), "sendStartPersonMobile", s(shop, "shopTel"),
                    "sendEndAddress", s(o, "joinProductAddress"), "sendEndPersonName", s(o, "joinProductUsername"),
                    "sendEndPersonMobile", s(o, "joinProductMobile"), "sendEndHotel", s(o, "extend4"), "sendMoney", money(fee),
                    "extend1", s(o, "sendOrderTime"), "publishUserId", s(shop, "userid"), "schoolId", s(shop, "schoolid"),
                    "createtime", now(), "realstatus", 1));
        }
    }

    static void reviewJoin(Db db, String userid, boolean approve, String reason) {
        JsonObject j = db.find("joinTeams", "userid", userid);
        if (j == null) throw new ApiError(500, "没有该用户的申请");
        j.addProperty("extends1", approve ? "1" : "2");
        j.addProperty("extends2", approve ? "" : (reason == null ? "资料不符" : reason));
        JsonObject u = db.user(userid);
        if (approve && u != null) {
            u.addProperty("userTypes", s(j, "teamUserTypes"));
            u.addProperty("sendLevel", "24".equals(s(j, "teamUserTypes")) ? "骑手" : "26".equals(s(j, "teamUserTypes")) ? "楼长" : "合伙人");
        }
        db.message(userid, 10001, "加入团队审核", approve ? "恭喜，您的申请已通过" : "您的申请未通过：" + s(j, "extends2"), null, null);
    }

    // ---------------------------------------------------------------- helpers
    static List<JsonObject> entries(Db db, JsonObject u, String payType) {
        List<JsonObject> l = db.where("wallet", e -> eq(e, "userid", s(u, "userid")) && eq(e, "iePayType", payType));
        l.sort(NEWEST);
        return l;
    }

    static BigDecimal positive(Req r, String k) {
        BigDecimal v = BackendServer.amount(r.need(k));
        if (v.signum() <= 0) throw new ApiError(500, "金额须大于0");
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    static JsonObject payable(Db db, JsonObject u, String no) {
        JsonObject o = db.order(no);
        if (o != null && eq(o, "userid", s(u, "userid"))) {
            if (l(o, "orderCycStatus") != 0) throw new ApiError(500, "订单不是待付款状态");
            return obj("no", no, "money", s(o, "userPayMoney"), "title", "订单 " + no, "paid", false);
        }
        JsonObject rc = db.find("recharges", "rechargecode", no);
        if (rc != null && eq(rc, "userid", s(u, "userid"))) {
            if (!"0".equals(s(rc, "state"))) throw new ApiError(500, "充值单不是待支付状态");
            return obj("no", no, "money", s(rc, "rechargeMoney"), "title", "余额充值", "paid", false);
        }
        throw new ApiError(500, "订单不存在");
    }

    /**
     * This works only from the local tables and never checks a payment with WeChat Pay or Alipay.
     * An order counts as paid once its orderCycStatus is neither 0 nor 5, and a recharge counts as
     * paid once its state is "1". With the real services, the payment result comes from the
     * provider's notification or a query to its API.
     */
    static Object payNotify(Db db, Req r) {
        JsonObject u = db.userOf(r);
        String no = r.need("orderno");
        JsonObject o = db.order(no), rc = db.find("recharges", "rechargecode", no);
        boolean paid = o != null && eq(o, "userid", s(u, "userid")) && l(o, "orderCycStatus") != 0 && l(o, "orderCycStatus") != 5
                || rc != null && eq(rc, "userid", s(u, "userid")) && "1".equals(s(rc, "state"));
        if (o == null && rc == null) throw new ApiError(500, "订单不存在");
        if (!paid) throw new ApiError(500, "未收到支付结果，订单未支付");
        return "已支付";
    }

    static void withdraw(Db db, JsonObject u, Req r, boolean team) {
        BigDecimal m = positive(r, "money");
        BigDecimal min = new BigDecimal(db.config("CONFIG_MONEY_CASH_MIN", "0"));
        if (m.compareTo(min) < 0) throw new ApiError(500, "最低提现金额为 " + money(min) + " 元");
        BigDecimal fee = m.multiply(new BigDecimal(db.config("CONFIG_MONEY_CASH_FEE_RATE", "0"))).setScale(2, RoundingMode.HALF_UP);
        String account = r.need("account");
        if (team) {
            BigDecimal income = d(u, "teamIncome");
            if (income.compareTo(m) < 0) throw new ApiError(500, "团队收益不足");
            setMoney(u, "teamIncome", income.subtract(m));
            db.t("teamIncome").add(obj("id", String.valueOf(db.id()), "userid", s(u, "userid"), "title", "团队收益提现", "payRmb", money(m), "payIntegral", money(m),
                    "ieType", "2", "createtime", now(), "remark", "手续费 " + money(fee)));
        } else {
            db.book(u, "WITHDRAW", false, false, m, "提现到支付宝", null, null, null);
        }
        db.t("withdrawals").add(obj("id", db.id(), "userid", s(u, "userid"), "money", money(m), "fee", money(fee), "realMoney", money(m.subtract(fee)),
                "account", account, "alipayUserName", r.str("alipayUserName"), "source", team ? "team" : "balance", "state", "0", "createtime", now()));
        db.message(s(u, "userid"), 10001, "提现申请已提交", "提现 " + money(m) + " 元（手续费 " + money(fee) + " 元）到 " + account + "，请等待处理", null, null);
    }

    static List<JsonObject> underlings(Db db, JsonObject u) {
        List<JsonObject> l = db.where("users", x -> eq(x, "inviter", s(u, "userid")));
        l.sort(NEWEST);
        return l;
    }

    static JsonObject person(Db db, JsonObject x) {
        JsonObject v = db.userBrief(x);
        v.addProperty("isWaking", has(x, "wokeAt") ? "2" : db.isWaking(x) ? "1" : "0"); // 2: came back after a wake
        return v;
    }

    static JsonObject mySend(Db db, String code) {
        JsonObject x = db.send(code);
        if (x == null) throw new ApiError(500, "配送单不存在");
        return x;
    }

    static JsonObject newSend(Db db, JsonObject u, Req r, String style, BigDecimal money) {
        return obj("id", db.id(), "sendOrdercode", db.code("PS"), "sendorderStatus", "90", "sendOrderStyle", style,
                "productName", r.str("productName", "[]"), "productNumber", r.lng("productNumber", 1),
                "sendStartAddress", r.str("sendStartAddress"), "sendStartPersonName", r.str("sendStartPersonName"),
                "sendStartPersonMobile", r.str("sendStartPersonMobile"), "sendEndAddress", r.str("sendEndAddress"),
                "sendEndPersonName", r.str("sendEndPersonName"), "sendEndPersonMobile", r.str("sendEndPersonMobile"),
                "sendMoney", money(money), "extend1", r.str("extend1", now()), "sendEndHotel", r.str("sendEndHotel"),
                "publishUserId", s(u, "userid"), "schoolId", s(u, "school"), "createtime", now(), "realstatus", 1);
    }

    /** Sender finished or publisher confirmed: credits the sender's team income, moves the shop order. */
    static void finish(Db db, JsonObject x) {
        x.addProperty("sendorderStatus", "94");
        x.addProperty("sendCenTime", now());
        JsonObject sender = db.user(s(x, "userid"));
        if (sender != null) {
            setMoney(sender, "teamIncome", d(sender, "teamIncome").add(d(x, "sendMoney")));
            db.t("teamIncome").add(obj("id", String.valueOf(db.id()), "userid", s(sender, "userid"), "title", "配送收入 " + s(x, "sendOrdercode"),
                    "payRmb", s(x, "sendMoney"), "payIntegral", s(x, "sendMoney"), "ieType", "1", "createtime", now(), "sendOrderCode", s(x, "sendOrdercode")));
        }
        JsonObject o = db.order(s(x, "extend2"));
        if (o != null && l(o, "orderCycStatus") != 3 && l(o, "orderCycStatus") != 4 && l(o, "orderCycStatus") != 6) db.moveOrder(o, 3);
        db.message(s(x, "publishUserId"), 10004, "配送已完成", "配送单 " + s(x, "sendOrdercode") + " 已完成", s(x, "sendOrdercode"), null);
    }

    static List<JsonObject> forwardable(Db db, JsonObject u) {
        return db.where("sendOrders", x -> eq(x, "userid", s(u, "userid")) && "92".equals(s(x, "sendorderStatus"))
                && !has(x, "sonSendOrderCode") && !has(x, "extend2"));
    }

    /** User u pays shop m (less the points deduction when useScore); returns the qrHistory record. */
    static JsonObject collect(Db db, JsonObject u, JsonObject shop, BigDecimal m, boolean useScore) {
        BigDecimal ded = BigDecimal.ZERO;
        if (useScore)
            ded = m.multiply(new BigDecimal(db.config("CONFIG_MONEY_SCORE_RATE", "0"))).min(d(u, "extends2")).setScale(2, RoundingMode.DOWN);
        BigDecimal cash = m.subtract(ded);
        if (d(u, "remaindermoney").compareTo(cash) < 0) throw new ApiError(100002, "余额不足，请先充值");
        String code = db.code("QR");
        if (ded.signum() > 0) db.book(u, "MALL", false, true, ded, "扫码付款抵扣 " + s(shop, "shopname"), code, null, null);
        db.book(u, "MALL", false, false, cash, "扫码付款 " + s(shop, "shopname"), code, null, null);
        BigDecimal back = m.multiply(d(shop, "qrInRate")).setScale(2, RoundingMode.DOWN);
        if (back.signum() > 0) db.book(u, "REBATE", true, true, back, "扫码付款返现", code, null, null);
        JsonObject merchant = db.user(s(shop, "userid"));
        if (merchant != null) db.book(merchant, "MALL", true, false, cash, "扫码收款", code, null, s(u, "userid"));
        JsonObject h = obj("id", code, "qrCode", s(shop, "qrCode"), "status", "1", "incomeUser", s(shop, "userid"), "expensesUser", s(u, "userid"),
                "incomeUserName", s(shop, "shopname"), "incomeUserHeadImg", s(shop, "logoimg"), "expensesUserName", s(u, "username"),
                "expensesUserHeadImg", s(u, "headportraitimg"), "moneyShopOldTrade", money(m), "moneyShoopTrade", money(cash),
                "moneyTotalTrade", money(m), "moneyActualTrade", money(cash), "extends4", money(back), "extends5", money(ded), "type", "1");
        db.t("qrHistory").add(h);
        return h;
    }

    /**
     * Shop shopId's till scans a user's pay code (qr/generatorPayCollectQr) and takes amount. Returns the
     * JPush extras the user's phone then gets: type 3 with the record as data, or type 33 with the reason
     * when the balance is too low. The code is used up either way.
     */
    static JsonObject collectPayCode(Db db, String code, String shopId, String amount) {
        // In this stub nothing is sent through JPush: the extras object is only returned, so a
        // push to the user's phone has to come from the caller.
        JsonObject c = db.find("payCodes", "code", code);
        if (c == null) throw new ApiError(500, "付款码已失效");
        JsonObject shop = db.get("shops", "id", shopId, "店铺");
        BigDecimal m = BackendServer.amount(amount).setScale(2, RoundingMode.HALF_UP);
        if (m.signum() <= 0) throw new ApiError(500, "金额须大于0");
        db.t("payCodes").remove(c);
        try {
            return obj("type", "3", "data", GSON.toJson(collect(db, db.user(s(c, "userid")), shop, m, "true".equals(s(c, "userScore")))));
        } catch (ApiError e) {
            return obj("type", "33", "data", e.getMessage());
        }
    }

    static void register(BackendServer s) {
        Db db = s.db;

        // ------------------------------------------------------------ wallet
        s.routes.put("userWallet/walletDetailList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> all = entries(db, u, "1");
            List<JsonObject> in = all.stream().filter(e -> eq(e, "ieType", "1")).collect(Collectors.toList());
            List<JsonObject> out = all.stream().filter(e -> eq(e, "ieType", "2")).collect(Collectors.toList());
            String t = r.str("ieType", "");
            return obj("allDetailEntityList", arr(t.equals("+1") || t.equals("1") ? in : t.equals("-1") || t.equals("2") ? out : all),
                    "inDetailEntityList", arr(in), "outDtailEntityList", arr(out));
        });
        s.routes.put("userWallet/incomeExpensesList", r -> {
            JsonObject u = db.userOf(r);
            String t = r.str("ieType", "");
            List<String> between = r.list("createtime_BETWEEN");
            List<JsonObject> l = entries(db, u, "2").stream().filter(e -> (t.isEmpty() || eq(e, "ieType", t.replace("+", "").replace("-1", "2")))
                    && (between.size() < 2 || s(e, "createtime").compareTo(between.get(0)) >= 0 && s(e, "createtime").compareTo(between.get(1)) <= 0))
                    .collect(Collectors.toList());
            return arr(r.page(l));
        });
        s.routes.put("userWallet/recharge", r -> {
            JsonObject u = db.userOf(r);
            BigDecimal m = positive(r, "rechargeMoney");
            JsonObject rc = obj("rechargecode", db.code("CZ"), "rechargeMoney", money(m), "rechargetype", r.str("rechargetype"), "userid", s(u, "userid"),
                    "state", "0", "createtime", now(),
                    "loseOrderTime", fmt(LocalDateTime.now().plusMinutes(Long.parseLong(db.config("CONFIG_ORDER_CANCEL_MIN", "15")))));
            db.t("recharges").add(rc);
            return obj("rechargecode", s(rc, "rechargecode"), "rechargeMoney", s(rc, "rechargeMoney"));
        });
        // In this stub no request is made to WeChat Pay. The prepay id is "wx" plus 28 hex digits
        // of a SHA-256 over the order number and nonce, and the sign is an uppercase SHA-256 over
        // the prepay id, nonce and timestamp. With the real WeChat Pay, the prepay id is issued by
        // its order API, and the app sign is computed over the parameters with the merchant's key.
        s.routes.put("wxpay/getPayParams", r -> {
            JsonObject p = payable(db, db.userOf(r), r.need("orderno"));
            String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + Des.sha256(s(p, "no") + nonce).substring(0, 28);
            return obj("appid", "wx-local-replacement", "partnerid", "local", "prepayid", prepay, "nonceStr", nonce, "timeStamp", ts,
                    "sign", Des.sha256(prepay + nonce + ts).toUpperCase(), "package", "Sign=WXPay");
        });
        // In this stub the returned order string carries no sign or sign_type field and has only a
        // few fixed fields. The Alipay app SDK expects an order string signed with the merchant's
        // private key.
        s.routes.put("alipay/getPayParams", r -> {
            JsonObject p = payable(db, db.userOf(r), r.need("orderno"));
            return "app_id=local-replacement&method=alipay.trade.app.pay&out_trade_no=" + s(p, "no") + "&total_amount=" + s(p, "money")
                    + "&subject=" + Req.decode(s(p, "title")) + "&timestamp=" + now().replace(' ', '+');
        });
        s.routes.put("wxpay/payNotifyByAppSync", r -> payNotify(db, r));
        s.routes.put("alipay/payNotifyByAppSync", r -> payNotify(db, r));
        s.routes.put("userWallet/walletPay", r -> {
            JsonObject u = db.userOf(r);
            ShopRoutes.pay(db, u, ShopRoutes.myOrder(db, u, r.need("orderNo")));
            return "支付成功";
        });
        s.routes.put("userWallet/withdraw", r -> {
            withdraw(db, db.userOf(r), r, false);
            return "提现申请已提交";
        });
        s.routes.put("userWallet/teamIncomeWithdraw", r -> {
            withdraw(db, db.userOf(r), r, true);
            return "提现申请已提交";
        });

        // ------------------------------------------------------------ QR pay
        s.routes.put("qr/generatorPayCollectQr", r -> {
            JsonObject u = db.userOf(r);
            db.t("payCodes").removeIf(c -> eq(c, "userid", s(u, "userid")));
            JsonObject c = obj("code", "PAY" + Des.sha256(UUID.randomUUID().toString()).substring(0, 18), "userid", s(u, "userid"),
                    "money", r.str("money"), "qrType", r.str("qrType"), "userScore", r.bool("userScore"), "createtime", now());
            db.t("payCodes").add(c);
            return obj("extends1", s(c, "code"), "extends2", s(c, "createtime"), "incomeUserName", s(u, "username"),
                    "incomeUserHeadImg", s(u, "headportraitimg"), "qrCode", s(c, "code"));
        });
        s.routes.put("qr/scanning", r -> {
            db.userOf(r);
            String qr = r.need("qrcode").trim();
            JsonObject shop = db.find("shops", "qrCode", qr);
            if (shop == null && qr.contains("qrcode=")) shop = db.find("shops", "qrCode", Req.decode(qr.substring(qr.indexOf("qrcode=") + 7)));
            if (shop == null) throw new ApiError(500, "无效的收款码");
            JsonObject session = obj("code", "PC" + db.id(), "shopId", s(shop, "id"), "createtime", now());
            db.t("collectSessions").add(session);
            return obj("extends1", s(session, "code"), "extends3", s(shop, "qrInRate") == null ? "0" : s(shop, "qrInRate"),
                    "incomeUserName", s(shop, "shopname"), "incomeUserHeadImg", s(shop, "logoimg"));
        });
        s.routes.put("qr/payCollect", r -> {
            JsonObject u = db.userOf(r);
            JsonObject session = db.find("collectSessions", "code", r.need("payCollectCode"));
            if (session == null) throw new ApiError(500, "收款码已失效，请重新扫码");
            JsonObject shop = db.get("shops", "id", s(session, "shopId"), "店铺");
            JsonObject h = collect(db, u, shop, positive(r, "money"), r.bool("userScore"));
            db.t("collectSessions").remove(session);
            return h;
        });

        // ------------------------------------------------------------ share / referral
        s.routes.put("userWallet/myShare", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> under = underlings(db, u);
            String month = LocalDate.now().toString().substring(0, 7);
            LocalDateTime weekAgo = LocalDateTime.now().minusDays(7);
            BigDecimal rewards = BigDecimal.ZERO, week = BigDecimal.ZERO;
            for (JsonObject e : db.where("wallet", e -> eq(e, "userid", s(u, "userid")) && has(e, "relationPersonUserId") && eq(e, "ieType", "1")))
                rewards = rewards.add(d(e, "payRmb"));
            for (JsonObject x : under)
                for (JsonObject e : db.where("wallet", e -> eq(e, "userid", s(x, "userid")) && eq(e, "ieCode", "MALL") && eq(e, "ieType", "2")))
                    if (time(s(e, "createtime")).isAfter(weekAgo)) week = week.add(d(e, "payRmb"));
            return obj("username", s(u, "username"), "monthlyMembership", String.valueOf(under.stream().filter(x -> nzs(s(x, "createtime")).startsWith(month)).count()),
                    "myUnderPersonNumber", String.valueOf(under.size()), "recommendedRewardSum", money(rewards), "weekConsumptionSum", money(week),
                    "teamIncome", money(d(u, "teamIncome")));
        });
        s.routes.put("userWallet/myQrCode", r -> {
            JsonObject u = db.userOf(r);
            return obj("qrCode", db.root + "api/share?code=" + s(u, "usercode"), "usercode", s(u, "usercode"), "username", s(u, "username"),
                    "headportraitimg", s(u, "headportraitimg"));
        });
        s.routes.put("userWallet/recommendRewardList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("wallet", e -> eq(e, "userid", s(u, "userid")) && has(e, "relationPersonUserId"));
            l.sort(NEWEST);
            return arr(r.page(l.stream().map(e -> withName(db, e)).collect(Collectors.toList())));
        });
        s.routes.put("userWallet/myUnderPersonDetailList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("wallet", e -> eq(e, "userid", s(u, "userid")) && eq(e, "relationPersonUserId", r.need("userid")));
            l.sort(NEWEST);
            // the screen's header (name, photo, total) is read from the remark as JSON
            JsonObject who = db.user(r.need("userid"));
            String head = obj("username", s(who, "username"), "photo", s(who, "headportraitimg"),
                    "sumString", money(l.stream().map(e -> d(e, "payRmb")).reduce(BigDecimal.ZERO, BigDecimal::add))).toString();
            return arr(r.page(l.stream().map(e -> withName(db, e)).peek(v -> v.addProperty("remark", head)).collect(Collectors.toList())));
        });
        s.routes.put("userWallet/teamWithdrawList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("teamIncome", e -> eq(e, "userid", s(u, "userid")));
            l.sort(NEWEST);
            return arr(r.page(l));
        });
        s.routes.put("userWallet/myUnderPersonList", r -> {
            JsonObject u = db.userOf(r);
            return arr(r.page(underlings(db, u)).stream().map(x -> person(db, x)).collect(Collectors.toList()));
        });
        s.routes.put("userWallet/PublicPersonList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("users", x -> x != u && !has(x, "inviter") && has(u, "school") && eq(x, "school", s(u, "school")));
            l.sort(NEWEST);
            return arr(r.page(l).stream().map(x -> person(db, x)).collect(Collectors.toList()));
        });
        s.routes.put("userWallet/wake", r -> {
            JsonObject u = db.userOf(r), x = db.get("users", "userid", r.need("userid"), "用户");
            boolean mine = eq(x, "inviter", s(u, "userid")) || !has(x, "inviter") && eq(x, "school", s(u, "school"));
            if (!mine || x == u) throw new ApiError(500, "不能唤醒该用户");
            if (db.isWaking(x)) throw new ApiError(500, "今天已经唤醒过了");
            x.addProperty("wakeDate", LocalDate.now().toString());
            db.message(s(x, "userid"), 10001, "好友提醒", s(u, "username") + " 提醒您回来看看", null, s(u, "userid"));
            return "唤醒成功";
        });
        s.routes.put("userWallet/schoolRank", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sc : db.t("schools")) {
                List<String> ids = db.where("users", x -> eq(x, "school", s(sc, "id"))).stream().map(x -> s(x, "userid")).collect(Collectors.toList());
                long orders = db.where("orders", o -> ids.contains(s(o, "userid")) && isPaidState(o)).size();
                BigDecimal income = BigDecimal.ZERO;
                for (JsonObject e : db.where("teamIncome", e -> ids.contains(s(e, "userid")) && eq(e, "ieType", "1"))) income = income.add(d(e, "payRmb"));
                l.add(obj("schoolid", s(sc, "id"), "schoolname", s(sc, "name"), "orderNumber", String.valueOf(orders), "teamIncomeSum", money(income)));
            }
            boolean byIncome = "1".equals(r.str("rankType")); // the app's tab 1 shows income, tab 2 order counts
            l.sort(Comparator.comparing((JsonObject x) -> byIncome ? d(x, "teamIncomeSum") : d(x, "orderNumber")).reversed());
            return arr(r.page(l));
        });

        // ------------------------------------------------------------ team
        s.routes.put("orderSend/joinTeam", r -> {
            JsonObject u = db.userOf(r);
            String type = r.need("userTypes");
            if (!type.equals("24") && !type.equals("26") && !type.equals("23")) throw new ApiError(500, "申请类型错误");
            if (db.teamMember(u)) throw new ApiError(500, "您已是团队成员");
            JsonObject j = db.find("joinTeams", "userid", s(u, "userid"));
            if (j != null && "0".equals(s(j, "extends1"))) throw new ApiError(500, "申请审核中，请耐心等待");
            if (j == null) {
                j = obj("id", db.id(), "userid", s(u, "userid"));
                db.t("joinTeams").add(j);
            }
            JsonObject school = db.find("schools", "id", s(u, "school"));
            put(j, "teamUserTypes", Integer.parseInt(type));
            put(j, "extends1", "0");
            put(j, "extends2", "");
            put(j, "username", r.need("name"));
            put(j, "professionalName", r.str("professional"));
            put(j, "gradeName", r.str("extends1"));
            put(j, "mobile", r.str("mobile", s(u, "mobile")));
            put(j, "schoolName", school == null ? null : s(school, "name"));
            put(j, "createtime", now());
            return "申请已提交，请等待审核";
        });
        s.routes.put("orderSend/joinTeamInfo", r -> {
            JsonObject j = db.find("joinTeams", "userid", s(db.userOf(r), "userid"));
            return j == null ? new JsonObject() : j;
        });

        // ------------------------------------------------------------ delivery requests
        s.routes.put("orderSend/publishSendOrder", r -> {
            JsonObject u = db.userOf(r);
            String code = r.str("sendOrdercode", "");
            if (!code.isEmpty()) { // forward a held order to another rider
                JsonObject parent = mySend(db, code);
                if (!forwardable(db, u).contains(parent)) throw new ApiError(500, "该订单不能转发");
                BigDecimal m = positive(r, "sendMoney");
                JsonObject child = newSend(db, u, r, r.str("sendOrderStyle", s(parent, "sendOrderStyle")), m);
                for (String k : new String[]{"productName", "productNumber", "sendEndAddress", "sendEndPersonName", "sendEndPersonMobile", "sendEndHotel"})
                    if (!r.has(k)) child.add(k, parent.get(k));
                child.addProperty("parentSendOrderCode", code);
                parent.addProperty("sonSendOrderCode", s(child, "sendOrdercode"));
                db.t("sendOrders").add(child);
                return "转发成功";
            }
            String style = r.need("sendOrderStyle");
            if (!style.equals("10000") && !style.equals("10001") && !style.equals("10002")) throw new ApiError(500, "配送类型错误");
            BigDecimal m = positive(r, "sendMoney"), min = new BigDecimal(db.config("CONFIG_DISTRIBUTION_SEND_TYPE_" + style, "0"));
            if (m.compareTo(min) < 0) throw new ApiError(500, "配送费不能低于 " + money(min) + " 元");
            r.need("sendStartAddress");
            r.need("sendEndAddress");
            r.need("sendEndPersonMobile");
            JsonObject x = newSend(db, u, r, style, m);
            db.t("sendOrders").add(x);
            return "发布成功";
        });
        s.routes.put("orderSend/grabOrderWithinList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("sendOrders", x -> "90".equals(s(x, "sendorderStatus")) && !eq(x, "publishUserId", s(u, "userid"))
                    && (!has(u, "school") || !has(x, "schoolId") || eq(x, "schoolId", s(u, "school"))));
            l.sort(NEWEST);
            return arr(r.page(l).stream().map(x -> db.sendView(x, false)).collect(Collectors.toList()));
        });
        s.routes.put("orderSend/grabOrder", r -> {
            JsonObject u = db.userOf(r);
            if (!db.teamMember(u)) throw new ApiError(100004, "加入团队后才能抢单");
            JsonObject x = mySend(db, r.need("sendOrdercode"));
            if (eq(x, "publishUserId", s(u, "userid"))) throw new ApiError(500, "不能抢自己发布的订单");
            if (!"90".equals(s(x, "sendorderStatus"))) throw new ApiError(500, "手慢了，订单已被抢");
            x.addProperty("sendorderStatus", "91");
            x.addProperty("userid", s(u, "userid"));
            x.addProperty("sendStartTime", now());
            x.addProperty("sendCenTime", now()); // the rider's step time in the order's progress sheet
            db.message(s(x, "publishUserId"), 10004, "订单已被抢", "配送单 " + s(x, "sendOrdercode") + " 已由 " + s(u, "username") + " 接单", s(x, "sendOrdercode"), null);
            return "抢单成功，请尽快取货";
        });
        s.routes.put("orderSend/sendorderDetail", r -> { db.userOf(r); return db.sendView(mySend(db, r.need("sendOrdercode")), true); });
        s.routes.put("orderSend/myPublishDetail", r -> { db.userOf(r); return db.sendView(mySend(db, r.need("sendOrdercode")), true); });
        s.routes.put("orderSend/sendorderList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("sendOrders", x -> eq(x, "userid", s(u, "userid")) && !x.has("senderDeleted"));
            l.sort(NEWEST);
            return arr(r.page(l).stream().map(x -> db.sendView(x, true)).collect(Collectors.toList()));
        });
        s.routes.put("orderSend/allPublishList", r -> {
            JsonObject u = db.userOf(r);
            boolean done = "3".equals(r.str("sendorderStatus"));
            List<JsonObject> l = db.where("sendOrders", x -> eq(x, "publishUserId", s(u, "userid")) && !x.has("publisherDeleted")
                    && ("94".equals(s(x, "sendorderStatus")) == done || !r.has("sendorderStatus")));
            l.sort(NEWEST);
            return arr(r.page(l).stream().map(x -> db.sendView(x, true)).collect(Collectors.toList()));
        });
        s.routes.put("orderSend/senderPickup", r -> {
            JsonObject u = db.userOf(r), x = mySend(db, r.need("sendOrdercode"));
            if (!eq(x, "userid", s(u, "userid")) || !"91".equals(s(x, "sendorderStatus"))) throw new ApiError(500, "该订单不能取货");
            x.addProperty("sendorderStatus", "92");
            JsonObject o = db.order(s(x, "extend2"));
            if (o != null && l(o, "orderCycStatus") == 11) db.moveOrder(o, 12);
            return "取货成功";
        });
        s.routes.put("orderSend/changedToCompleted", r -> {
            JsonObject u = db.userOf(r), x = mySend(db, r.need("sendOrdercode"));
            String st = s(x, "sendorderStatus");
            if (eq(x, "userid", s(u, "userid")) && "92".equals(st)) {
                JsonObject son = db.send(s(x, "sonSendOrderCode"));
                if (son != null && !"1".equals(s(x, "sonSendorderReceiveFlag"))) throw new ApiError(500, "下级配送员尚未送达");
                x.addProperty("sendorderStatus", "93");
                JsonObject parent = db.send(s(x, "parentSendOrderCode"));
                if (parent != null) parent.addProperty("sonSendorderReceiveFlag", "1");
                if (has(x, "extend2") || db.user(s(x, "publishUserId")) == null) finish(db, x); // merchant order: no one else confirms
                else db.message(s(x, "publishUserId"), 10004, "配送员已送达", "配送单 " + s(x, "sendOrdercode") + " 已送达，请确认", s(x, "sendOrdercode"), null);
                return "已送达";
            }
            if (eq(x, "publishUserId", s(u, "userid")) && ("93".equals(st) || "92".equals(st))) {
                finish(db, x);
                return "已确认完成";
            }
            throw new ApiError(500, "该订单当前不能完成");
        });
        s.routes.put("orderSend/v2/cancelSender", r -> {
            JsonObject u = db.userOf(r), x = mySend(db, r.need("sendOrdercode"));
            if (!eq(x, "userid", s(u, "userid")) || !"91".equals(s(x, "sendorderStatus"))) throw new ApiError(500, "该订单不能取消");
            x.addProperty("sendorderStatus", "90");
            x.remove("userid");
            x.addProperty("extend3", r.str("reason"));
            db.message(s(x, "publishUserId"), 10004, "配送员取消配送", "配送单 " + s(x, "sendOrdercode") + " 已重新等待抢单：" + r.str("reason", ""), s(x, "sendOrdercode"), null);
            return "已取消配送";
        });
        s.routes.put("orderSend/deleteWaitSendOrder", r -> {
            JsonObject u = db.userOf(r), x = mySend(db, r.need("sendOrdercode"));
            String st = s(x, "sendorderStatus");
            boolean publisher = eq(x, "publishUserId", s(u, "userid")), sender = eq(x, "userid", s(u, "userid"));
            if (publisher && "90".equals(st)) {
                db.t("sendOrders").remove(x);
                JsonObject parent = db.send(s(x, "parentSendOrderCode"));
                if (parent != null) parent.remove("sonSendOrderCode");
                return "订单已取消";
            }
            if ("94".equals(st) && (publisher || sender)) {
                x.addProperty(publisher ? "publisherDeleted" : "senderDeleted", true);
                return "订单已删除";
            }
            throw new ApiError(500, "该订单不能删除");
        });
        s.routes.put("orderSend/v2/publishFloorLists", r -> {
            JsonObject u = db.userOf(r);
            Map<String, JsonObject> floors = new LinkedHashMap<>();
            for (JsonObject x : forwardable(db, u)) {
                JsonObject f = db.find("floors", "id", s(x, "sendEndHotel"));
                if (f != null) floors.put(s(f, "id"), obj("id", s(f, "id"), "name", s(f, "name")));
            }
            return arr(new ArrayList<>(floors.values()));
        });
        s.routes.put("orderSend/v2/publishFloorers", r -> {
            JsonObject u = db.userOf(r);
            List<String> ids = r.list("studyHotelIds");
            if (ids.isEmpty()) throw new ApiError(500, "请选择楼栋");
            BigDecimal fee = new BigDecimal(db.config("CONFIG_DISTRIBUTION_SEND_TYPE_10002", "1"));
            int n = 0;
            for (JsonObject parent : forwardable(db, u)) {
                if (!ids.contains(s(parent, "sendEndHotel"))) continue;
                Req fake = new Req(null);
                JsonObject child = newSend(db, u, fake, "10002", fee);
                for (String k : new String[]{"productName", "productNumber", "sendStartAddress", "sendEndAddress", "sendEndPersonName",
                        "sendEndPersonMobile", "sendEndHotel", "extend1"}) child.add(k, parent.get(k));
                child.addProperty("sendStartPersonName", s(u, "username"));
                child.addProperty("sendStartPersonMobile", s(u, "mobile"));
                child.addProperty("parentSendOrderCode", s(parent, "sendOrdercode"));
                parent.addProperty("sonSendOrderCode", s(child, "sendOrdercode"));
                db.t("sendOrders").add(child);
                n++;
            }
            if (n == 0) throw new ApiError(500, "没有可转发的订单");
            return "已发布 " + n + " 单";
        });
    }

    static JsonObject withName(Db db, JsonObject e) {
        JsonObject v = copy(e), who = db.user(s(e, "relationPersonUserId"));
        if (who != null) {
            v.addProperty("relationPersonUserName", s(who, "username"));
            v.addProperty("extend2", s(who, "username"));
        }
        return v;
    }

}
