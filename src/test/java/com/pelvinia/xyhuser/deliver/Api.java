package com.pelvinia.xyhuser.deliver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.util.DesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Direct calls to the backend replacement: state set-up another party would make, and state checks. */
final class Api {
    private Api() {
    }

    /** The payload of a successful answer (fails the test otherwise). */
    static JsonElement call(String method, String path, String token, String... kv) {
        JsonObject env = envelope(method, path, token, kv);
        assertEquals(path + ": " + env, 200, env.get("code").getAsInt());
        return env.get("object");
    }

    static JsonObject envelope(String method, String path, String token, String... kv) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            boolean body = method.equals("POST");
            URL url = new URL(JobHarness.backend().baseUrl() + path + (body || q.length() == 0 ? "" : "?" + q));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            if (body) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(q.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String token(String mobile) {
        try {
            return call("POST", "user/login", null, "mobile", mobile,
                    "password", DesUtil.encrypt("123456", "DES_KEY_PASSWORD")).getAsJsonObject().get("token").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject send(String token, String code) {
        return call("GET", "orderSend/sendorderDetail", token, "sendOrdercode", code).getAsJsonObject();
    }

    /** The main user buys 薯片 (delivered to his floor) and the shop publishes the delivery (a merged order, 90). */
    static String merchantRequest() {
        String t = token("13800000000");
        JsonObject cart = call("POST", "shopcar/addShopCart", t, "productId", "1", "number", "1").getAsJsonObject();
        String carId = cart.getAsJsonArray("cartVos").get(0).getAsJsonObject().get("id").getAsString();
        String order = call("POST", "order/placeOrder", t, "addressId", "1", "carIds", carId, "distributionType", "10001",
                "userScore", "false").getAsJsonObject().get("ordercode").getAsString();
        call("POST", "userWallet/walletPay", t, "orderNo", order);
        JobHarness.backend().setOrderState(order, 11, true);
        return order;
    }
}
