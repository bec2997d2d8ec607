package com.pelvinia.xyhuser.base;

import android.support.v4.app.Fragment;
import android.widget.TextView;

public class BaseFragment extends Fragment {

    /**
     * A null view is ignored and a null value clears the text, as in BaseActivity.
     */
    public void setText(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        if (value == null) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }
}
