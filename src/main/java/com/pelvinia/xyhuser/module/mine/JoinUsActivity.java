/*
 * Shows the user's application to join a team, or a form to submit one. When the screen opens it
 * loads the current application from the server, whose state decides how the form appears. A form
 * stays editable only if there is no application yet or the last one failed; otherwise it is
 * read-only. Taps only work after initListener has run, and commit() sends the form. currentGroup
 * and joinTeamInfo are shared between the load result, the group picker and commit(), and commit()
 * reads both.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog;
import com.pelvinia.xyhuser.entity.JoinTeamInfo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Fields are bound once in initView; everything else in the class assumes initView has already
 * run.
 */
public class JoinUsActivity extends ToolbarActivity {

    private RelativeLayout rlJoinUsSelectGroup;
    private TextView tvJoinUsSelectGroup;
    private EditText etJoinUsName;
    private EditText etJoinUsMajor;
    private EditText etJoinUsClass;
    private EditText etJoinUsPhoe;
    private Button btnJoinUsCommit;
    private TextView mTvJoinUsBanner; //当前用户是否为已加入的状态

    private JoinTeamInfo joinTeamInfo;
    /**
     * Team code to submit; -1 means nothing chosen yet, and commit() refuses to send in that
     * state. It is filled either from the loaded application (24, 26 or anything else) or by the
     * picker (24, 26 or 23).
     */
    private int currentGroup = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, JoinUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        setTitle("加入我们");
        initView();
        // The loading indicator is hidden only on success; on error the activity finishes instead.
        showLoading();
        ApiProvider.getDeliveryApi()
                .joinUsInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(untilDestroyScope())
                .subscribe(new Consumer<JoinTeamInfo>() {
                    @Override
                    public void accept(JoinTeamInfo joinTeam) throws Exception {
                        hideLoading();
                        // A null id means the user has no application on record. The form then
                        // stays editable, listeners are attached and currentGroup stays -1, so a
                        // group must be picked before commit.
                        if (joinTeam.getId() != null) {
                            // Kept so commit() can send this id with a new application after a
                            // failed one.
                            joinTeamInfo = joinTeam;
                            mTvJoinUsBanner.setVisibility(View.VISIBLE);
                            currentGroup = joinTeam.getTeamUserTypes();
                            String targetGroup;
                            // Code 24 maps to "骑手" and 26 to "楼长". Every other code, including 23
                            // from the picker, falls through to "合伙人".
                            if (currentGroup == 24) {
                                targetGroup = "骑手";
                            } else if (currentGroup == 26) {
                                targetGroup = "楼长";
                            } else {
                                targetGroup = "合伙人";
                            }
                            showData(joinTeam, targetGroup);
                            // extends1 is the review state. "0" and "1" make the form read-only,
                            // while "2" shows the failure and lets the user edit and resubmit.
                            switch (joinTeam.getExtends1()) {
                                case "0":
                                    mTvJoinUsBanner.setText("审核中");
                                    justShowMode();
                                    break;
                                case "1":
                                    mTvJoinUsBanner.setText(new SpannableStringSimplify("您已是 ")
                                            .appendWithColorScale(targetGroup, 0xFF237CFF, 1.3f)
                                            .append(" 啦，快去配送吧~"));
                                    justShowMode();
                                    break;
                                case "2":
                                    Drawable drawable = ContextCompat.getDrawable(JoinUsActivity.this, R.drawable.ic_join_us_fail);
                                    // setCompoundDrawables draws nothing unless the drawable has
                                    // bounds, so they are set to its natural size first.
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                    mTvJoinUsBanner.setCompoundDrawables(drawable, null, null, null);
                                    String failText = String.format("%s申请失败", targetGroup);
                                    // extends2 holds the failure reason. If present, it goes on a
                                    // second line under the failure title. For example, with group
                                    // "骑手" the banner reads "骑手申请失败" followed by the reason.
                                    if (joinTeam.getExtends2() != null) {
                                        failText += "\n" + joinTeam.getExtends2();
                                    }
                                    mTvJoinUsBanner.setText(failText);
                                    initListener();
                                    break;
                            }
                        } else {
                            initListener();
                        }
                        // The content is only made visible here, after a successful response.
                        findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandlers.handlerError(JoinUsActivity.this, throwable);
                        // If loading fails, the screen is closed after the error is reported,
                        // rather than showing an empty form.
                        finish();
                    }
                });
    }

    /**
     * This read-only mode hides the submit button and disables every input. initListener is not
     * called on this path, so the group row does not open the picker.
     */
    private void justShowMode() {
        btnJoinUsCommit.setVisibility(View.GONE);
        tvJoinUsSelectGroup.setEnabled(false);
        etJoinUsClass.setEnabled(false);
        etJoinUsMajor.setEnabled(false);
        etJoinUsName.setEnabled(false);
        etJoinUsPhoe.setEnabled(false);
    }

    private void showData(JoinTeamInfo info, String targetGroup) {
        tvJoinUsSelectGroup.setText(targetGroup + "团队");
        etJoinUsClass.setText(info.getGradeName());
        etJoinUsMajor.setText(info.getProfessionalName());
        etJoinUsName.setText(info.getUsername());
        etJoinUsPhoe.setText(info.getMobile());
    }

    /**
     * Both clicks go through the one shared listener, which tells them apart by view id.
     */
    private void initListener() {
        btnJoinUsCommit.setOnClickListener(onClickListener);
        rlJoinUsSelectGroup.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_join_us_commit:
                    commit();
                    break;
                case R.id.rl_join_us_select_group:
                    BottomSheetListDialog bottomSheetListDialog =
                            new BottomSheetListDialog(getThis());
                    bottomSheetListDialog.addItem("加入骑手团队", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each picker choice sets the code sent by commit() and the label
                            // shown in the row. The row label and the code must be changed
                            // together.
                            currentGroup = 24;
                            tvJoinUsSelectGroup.setText("骑手团队");
                        }
                    });
                    bottomSheetListDialog.addItem("加入楼长团队", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentGroup = 26;
                            tvJoinUsSelectGroup.setText("楼长团队");
                        }
                    });
                    bottomSheetListDialog.addItem("加入合伙人团队", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentGroup = 23;
                            tvJoinUsSelectGroup.setText("合伙人团队");
                        }
                    });
                    bottomSheetListDialog.show();
                    break;
            }
        }
    };

    private void commit() {
        // A user who is not logged in is sent to login, and the form is not sent.
        if (!checkIsLogin()) {
            LoginActivity.start(this, 2);
            return;
        }
        if (currentGroup == -1) {
            Toaster.show("请选择团队");
            return;
        }
        String userName = etJoinUsName.getText().toString();
        String major = etJoinUsMajor.getText().toString();
        String grade = etJoinUsClass.getText().toString();
        String phone = etJoinUsPhoe.getText().toString();
        // Fields are checked in order: name, major, class, then phone. Only the first empty one is
        // reported. The texts are not trimmed, so a field holding only spaces passes.
        if (userName.equals("")) {
            Toaster.show("请输入姓名");
            return;
        }
        if (major.equals("")) {
            Toaster.show("请输入专业");
            return;
        }
        if (grade.equals("")) {
            Toaster.show("请输入班级");
            return;
        }
        if (phone.equals("")) {
            Toaster.show("请输入手机号码");
            return;
        }
        showLoading("加载中...");
        ApiProvider.getDeliveryApi()
                .joinUs(userVo.getUserid(), String.valueOf(currentGroup), userName,
                        major, grade, phone,
                        joinTeamInfo == null ? null : joinTeamInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        Toaster.show("成功提交申请信息，待审核");
                        // On success the screen closes; the next visit reloads the pending
                        // application.
                        finish();
                    }
                });
    }

    private void initView() {
        rlJoinUsSelectGroup = (RelativeLayout) findViewById(R.id.rl_join_us_select_group);
        tvJoinUsSelectGroup = (TextView) findViewById(R.id.tv_join_us_select_group);
        etJoinUsName = (EditText) findViewById(R.id.et_join_us_name);
        etJoinUsMajor = (EditText) findViewById(R.id.et_join_us_major);
        etJoinUsClass = (EditText) findViewById(R.id.et_join_us_class);
        etJoinUsPhoe = (EditText) findViewById(R.id.et_join_us_phoe);
        btnJoinUsCommit = (Button) findViewById(R.id.btn_join_us_commit);
        mTvJoinUsBanner = (TextView) findViewById(R.id.tv_join_us_banner);
    }
}
