/*
 * Lets the user edit one profile value in a single text field and hands it back to the caller as
 * an activity result, with type 0 for nickname, 1 for phone number and 2 for dorm room. start
 * writes the title and type into static fields and into intent extras, and onCreate reads them
 * back from the intent before initView runs. initView then sets the hint, length limit, input
 * type, prefilled value from userVo and toast label for that type. Tapping the right toolbar
 * control validates the text and finishes with RESULT_OK, putting the text under "name".
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.util.Toaster;

public class MineInfoEditActivity extends ToolbarActivity implements View.OnClickListener {

    private ConstraintLayout clToolbar;
    private TextView tvLeftControl;
    private TextView tvTitle;
    private TextView tvRightControl;
    private View lineBottom;
    private EditText etMininfoEdit;
    /**
     * Static, so the value is shared by every instance and survives between launches; start writes
     * it and onCreate overwrites it from the intent.
     */
    private static int mType;
    private String tip = "";

    private static String mTitle;

    public static void start(Activity activity, int requestCode, String title, int type) {
        Intent intent = new Intent(activity, MineInfoEditActivity.class);
        mTitle = title;
        mType = type;
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        // The default is the current static value, so if the "type" extra is absent the type from
        // the last start call is used.
        mType = getIntent().getIntExtra("type", mType);
        setContentView(R.layout.activity_mine_info_edit);
        initView();
    }

    private void initView() {
        clToolbar = (ConstraintLayout) findViewById(R.id.cl_toolbar);
        tvLeftControl = (TextView) findViewById(R.id.tv_left_control);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRightControl = (TextView) findViewById(R.id.tv_right_control);
        lineBottom = (View) findViewById(R.id.line_bottom);
        etMininfoEdit = (EditText) findViewById(R.id.et_mininfo_edit);
        setTitle(mTitle);

        setLeftControlIcon(R.drawable.ic_back_ios);

        setRightControlText("保存");
        checkIsLogin();
        // Any type other than 0, 1 or 2 leaves the field unconfigured and tip empty, so the
        // empty-input toast reads only "请输入".
        if (mType == 0) {//昵称
            etMininfoEdit.setHint("请输入新的昵称");
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            etMininfoEdit.setFilters(filters);
            etMininfoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            etMininfoEdit.setText(userVo.getUsername());
            tip = "昵称";
        } else if (mType == 1) {//手机号
            etMininfoEdit.setHint("请输入新的手机号码");
            // The 11-character cap matches the exact length of 11 that onClick demands for a phone
            // number.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            etMininfoEdit.setFilters(filters);
            etMininfoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            etMininfoEdit.setText(userVo.getMobile());
            tip = "手机号码";
        } else if (mType == 2) {
            etMininfoEdit.setHint("请输入寝室号码");
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            etMininfoEdit.setFilters(filters);
            etMininfoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            setText(etMininfoEdit, userVo.getStudyHotelRoomNum());
            tip = "寝室号";
        }
        tvRightControl.setTextColor(getResources().getColor(R.color.black));
        tvRightControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_control) {
            // Only the exact empty string is rejected here, untrimmed; the phone branch below is
            // the one that trims before checking.
            if (etMininfoEdit.getText().toString().equals("")) {
                Toaster.show("请输入" + tip);
                return;
            } else if (mType == 1 && (!etMininfoEdit.getText().toString().trim().startsWith("1")
                    || etMininfoEdit.getText().toString().trim().length() != 11)) {
                Toaster.show("手机号码格式错误");
                return;
            }

            // The untrimmed text is returned under "name" for all three types, so the caller tells
            // them apart by its own request code.
            String name = etMininfoEdit.getText().toString();
            Log.e("获得的", "onClick: 获得的" + name);
            Intent intent = new Intent();
            intent.putExtra("name", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
