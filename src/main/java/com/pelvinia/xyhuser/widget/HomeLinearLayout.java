/*
 * A LinearLayout that, while no user is saved as logged in, takes over touches landing in the
 * middle part of its width and opens the login screen instead of passing them to its children.
 * Login state is read again from the default shared preferences for each such event.
 */
package com.pelvinia.xyhuser.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.PreferenceUtils;

/**
 * 自定义LinearLayout
 */

public class HomeLinearLayout extends LinearLayout {

    public HomeLinearLayout(Context context) {
        super(context);
    }

    public HomeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The band runs from 20% to 80% of the screen width, with both ends excluded. On a 1080 px
        // screen, x must lie strictly between 216 and 864, measured in this layout's own
        // coordinates.
        int screenWidth = DisplayUtils.getScreenWidth(getContext());

        if (ev.getX() > screenWidth * 0.2 && ev.getX() < screenWidth * 0.8 ) {
            boolean loginStatus = checkIsLogin();
            if (!loginStatus){
                LoginActivity.start(getContext(),1);
                // Returning true keeps the event from the children; touches near either side pass
                // through unchecked.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 是否登录
     */
    public boolean checkIsLogin() {
        SharedPreferences defaultSharedPreferences = PreferenceUtils.getDefaultSharedPreferences();
        // An empty string means nothing is saved; a stored user needs both a token and a username
        // to count as logged in.
        String userJson = defaultSharedPreferences.getString("userVo", "");
        if (userJson != null && !"".equals(userJson)) {
            UserVo userVo = new Gson().fromJson(userJson, UserVo.class);
            if (userVo == null) {
                return false;
            }

            if (userVo.getToken() != null && userVo.getUsername() != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
