/*
 * Replacement of the app's backend (the maker's server under /shop/api/, which can't be had):
 * a small working replacement on 127.0.0.1, JDK HttpServer + Gson, state in memory, started from
 * the class-path seed backend/seed.json. Every answer is computed from that state and the request.
 *
 * Start:   java -cp <classes>:stubs/resources:<gson> backend.BackendServer [port]   (default 8080)
 *          tests: BackendServer s = BackendServer.start(0); s.baseUrl(); ... s.stop();
 * Envelope {code, msg, message, object}, HTTP 200 always; code 200 = ok, 101 token invalid,
 * 100002 balance too low, 100004 not a team member, 100008 stale cart, 500 other errors.
 * SMS codes are printed on stdout ("[sms] mobile type code") and given by lastCode(mobile).
 * Seed account: 13800000000 / password 123456 / pay password 123456 (balance 500.00).
 *
 * Playing the merchant / admin (GET or POST, answers with the same envelope):
 *   /shop/admin/orderState?orderId=<ordercode or id>&state=<11|2|12|13|3>[&publish=1]
 *        paid order steps 1 -> 11 -> 2/12/13 -> 3 (a service order 1 -> 3); with state=11 and
 *        publish=1 the shop also publishes a delivery request (90) for riders, which then drives
 *        the order (rider picks up -> 12, delivered and confirmed -> 3).
 *   /shop/admin/joinTeam?userid=<id>&state=<1 approve|2 reject>[&reason=..]   review a team application
 *   /shop/admin/lastCode?mobile=<mobile>             last SMS code sent to that mobile
 *   /shop/admin/productStatus?productId=<id>&status=<2 on the shelf|other off>   the shop lists / withdraws a product
 *   /shop/admin/collectPayCode?code=<user's pay code>&shopId=<id>&money=<amount>   a shop's till takes a
 *        user's pay code; answers the JPush extras the user's app gets (type 3 record / type 33 reason)
 * Java: setOrderState(code, state, publish), reviewJoin(userid, approve, reason), lastCode(mobile),
 *       setProductStatus(productId, status), collectPayCode(code, shopId, money),
 *       publishVersion(versioncode, updatecontent, downloadurl, force) (the version info the app checks),
 *       feedbackTexts() ("userid:tel:text" of each feedback received, oldest first).
 * Uploads are served back at /shop/files/up/<id>; seed pictures are drawn at /shop/files/img/<name>.png.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {
    /** One endpoint: returns the payload of a successful answer or throws ApiError. */
    interface H {
        Object handle(Req r);
    }

    private final HttpServer server;
    private final ExecutorService pool;
    final Db db;
    final Map<String, H> routes = new HashMap<>();

    private BackendServer(HttpServer server) {
        this.server = server;
        this.db = new Db("http://127.0.0.1:" + server.getAddress().getPort() + "/shop/");
        UserRoutes.register(this);
        ShopRoutes.register(this);
        MoreRoutes.register(this);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving " + s.baseUrl());
    }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/shop/api/"; }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks
    public String lastCode(String mobile) {
        synchronized (db) { return db.lastCodes.get(mobile); }
    }

    public void setOrderState(String orderCodeOrId, int state, boolean publish) {
        synchronized (db) { MoreRoutes.adminOrderState(db, orderCodeOrId, state, publish); }
    }

    public void reviewJoin(String userid, boolean approve, String reason) {
        synchronized (db) { MoreRoutes.reviewJoin(db, userid, approve, reason); }
    }

    public void setProductStatus(long productId, int status) {
        synchronized (db) { db.get("products", "id", productId, "商品").addProperty("productStatus", status); }
    }

    public String collectPayCode(String code, String shopId, String money) {
        synchronized (db) { return Db.GSON.toJson(MoreRoutes.collectPayCode(db, code, shopId, money)); }
    }

    public void publishVersion(int versioncode, String updatecontent, String downloadurl, boolean force) {
        synchronized (db) {
            db.version = Db.obj("versioncode", versioncode, "versionname", "1." + versioncode, "updatecontent", updatecontent,
                    "downloadurl", downloadurl, "isforceupdate", force ? 1 : 0);
        }
    }

    public java.util.List<String> feedbackTexts() {
        synchronized (db) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (JsonObject f : db.t("feedback")) out.add(Db.s(f, "userid") + ":" + Db.s(f, "tel") + ":" + Db.s(f, "feedbackcontent"));
            return out;
        }
    }

    // ---------------------------------------------------------------- HTTP
    private static String httpDate() {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Date", httpDate());
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/shop/files/")) {
                serveFile(ex, path.substring("/shop/files/".length()));
                return;
            }
            H h = null;
            Req r = Req.parse(ex);
            if (path.startsWith("/shop/api/")) h = routes.get(path.substring("/shop/api/".length()));
            else if (path.startsWith("/shop/admin/")) h = admin(path.substring("/shop/admin/".length()));
            JsonObject env = new JsonObject();
            try {
                if (h == null) throw new ApiError(404, "接口不存在: " + path);
                Object out;
                synchronized (db) {
                    db.expireOrders();
                    out = h.handle(r);
                }
                if (out == null) throw new ApiError(500, "服务器内部错误");
                JsonElement payload = out instanceof JsonElement ? (JsonElement) out
                        : out instanceof String ? new JsonPrimitive((String) out) : Db.GSON.toJsonTree(out);
                env.addProperty("code", 200);
                env.addProperty("msg", "操作成功");
                env.addProperty("message", "操作成功");
                env.add("object", payload);
            } catch (ApiError e) {
                env.addProperty("code", e.code);
                env.addProperty("msg", e.getMessage());
                env.addProperty("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("code", 500);
                env.addProperty("msg", "服务器错误: " + e);
                env.addProperty("message", "服务器错误");
            }
            send(ex, 200, "application/json; charset=utf-8", Db.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Req.Upload up;
        synchronized (db) { up = name.startsWith("up/") ? db.uploads.get(name.substring(3)) : null; }
        if (up != null) {
            send(ex, 200, up.contentType, up.data);
        } else if (name.startsWith("img/")) {
            send(ex, 200, "image/png", picture(name));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small picture whose colour comes from its name (the seed has no image files). */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private H admin(String name) {
        switch (name) {
            case "orderState":
                return r -> {
                    MoreRoutes.adminOrderState(db, r.need("orderId"), (int) r.lng("state", -1), r.bool("publish"));
                    return db.orderView(db.order(r.need("orderId")), null);
                };
            case "joinTeam":
                return r -> {
                    MoreRoutes.reviewJoin(db, r.need("userid"), !"2".equals(r.str("state")), r.str("reason"));
                    return db.find("joinTeams", "userid", r.need("userid"));
                };
            case "productStatus":
                return r -> {
                    JsonObject p = db.get("products", "id", r.need("productId"), "商品");
                    p.addProperty("productStatus", r.lng("status", 2));
                    return p;
                };
            case "collectPayCode":
                return r -> MoreRoutes.collectPayCode(db, r.need("code"), r.need("shopId"), r.need("money"));
            case "lastCode":
                return r -> {
                    String c = db.lastCodes.get(r.need("mobile"));
                    if (c == null) throw new ApiError(500, "没有验证码");
                    return c;
                };
            default:
                return null;
        }
    }

    static BigDecimal amount(String v) {
        try { return new BigDecimal(v.trim()); } catch (RuntimeException e) { throw new ApiError(500, "金额格式错误"); }
    }
}
