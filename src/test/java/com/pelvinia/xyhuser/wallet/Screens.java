package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.scan.ScanFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Shared steps of the wallet tests. */
final class Screens {
    private Screens() {
    }

    /** The 钱包 tab, once its balance has arrived. */
    static HomeActivity walletTab() {
        HomeActivity home = home(2);
        idleUntil(() -> text(home, R.id.tv_scan_account_balance_money).startsWith("¥"));
        return home;
    }

    /** Taps tab i of a TabLayout as a finger would. */
    static void tab(TabLayout tabs, int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        settle(0);
    }

    /** The history list on page pos (0 all, 1 income, 2 expense) of the wallet tab, once loaded. */
    static RecyclerView page(HomeActivity home, int pos) {
        ScanFragment scan = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanFragment) {
                scan = (ScanFragment) f;
            }
        }
        Fragment page = scan.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_scan_account_money_details + ":" + pos);
        RecyclerView list = page.getView().findViewById(R.id.rv_scan_account_money_details);
        idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).isRefreshing());
        return list;
    }

    /** Opens the app's home, waits for the school, and taps the home screen's function tile named name. */
    static HomeActivity homeTile(String name) {
        HomeActivity home = home(0);
        idleUntil(() -> text(home, R.id.tv_home_location).startsWith("示例大学"));
        idleUntil(() -> shows(home, name));
        clickText(home, name);
        return home;
    }

    /** The visible TextViews under v, in layout order. */
    static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add((TextView) v);
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of every row a list shows on screen, one string per row. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)).stream().map(t -> t.getText().toString()).collect(Collectors.joining(" ")).trim());
        }
        return out;
    }

    /**
     * Checks a month-grouped history (headers "yyyy-MM totals", rows "title yyyy-MM-dd ±amount"): each row is under
     * its own month's header, one header a month, each header's totals (unit after each) its rows' sums.
     * Returns the rows as "title ±amount".
     */
    static List<String> checkGrouped(List<String> rows, boolean in, boolean out, String unit) {
        List<String> items = new ArrayList<>();
        List<String> months = new ArrayList<>();
        for (int i = 0; i < rows.size(); ) {
            String head = rows.get(i++);
            String month = head.substring(0, 7);
            assertEquals(-1, months.indexOf(month));
            months.add(month);
            double plus = 0, minus = 0;
            for (; i < rows.size() && rows.get(i).matches(".* \\d{4}-\\d{2}-\\d{2} [+-].*"); i++) {
                String[] p = rows.get(i).split(" ");
                assertEquals(month, p[p.length - 2].substring(0, 7));
                double v = Double.parseDouble(p[p.length - 1].replace(",", ""));
                if (v > 0) {
                    plus += v;
                } else {
                    minus -= v;
                }
                items.add(rows.get(i).replaceAll(" \\d{4}-\\d{2}-\\d{2}", ""));
            }
            String totals = (in ? String.format("总收入 ¥%.2f", plus) + unit : "") + (in && out ? "  " : "")
                    + (out ? String.format("总支出 ¥%.2f", minus) + unit : "");
            assertEquals(month + " " + totals, head);
        }
        return items;
    }
}
