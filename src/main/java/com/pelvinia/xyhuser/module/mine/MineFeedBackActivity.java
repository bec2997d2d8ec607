/*
 * Collects feedback text, shows a live character count, and submits the feedback. commit trims and
 * checks the text. When checkIsLogin reports a logged-in user, it sends the text with the user's
 * mobile; otherwise it opens the login screen. A successful send shows a toast and calls
 * removeSomeActivity(1).
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:意见反馈
 */
public class MineFeedBackActivity extends ToolbarActivity {

    private EditText etMineFeedbackContext;
    private TextView tvMineFeedbackTextlength;
    private Button btnMineFeedbackCommit;

    public static void start(Context context) {
        Intent starter = new Intent(context, MineFeedBackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feed_back);
        initView();
        initListener();
    }

    private void initListener() {
        etMineFeedbackContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, spaces included, e.g. 37 characters gives "37/150". It
                // only displays the count; nothing here limits input to 150.
                tvMineFeedbackTextlength.setText(s.length() + "/150");
            }
        });
        btnMineFeedbackCommit.setOnClickListener(onClickListener);
    }

    /**
     * One listener dispatches by view id; only the commit button is registered with it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_feedback_commit:
                    commit();
                    break;
                default:
            }
        }
    };


    /**
     * 提交
     */
    private void commit() {
        String content = etMineFeedbackContext.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before the login check, so empty
        // feedback never leads to the login screen.
        if(TextUtils.isEmpty(content)){
            Toaster.show("请输入反馈内容");
            return;
        }
        if(checkIsLogin()){
            if(!TextUtils.isEmpty(content)){
                showLoading("提交中...");
                // Sends the trimmed text, so the length sent can be shorter than the counter
                // showed.
                ApiProvider.getConfigApi().userFeedback(content, "2", userVo.getMobile())
                        .subscribeOn(Schedulers.io())//请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(this) {
                            @Override
                            public void onNext(String result) {
                                Toaster.show("反馈成功");
                                BaseAppManager.getInstance().removeSomeActivity(1);
                            }
                        });
            }
        }else{
            LoginActivity.start(this, 2); //跳转登陆界面
        }
    }

    private void initView() {
        etMineFeedbackContext = (EditText) findViewById(R.id.et_mine_feedback_context);
        tvMineFeedbackTextlength = (TextView) findViewById(R.id.tv_mine_feedback_textlength);
        btnMineFeedbackCommit = (Button) findViewById(R.id.btn_mine_feedback_commit);

        setTitle("意见反馈");
    }
}
