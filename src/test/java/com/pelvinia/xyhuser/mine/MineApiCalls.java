package com.pelvinia.xyhuser.mine;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;

/** Another user's requests to the backend replacement (as that user's own app would send them), and list helpers. */
final class MineApiCalls {
    private MineApiCalls() {
    }

    /** As call, but answers the whole envelope whatever its code. */
    static JsonObject raw(String path, String token, String... kv) {
        return send(path, token, kv);
    }

    /** POSTs form fields k1, v1, k2, v2 ... with the token (may be null); returns the envelope's object, failing unless code 200. */
    static JsonObject call(String path, String token, String... kv) {
        JsonObject env = send(path, token, kv);
        assertEquals(path + ": " + env, 200, env.get("code").getAsInt());
        return env.has("object") && env.get("object").isJsonObject() ? env.getAsJsonObject("object") : env;
    }

    private static JsonObject send(String path, String token, String... kv) {
        return JobHarness.envelope("POST", path, token, kv);
    }

    /** The user (logged in with token) orders two packets of product 1 for pick-up; answers the unpaid order's code. */
    static String placeOrder(String token) {
        String cartId = call("shopcar/addShopCart", token, "productId", "1", "number", "2")
                .getAsJsonArray("cartVos").get(0).getAsJsonObject().get("id").getAsString();
        return call("order/placeOrder", token, "carIds", cartId, "distributionType", "10003").get("ordercode").getAsString();
    }

    /** The user (logged in with token) buys two packets of product 1 for delivery to the floor and pays from the balance. */
    static String buyAndPay(String token) {
        String code = placeOrder(token);
        call("userWallet/walletPay", token, "orderNo", code);
        return code;
    }

    /** The logged-in user as the backend has it now. */
    static JsonObject me() {
        return call("user/findUserDetail", com.pelvinia.xyhuser.net.ApiProvider.getToken());
    }

    /** The item with that text in a bottom sheet now showing, or null. */
    static View sheetEntry(String label) {
        View found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.ViewGroup g = d.isShowing() ? d.findViewById(R.id.ll_dialog_bottom_sheet) : null;
            for (int i = 0; g != null && i < g.getChildCount(); i++) {
                View v = g.getChildAt(i);
                if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                    found = v;
                }
            }
        }
        return found;
    }

    static boolean sheetShown(String label) {
        return sheetEntry(label) != null;
    }

    /** Clicks the item with that text in the bottom sheet showing. */
    static void sheetItem(String label) {
        View v = sheetEntry(label);
        if (v == null) {
            throw new AssertionError("no sheet item " + label);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that from started for a result; answer() hands its result back. */
    static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return JobHarness.start(cls, intent);
    }

    /** Delivers child's result to from, for the request that started child. */
    static void answer(Activity from, Activity child) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The view with id inside row i of the list (laid out first). */
    static View row(RecyclerView rv, int i) {
        rows(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
