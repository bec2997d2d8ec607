/*
 * Shows short toasts through the installed Application and drops a repeat of the same text shown
 * less than 2000 ms after the last one. The plain and custom-layout variants share the lastText
 * and lastTime state, so each suppresses the other. install must run before any show call, because
 * application is the only context these methods use.
 */
package com.pelvinia.xyhuser.util;

import android.app.Application;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinia.xyhuser.R;

public class Toaster {

    private static Application application;

    private static CharSequence lastText;

    private static long lastTime;

    public static void install(Application application){
        Toaster.application = application;
    }

    public static void show(CharSequence charSequence){
        // TextUtils.equals compares content and is true when both values are null. For example,
        // the same text at 0 ms and again at 1500 ms is dropped, but at 2500 ms it shows.
        if(TextUtils.equals(lastText,charSequence)
                && (System.currentTimeMillis() - lastTime) < 2000){

            return;
        }

        Toast.makeText(application,charSequence,Toast.LENGTH_SHORT).show();
        // State is recorded only after a toast is actually shown, so the 2-second window starts
        // from the last display, not from the last attempt.
        lastText = charSequence;
        lastTime = System.currentTimeMillis();
    }

    public static void show(@StringRes int res){
        // The resource is resolved through the installed application, so this also needs install
        // first.
        show(application.getText(res));
    }



    /**
     * 自定义Toast
     */
    public static void showCustomize(CharSequence charSequence) {
        // This uses the same lastText and lastTime as show, so a plain toast and a custom toast
        // with identical text block each other.
        if (TextUtils.equals(lastText, charSequence)
                && (System.currentTimeMillis() - lastTime) < 2000) {
            return;
        }
        Toast toast = Toast.makeText(application, charSequence, Toast.LENGTH_SHORT);
        // The layout is inflated with no parent, then set as the toast's view so its TextView
        // holds the message.
        View view = LayoutInflater.from(application).inflate(R.layout.toast, null);
        TextView textView = view.findViewById(R.id.tv_toast_text);
        textView.setText(charSequence);
        toast.setView(view);
        // The toast is centred on screen with no offset instead of using the default position.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        lastText=charSequence;
        lastTime = System.currentTimeMillis();



    }

}
