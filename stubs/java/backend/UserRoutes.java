/*
 * Replacement of the app's backend: user, third-party account, address, cfg/ (configs,
 * schools, clauses, dictionaries, adverts, messages, feedback, version) and upload endpoints of
 * backend.BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static backend.Db.*;

/**
 * Registers request handlers in the server's routes map, each reading a Req and returning a JSON
 * value, string or number, or throwing ApiError 500 with a message. All state lives in the shared
 * Db, whose JsonObject rows are changed in place. getMobileCode stores a six-digit code under
 * "mobile|type" that expires after ten minutes, and checkCode consumes it once. So register (type
 * 1), mobile change (5), password and pay-password reset (3) and phone binding (6) each need a
 * fresh code. Passwords arrive DES-encrypted and are decrypted before comparison. Login-like
 * routes return the user view plus a token from db.login.
 */
final class UserRoutes {
    private UserRoutes() { }

    private static final Random RND = new Random();
    private static final String[] MOBILE_KEYS = {"YOUR_MOBILE_DES_KEY", "DES_KEY_PHONE", "YOUR_DES_KEY", "DES_KEY_PLACEHOLDER"};

    static String pwd(Req r, String k) { return Des.decrypt(r.need(k), Des.PASSWORD_KEY); }

    static void checkCode(Db db, String mobile, String type, String code) {
        String v = db.codes.get(mobile + "|" + type);
        if (v == null || code == null || !v.split("\\|")[0].equals(code.trim())) throw new ApiError(500, "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(v.split("\\|")[1])) throw new ApiError(500, "验证码已过期");
        db.codes.remove(mobile + "|" + type);
    }

    static void checkMobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw new ApiError(500, "手机号码格式不正确");
    }

    static String threeField(String type) {
        if (type == null) throw new ApiError(500, "缺少参数 openType");
        switch (type) {
            case "qq": return "qqacc";
            case "weichat": case "wechat": case "weixin": return "weichatacc";
            case "sinaWeibo": case "sina": return "sinaacc";
            default: throw new ApiError(500, "不支持的第三方类型 " + type);
        }
    }

    static List<JsonObject> myMessages(Db db, JsonObject u) {
        List<JsonObject> l = db.where("messages", m -> eq(m, "userid", s(u, "userid")));
        l.sort(Comparator.comparing((JsonObject m) -> s(m, "createtime")).thenComparing(m -> l(m, "messageid")).reversed());
        return l;
    }

    static double dist(JsonObject school, double lat, double lng) {
        double dLat = Math.toRadians(d(school, "lat").doubleValue() - lat), dLng = Math.toRadians(d(school, "lng").doubleValue() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(school, "lat").doubleValue())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void register(BackendServer s) {
        Db db = s.db;

        // ------------------------------------------------------------ login / register / sms
        s.routes.put("user/login", r -> {
            String mobile = r.need("mobile");
            JsonObject u = db.userByMobile(mobile);
            if (u == null || !has(u, "password") || !s(u, "password").equals(pwd(r, "password"))) throw new ApiError(500, "账号或密码错误");
            String inv = r.str("commonedCode");
            if (inv != null && !inv.trim().isEmpty() && !has(u, "inviter")) {
                JsonObject who = db.find("users", "usercode", inv.trim());
                if (who != null && who != u) u.addProperty("inviter", s(who, "userid"));
            }
            JsonObject v = db.userView(u);
            v.addProperty("token", db.login(u));
            return v;
        });
        s.routes.put("user/getMobileCode", r -> {
            String mobile = r.need("mobile"), type = r.need("type");
            checkMobile(mobile);
            if (r.has("mobileEncrypt")) {
                boolean ok = false;
                for (String k : MOBILE_KEYS) ok |= mobile.equals(Des.decrypt(r.str("mobileEncrypt"), k));
                if (!ok) throw new ApiError(500, "手机号校验失败");
            }
            if ("1".equals(type) && db.userByMobile(mobile) != null) throw new ApiError(500, "该手机号已注册");
            if ("5".equals(type) && db.userByMobile(mobile) != null) throw new ApiError(500, "该手机号已被绑定");
            if ("3".equals(type) && db.userByMobile(mobile) == null) throw new ApiError(500, "该手机号未注册");
            String code = String.format("%06d", RND.nextInt(1000000));
            db.codes.put(mobile + "|" + type, code + "|" + (System.currentTimeMillis() + 10 * 60_000));
            db.lastCodes.put(mobile, code);
            System.out.println("[sms] " + mobile + " type " + type + " code " + code);
            return "验证码已发送";
        });
        s.routes.put("user/register", r -> {
            String mobile = r.need("mobile"), p = pwd(r, "password");
            checkMobile(mobile);
            if (r.has("affirmPassword") && !p.equals(pwd(r, "affirmPassword"))) throw new ApiError(500, "两次密码不一致");
            if (p.length() < 6) throw new ApiError(500, "密码至少6位");
            if (db.userByMobile(mobile) != null) throw new ApiError(500, "该手机号已注册");
            JsonObject inviter = null;
            if (r.has("invitationCode")) {
                inviter = db.find("users", "usercode", r.str("invitationCode").trim());
                if (inviter == null) throw new ApiError(500, "邀请码不存在");
            }
            checkCode(db, mobile, "1", r.need("msgcode"));
            JsonObject u = db.newUser(mobile, p);
            if (inviter != null) u.addProperty("inviter", s(inviter, "userid"));
            JsonObject v = db.userView(u);
            v.addProperty("token", db.login(u));
            return v;
        });

        // ------------------------------------------------------------ profile
        s.routes.put("user/updateUserInfo", r -> {
            JsonObject u = db.userOf(r);
            if (r.has("school")) db.get("schools", "id", r.str("school"), "学校");
            if (r.has("studyHost")) {
                JsonObject f = db.get("floors", "id", r.str("studyHost"), "楼栋");
                String school = r.str("school", s(u, "school"));
                if (school != null && !eq(f, "schoolId", school)) throw new ApiError(500, "楼栋不属于该学校");
            }
            // "0" is the app's "no room yet" (a new building clears the room)
            if (r.has("studyHotelRoomNumId") && !"0".equals(r.str("studyHotelRoomNumId"))) db.get("rooms", "id", r.str("studyHotelRoomNumId"), "寝室");
            String[][] map = {{"headportraitimg", "headportraitimg"}, {"username", "username"}, {"school", "school"},
                    {"professional", "professional"}, {"studyHost", "studyHotel"}, {"studyHotelRoomNum", "studyHotelRoomNum"},
                    {"studyHotelRoomNumId", "studyHotelRoomNumId"}, {"extends5", "extends5"}, {"extends7", "extends7"}};
            for (String[] m : map) if (r.str(m[0]) != null) u.addProperty(m[1], r.str(m[0]));
            return db.userView(u);
        });
        s.routes.put("user/findUserDetail", r -> {
            JsonObject me = db.userOf(r);
            JsonObject u = r.has("userid") ? db.user(r.str("userid")) : me;
            if (u == null) throw new ApiError(500, "用户不存在");
            return db.userView(u);
        });

        // ------------------------------------------------------------ third-party accounts
        s.routes.put("userThreeAcount/findUserByThreeAccont", r -> {
            String f = threeField(r.str("openType")), id = r.need("openId");
            JsonObject u = db.find("users", f, id);
            if (u == null) return new JsonObject(); // mobile null: the app asks to bind a phone
            JsonObject v = db.userView(u);
            v.addProperty("token", db.login(u));
            return v;
        });
        s.routes.put("userThreeAcount/threeAccountSave", r -> {
            String f = threeField(r.str("thridAccounType")), acc = r.need("threeAccount");
            JsonObject u;
            if (r.has("userId")) {
                // LoginActivity refreshes an account bound before by its userId, before it holds a token
                JsonObject bound = db.user(r.str("userId"));
                u = db.userOrNull(r) == null && bound != null && eq(bound, f, acc) ? bound : db.userOf(r);
                if (!eq(u, "userid", r.str("userId"))) throw new ApiError(500, "用户不匹配");
            } else {
                String mobile = r.need("mobile");
                checkMobile(mobile);
                checkCode(db, mobile, "6", r.need("msgcode"));
                u = db.userByMobile(mobile);
                if (u == null) u = db.newUser(mobile, null);
            }
            JsonObject other = db.find("users", f, acc);
            if (other != null && other != u) throw new ApiError(500, "该账号已绑定其他用户");
            u.addProperty(f, acc);
            if (r.has("userName") && eq(u, "username", s(u, "mobile"))) u.addProperty("username", r.str("userName"));
            if (r.has("photo") && !has(u, "headportraitimg")) u.addProperty("headportraitimg", r.str("photo"));
            if (r.has("sex") && !has(u, "sex")) u.addProperty("sex", r.str("sex"));
            JsonObject v = db.userView(u);
            v.addProperty("token", db.login(u));
            return v;
        });
        s.routes.put("userThreeAcount/untying", r -> {
            JsonObject u = db.userOf(r);
            String f = threeField(r.need("thridAccounType"));
            if (!has(u, f)) throw new ApiError(500, "未绑定该账号");
            u.remove(f);
            return db.userView(u);
        });

        // ------------------------------------------------------------ mobile and passwords
        s.routes.put("user/mobileUpdate", r -> {
            JsonObject u = db.userOf(r);
            String mobile = r.need("mobile");
            checkMobile(mobile);
            JsonObject other = db.userByMobile(mobile);
            if (other != null && other != u) throw new ApiError(500, "该手机号已被绑定");
            checkCode(db, mobile, "5", r.need("msgcode"));
            u.addProperty("mobile", mobile);
            return "手机号修改成功";
        });
        s.routes.put("user/pwdUpdate", r -> {
            String mobile = r.need("mobile");
            JsonObject u = db.userByMobile(mobile);
            if (u == null) throw new ApiError(500, "该手机号未注册");
            checkCode(db, mobile, "3", r.need("msgcode"));
            String p = pwd(r, "password");
            if (p.length() < 6) throw new ApiError(500, "密码至少6位");
            u.addProperty("password", p);
            return "密码修改成功";
        });
        s.routes.put("user/pwdForget", r -> {
            String mobile = r.need("mobile");
            JsonObject u = db.userByMobile(mobile);
            if (u == null) throw new ApiError(500, "该手机号未注册");
            String p = pwd(r, "newPassword");
            if (p.length() < 6) throw new ApiError(500, "密码至少6位");
            checkCode(db, mobile, "3", r.need("msgcode"));
            u.addProperty("password", p);
            return "密码重置成功";
        });
        s.routes.put("user/payPassswordcheck", r -> {
            JsonObject u = db.userOf(r);
            if (!has(u, "payPwd") || !s(u, "payPwd").equals(pwd(r, "payPassword"))) throw new ApiError(500, "支付密码错误");
            return "验证成功";
        });
        s.routes.put("user/payPassswordupdate", r -> {
            JsonObject u = db.userOf(r);
            String p = pwd(r, "payPassword");
            if (!p.matches("\\d{6}")) throw new ApiError(500, "支付密码须为6位数字");
            u.addProperty("payPwd", p);
            return "支付密码修改成功";
        });
        s.routes.put("user/payPassswordsave", r -> {
            JsonObject u = db.userOf(r);
            String p = pwd(r, "payPassword");
            if (r.has("newPayPassword") && !p.equals(pwd(r, "newPayPassword"))) throw new ApiError(500, "两次密码不一致");
            if (!p.matches("\\d{6}")) throw new ApiError(500, "支付密码须为6位数字");
            String mobile = r.str("mobile", s(u, "mobile"));
            if (!mobile.equals(s(u, "mobile"))) throw new ApiError(500, "手机号与账号不一致");
            checkCode(db, mobile, "3", r.need("msgcode"));
            u.addProperty("payPwd", p);
            return "支付密码设置成功";
        });

        // ------------------------------------------------------------ addresses
        s.routes.put("userRelated/adressList", r -> {
            JsonObject u = db.userOf(r);
            List<JsonObject> l = db.where("addresses", a -> eq(a, "userid", s(u, "userid")));
            l.sort(Comparator.comparing((JsonObject a) -> !"1".equals(s(a, "defaults"))).thenComparing(a -> -l(a, "id")));
            return arr(r.page(l));
        });
        s.routes.put("userRelated/adressUpdate", r -> {
            JsonObject u = db.userOf(r);
            JsonObject a;
            List<JsonObject> dorm = db.where("addresses", x -> eq(x, "userid", s(u, "userid")) && "1".equals(s(x, "source")));
            if (r.has("id")) {
                a = db.get("addresses", "id", r.str("id"), "地址");
                if (!eq(a, "userid", s(u, "userid"))) throw new ApiError(500, "地址不存在");
            } else if ("1".equals(r.str("source")) && !dorm.isEmpty()) {
                a = dorm.get(0);
            } else {
                a = obj("id", db.id(), "userid", s(u, "userid"), "defaults", "0", "createtime", now());
                r.need("consigneeName");
                r.need("mobile");
                db.t("addresses").add(a);
            }
            String[][] map = {{"consigneeName", "consigneeName"}, {"mobile", "mobile"}, {"province", "province"}, {"city", "city"},
                    {"area", "area"}, {"schoolName", "remarks"}, {"schoolId", "remarks1"}, {"remarksFloorNumName", "remarksFloorNum"},
                    {"remarksFloorNumId", "remarksFloorNumId"}, {"remarksRoomNum", "remarksRoomNum"}, {"remarksRoomNumId", "remarksRoomNumId"},
                    {"detailAddress", "detailAddress"}, {"defaults", "defaults"}, {"source", "source"}};
            for (String[] m : map) if (r.str(m[0]) != null) a.addProperty(m[1], r.str(m[0]));
            if (!"1".equals(s(a, "defaults"))) a.addProperty("defaults", "0");
            boolean noDefault = db.where("addresses", x -> eq(x, "userid", s(u, "userid")) && "1".equals(s(x, "defaults"))).isEmpty();
            if (noDefault) a.addProperty("defaults", "1");
            if ("1".equals(s(a, "defaults")))
                for (JsonObject x : db.where("addresses", x -> eq(x, "userid", s(u, "userid")) && x != a)) x.addProperty("defaults", "0");
            return a;
        });
        s.routes.put("userRelated/adressDel", r -> {
            JsonObject u = db.userOf(r);
            JsonObject a = db.get("addresses", "id", r.need("id"), "地址");
            if (!eq(a, "userid", s(u, "userid"))) throw new ApiError(500, "地址不存在");
            db.t("addresses").remove(a);
            return "删除成功";
        });

        // ------------------------------------------------------------ cfg: configs, geography, texts
        s.routes.put("cfg/syscoflist", r -> {
            List<String> codes = r.list("sysConfigCodes");
            return arr(r.page(db.where("configs", c -> codes.isEmpty() || codes.contains(s(c, "code")))));
        });
        s.routes.put("cfg/schoolList", r -> {
            List<JsonObject> l = db.where("schools", x -> !r.has("name") || s(x, "name").contains(r.str("name").trim()));
            if (r.has("lat") && r.has("lng")) {
                double lat = Double.parseDouble(r.str("lat")), lng = Double.parseDouble(r.str("lng"));
                if (r.has("distance")) l = l.stream().filter(x -> dist(x, lat, lng) <= r.lng("distance", 10)).collect(Collectors.toList());
                l.sort(Comparator.comparingDouble(x -> dist(x, lat, lng)));
            }
            return arr(l);
        });
        s.routes.put("cfg/schoolFloorList", r -> arr(db.where("floors", f -> eq(f, "schoolId", r.str("id")))));
        s.routes.put("cfg/schoolRoomList", r -> arr(db.where("rooms", x -> eq(x, "floorId", r.str("id")))));
        s.routes.put("cfg/dictInfo", r -> {
            List<JsonObject> l = db.where("dicts", x -> eq(x, "code", r.need("code")));
            l.sort(Comparator.comparing(x -> d(x, "remarks")));
            return arr(l);
        });
        s.routes.put("cfg/userFeedback", r -> {
            JsonObject u = db.userOrNull(r);
            String text = r.need("feedbackcontent");
            db.t("feedback").add(obj("id", db.id(), "userid", u == null ? null : s(u, "userid"), "feedbackcontent", text,
                    "feedbackfsource", r.str("feedbackfsource"), "tel", r.str("tel"), "createtime", now()));
            return "感谢您的反馈";
        });
        s.routes.put("cfg/findNewInfVersionInfo", r -> db.version == null ? new JsonObject() : db.version);
        s.routes.put("cfg/schoolProfeList", r -> db.majors == null ? new JsonArray() : db.majors);
        s.routes.put("cfg/questionList", r -> arr(db.where("questions", q -> !has(q, "schoolId") || eq(q, "schoolId", r.str("schoolId")))));
        s.routes.put("cfg/findInfClauseInfoList", r -> arr(db.where("clauses", c -> eq(c, "clausetype", r.need("clausetype")))));
        s.routes.put("cfg/findAdvertisementList", r -> {
            List<JsonObject> l = db.where("adverts", a -> (!r.has("platform") || eq(a, "platform", r.str("platform")) || !has(a, "platform"))
                    && (!r.has("advertisementtyoe") || eq(a, "advertisementtyoe", r.str("advertisementtyoe"))));
            l.sort(Comparator.comparingLong(a -> l(a, "ordernum")));
            return arr(r.page(l));
        });

        // ------------------------------------------------------------ messages
        s.routes.put("cfg/messagetList", r -> {
            JsonObject u = db.userOf(r);
            List<String> types = r.list("messagetypes");
            types.addAll(r.list("messagetype"));
            return arr(r.page(myMessages(db, u).stream().filter(m -> types.isEmpty() || types.contains(s(m, "messagetype"))).collect(Collectors.toList())));
        });
        s.routes.put("cfg/messageCount", r -> {
            // the home screen asks for guests too (its call has no error handler): none unread
            JsonObject u = db.userOrNull(r);
            if (u == null) return 0;
            return myMessages(db, u).stream().filter(m -> l(m, "status") == 0).count();
        });
        s.routes.put("cfg/messageCountByType", r -> {
            JsonObject u = db.userOf(r);
            JsonObject out = new JsonObject();
            for (int t = 10001; t <= 10006; t++) {
                final String type = String.valueOf(t);
                out.addProperty(type, myMessages(db, u).stream().filter(m -> l(m, "status") == 0 && eq(m, "messagetype", type)).count());
            }
            return out;
        });
        s.routes.put("cfg/messageDelete", r -> {
            JsonObject u = db.userOf(r);
            JsonObject m = db.get("messages", "messageid", r.need("messageId"), "消息");
            if (!eq(m, "userid", s(u, "userid"))) throw new ApiError(500, "消息不存在");
            db.t("messages").remove(m);
            return "删除成功";
        });
        s.routes.put("cfg/messageDetail", r -> {
            JsonObject u = db.userOf(r);
            JsonObject m = db.get("messages", "messageid", r.need("messageId"), "消息");
            if (!eq(m, "userid", s(u, "userid"))) throw new ApiError(500, "消息不存在");
            m.addProperty("status", 1);
            return m;
        });

        // ------------------------------------------------------------ uploads
        s.routes.put("fileUpload", r -> {
            List<String> urls = store(db, r);
            if (urls.isEmpty()) throw new ApiError(500, "没有上传文件");
            return urls.get(0);
        });
        s.routes.put("fileUploads", r -> {
            List<String> urls = store(db, r);
            if (urls.isEmpty()) throw new ApiError(500, "没有上传文件");
            return strs(urls);
        });
    }

    private static List<String> store(Db db, Req r) {
        List<String> urls = new ArrayList<>();
        for (Req.Upload f : r.files) {
            String ext = f.contentType.contains("png") ? ".png" : f.contentType.contains("gif") ? ".gif" : ".jpg";
            String id = db.id() + ext;
            db.uploads.put(id, f);
            urls.add(db.root + "files/up/" + id);
        }
        return urls;
    }

}
