/*
 * Shows a screen titled "发表评价" whose single button returns to the home screen by closing every
 * other tracked screen.
 */
package com.pelvinia.xyhuser.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.util.BaseAppManager;

public class CommentSuccessActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Starts the screen without extras; nothing here reads the intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CommentSuccessActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_success);
        initView();
        setTitle("发表评价");
    }

    private void initView() {
        Button btnCommentSuccessBackHome = (Button) findViewById(R.id.btn_comment_success_back_home);
        btnCommentSuccessBackHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_success_back_home:
                // Every activity tracked by BaseAppManager that is not a HomeActivity is finished,
                // so any HomeActivity instances stay open. With no HomeActivity tracked, all
                // tracked screens close.
                for (Activity activity : BaseAppManager.getInstance().getActivities()) {
                    if (!(activity instanceof HomeActivity)) {
                        activity.finish();
                    }
                }
                break;
        }

    }
}
