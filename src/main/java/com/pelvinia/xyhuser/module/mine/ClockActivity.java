/*
 * Lists the signed-in user's work reminders from the local Room database, with the toolbar's right
 * control used to add one. onCreate may first show a one-time dialog that leads to the app's
 * system settings page. It then builds the toolbar and list and, when the user is logged in,
 * subscribes to the clock query for that user id on an io thread. Each list the query delivers
 * replaces both items and the adapter's contents on the main thread. Adding opens
 * EditClockActivity with no clock, which creates a new one on save.
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.mine.multitype.Clock;
import com.pelvinia.xyhuser.module.mine.multitype.ClockViewBinder;
import com.pelvinia.xyhuser.room.AppDatabase;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ClockActivity extends ToolbarActivity {
    /**
     * items and the adapter's items are kept pointing at the same list: first an empty one, then
     * each delivered result.
     */
    public MultiTypeAdapter adapter;
    public List<Clock> items;
    private RecyclerView mRvClock;

    public static void start(Context context) {
        Intent starter = new Intent(context, ClockActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        checkPermission();
        initView();
        setTitle("上班提醒");
        // The query below reads userVo, so it only runs when this check does not send the user to
        // login.
        if (jumpLoginFinishSelfIfNotLogin()) return;

        AppDatabase.getInstance().clockDao()
                .getAll(userVo.getUserid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Consumer<List<Clock>>() {
                    @Override
                    public void accept(List<Clock> clocks) throws Exception {
                        items = clocks;
                        adapter.setItems(clocks);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {
        // The left control loses its icon and takes the right control's text colour, so both read
        // as plain text buttons.
        mTvLeftControl.setText("取消");
        mTvLeftControl.setCompoundDrawables(null, null, null, null);
        mTvLeftControl.setTextColor(mTvRightControl.getCurrentTextColor());
        mTvRightControl.setText("添加");
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditClockActivity.start(ClockActivity.this);
            }
        });

        mRvClock = findViewById(R.id.rv_clock);
        mRvClock.setItemAnimator(null);
        DividerItemDecoration divider = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        // getDrawable can return null; the divider then keeps its default drawable.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        mRvClock.addItemDecoration(divider);
        adapter = new MultiTypeAdapter();
        // Starts empty so the list can render before the database query returns.
        items = new ArrayList<>();
        adapter.setItems(items);
        ClockViewBinder clockViewBinder = new ClockViewBinder();
        adapter.register(Clock.class, clockViewBinder);
        mRvClock.setAdapter(adapter);
    }

    private void checkPermission() {
        // The stored "need_boot_guide" flag defaults to true and is set to false before the dialog
        // shows. The dialog therefore appears at most once, even if it is cancelled.
        if (Paper.book().read("need_boot_guide", true)) {
            Paper.book().write("need_boot_guide", false);
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle("权限申请")
                    .setMessage("上班提醒需要 自启动 权限，请授予权限。")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this package's app-details screen in system settings, where
                            // the user can grant the permission by hand.
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
