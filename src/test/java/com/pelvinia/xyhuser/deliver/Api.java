package com.pelvinia.xyhuser.deliver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;

/** Direct calls to the backend replacement: state set-up another party would make, and state checks. */
final class Api {
    private Api() {
    }

    /** The payload of a successful answer (fails the test otherwise). */
    static JsonElement call(String method, String path, String token, String... kv) {
        JsonObject env = JobHarness.envelope(method, path, token, kv);
        assertEquals(path + ": " + env, 200, env.get("code").getAsInt());
        return env.get("object");
    }

    static JsonObject send(String token, String code) {
        return call("GET", "orderSend/sendorderDetail", token, "sendOrdercode", code).getAsJsonObject();
    }

    /** The main user buys 薯片 (delivered to his floor) and the shop publishes the delivery (a merged order, 90). */
    static String merchantRequest() {
        String t = JobHarness.token("13800000000");
        JsonObject cart = call("POST", "shopcar/addShopCart", t, "productId", "1", "number", "1").getAsJsonObject();
        String carId = cart.getAsJsonArray("cartVos").get(0).getAsJsonObject().get("id").getAsString();
        String order = call("POST", "order/placeOrder", t, "addressId", "1", "carIds", carId, "distributionType", "10001",
                "userScore", "false").getAsJsonObject().get("ordercode").getAsString();
        call("POST", "userWallet/walletPay", t, "orderNo", order);
        JobHarness.backend().setOrderState(order, 11, true);
        return order;
    }
}
