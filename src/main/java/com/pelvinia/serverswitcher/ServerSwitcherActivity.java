package com.pelvinia.serverswitcher;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Edits the base URL that ServerSwitcher.getUrl returns. Requests built before the change keep
 * the old address until the app is restarted.
 */
public class ServerSwitcherActivity extends Activity {

    private EditText mEtUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        mEtUrl = new EditText(this);
        mEtUrl.setSingleLine(true);
        mEtUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mEtUrl.setHint(ServerSwitcher.DEFAULT_URL);
        mEtUrl.setText(ServerSwitcher.getUrl(this));
        root.addView(mEtUrl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnSave = new Button(this);
        btnSave.setText("保存");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(btnSave, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void save() {
        String url = mEtUrl.getText().toString().trim();
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            // Retrofit needs a base URL that ends with '/'.
            url = url + "/";
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            Toast.makeText(this, "地址需以 http:// 或 https:// 开头", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty entry goes back to the default address.
        ServerSwitcher.setUrl(this, url);
        Toast.makeText(this, "已保存，重启应用后生效", Toast.LENGTH_SHORT).show();
        finish();
    }
}
