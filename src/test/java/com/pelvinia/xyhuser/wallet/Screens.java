package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the wallet tests. */
final class Screens {
    private Screens() {
    }

    /** Opens the app's home and taps the bottom bar's 钱包 tab; returns once the balance is shown. */
    static HomeActivity walletTab() {
        HomeActivity home = JobHarness.start(HomeActivity.class, new Intent());
        CommonTabLayout tabs = home.findViewById(R.id.navi_main_bottom);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        idleUntil(() -> text(home, R.id.tv_scan_account_balance_money).contains("."));
        return home;
    }

    /** Opens the app's home, waits for the school, and taps the home screen's function tile named name. */
    static HomeActivity homeTile(String name) {
        HomeActivity home = JobHarness.start(HomeActivity.class, new Intent());
        idleUntil(() -> text(home, R.id.tv_home_location).startsWith("示例大学"));
        RecyclerView list = home.findViewById(R.id.rv_home);
        idleUntil(() -> find(list, name) != null);
        View v = find(list, name);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return home;
    }

    /** The first visible TextView under v showing exactly s, or null. */
    static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The texts of every row a list shows on screen, one string per row. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            out.add(sb.toString().trim());
        }
        return out;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
