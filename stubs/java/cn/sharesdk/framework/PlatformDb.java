/*
 * Stand-in for host ShareSDK (cn.sharesdk.framework.PlatformDb): the account a platform authorised
 * (id, name, icon, gender "m"/"f"), exportable as JSON.
 */
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields stay null until the package's set call; exportData then leaves those out, because
 * JSONObject.put with a null value removes the key.
 */
public class PlatformDb {
    private final String mPlatformName;
    private String mUserId;
    private String mUserName;
    private String mUserIcon;
    private String mUserGender;
    private String mToken;

    PlatformDb(String platformName) {
        mPlatformName = platformName;
    }

    void set(String userId, String userName, String userIcon, String userGender, String token) {
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
        mUserGender = userGender;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public String getToken() {
        return mToken;
    }

    public String exportData() {
        JSONObject o = new JSONObject();
        try {
            o.put("platform", mPlatformName);
            o.put("userID", mUserId);
            o.put("nickname", mUserName);
            o.put("icon", mUserIcon);
            o.put("gender", mUserGender);
            o.put("token", mToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
