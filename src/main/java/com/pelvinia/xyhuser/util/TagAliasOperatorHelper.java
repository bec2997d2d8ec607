package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinia.xyhuser.entity.UserVo;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 别名设置: the alias is the user's id, so pushes can target the logged-in user.
 */
public class TagAliasOperatorHelper {

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    /**
     * Each JPush alias request carries its own sequence number.
     */
    private int sequence = 0;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the JPush alias to userVo's id. Does nothing without a user id.
     */
    public void initJPush(Context context, UserVo userVo) {
        if (userVo == null || TextUtils.isEmpty(userVo.getUserid())) {
            return;
        }
        JPushInterface.setAlias(context.getApplicationContext(), ++sequence, userVo.getUserid());
    }
}
