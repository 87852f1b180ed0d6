/*
 * Represents an account and runs its login, registration and guest-binding calls. login, register
 * and bind all go through request, which POSTs username, password and device ID to the chosen
 * endpoint. On success request builds a fresh User from the response, fills its blank fields from
 * this instance, stamps lastActive and stores it as the current user through UserManager, and only
 * then calls the caller's listener. login also reports the outcome to the application's login
 * callback, which needs the application context to be a ClientAPP.
 */
package com.meltavex.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.callback.LoginResult;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {
    /**
     * Keeps serialized Users readable after recompiling; changing it makes earlier serialized data
     * fail to deserialize.
     */
    private static final long serialVersionUID = 8433112082756716566L;
    private String uid;
    private String username;
    private String password;
    private boolean isGuest;
    private String token;
    private String deviceID;
    private String phoneNum;
    private String email;
    /**
     * Epoch milliseconds, set on each successful backend call; 0 for a User made with the
     * no-argument constructor.
     */
    private long lastActive;

    public User(String uid, String token, String deviceID, String userName, String password, String phoneNum,String email, boolean isGuest,long lastActive) {
        this.uid = uid;
        this.token = token;
        this.deviceID = deviceID;
        this.username = userName;
        this.password = password;
        this.phoneNum = phoneNum;
        this.email = email;
        this.isGuest = isGuest;
        this.lastActive = lastActive;
    }

    public User() {
    }

    /**
     * optString gives "" for missing keys and optBoolean gives false, so a response without
     * "guest" yields a non-guest. Password, deviceID and lastActive are not read and stay null or
     * 0.
     */
    public static User fromJSON(JSONObject object) {
        User user = new User();
        user.setToken(object.optString("token"));
        user.setUid(object.optString("user_id"));
        user.setIsGuest(object.optBoolean("guest"));
        user.setUsername(object.optString("username"));
        user.setEmail(object.optString("email"));
        user.setPhoneNum(object.optString("phone"));
        return user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void save(Context ctx) {
        UserManager.getInstance(ctx).saveUser(this);
    }

    /**
     * Saves first, then marks this object as the current user.
     */
    public void saveAsCurrent(Context ctx) {
        save(ctx);
        UserManager.getInstance(ctx).setCurUser(this);
    }

    public void login(final Context context, final RequestListener listener) {
        // The guest flag alone picks the endpoint; both endpoints receive the same three fields.
        UrlKeys url = getIsGuest() ? UrlKeys.RSDK_GUEST_LOGIN : UrlKeys.RSDK_LOGIN;
        request(context, url, new RequestListener() {
            @Override
            public void onResult(int requestTag, JSONObject data) {
                // By this point request has already stored the returned user as current. The
                // caller's listener runs before the application login callback.
                listener.onResult(requestTag, data);
                // Built from the raw response, not from the saved User, so its token and user ID
                // are "" if those keys are missing.
                LoginResult loginResult = new LoginResult(data.optString("token"), data.optString("user_id"));
                loginResult.setUserName(data.optString("username"));
                ((ClientAPP)context.getApplicationContext()).getLoginCallback().onLoginSuccess(loginResult);
            }

            @Override
            public void onFail(int requestTag, int errCode, String errMsg) {
                listener.onFail(requestTag, errCode, errMsg);
                ((ClientAPP)context.getApplicationContext()).getLoginCallback().onFail();
            }
        });
    }

    public void register(Context ctx, RequestListener listener) {
        request(ctx, UrlKeys.RSDK_REGISTER, listener);
    }

    public void bind(Context ctx, RequestListener listener) {
        request(ctx, UrlKeys.RSDK_BIND_ACCOUNT, listener);
    }

    /**
     * The request tag stays at RequestUtil's default of -1. RequestUtil.go replaces the
     * "device_id" sent here with ClientAPP's device ID whenever that one is non-null.
     */
    private void request(final Context context, UrlKeys url, final RequestListener listener) {
        new RequestUtil(context)
                .urlKey(url)
                .method(Request.Method.POST)
                .add("username", getUsername())
                .add("password", getPassword())
                .add("device_id", getDeviceID())
                .go(new RequestListener() {
                    @Override
                    public void onResult(int requestTag, JSONObject data) {
                        // Saved before the listener runs, so the listener already sees the new
                        // current user.
                        saveUserFromBackend(context, data);
                        listener.onResult(requestTag, data);
                    }

                    @Override
                    public void onFail(int requestTag, int errCode, String errMsg) {
                        listener.onFail(requestTag, errCode, errMsg);
                    }
                });
    }

    /**
     * Values from the response win, and any that are null or "" fall back to this instance. If the
     * server returns username "", the local username is kept. fromJSON never reads password or
     * device ID, so those always come from this instance.
     */
    private void saveUserFromBackend(Context context, JSONObject data) {
        // 存用户
        User userFromBack = fromJSON(data);
        if (TextUtils.isEmpty(userFromBack.getUsername())) {
            userFromBack.setUsername(getUsername());
        }
        if (TextUtils.isEmpty(userFromBack.getPassword())) {
            userFromBack.setPassword(getPassword());
        }
        if (TextUtils.isEmpty(userFromBack.getDeviceID())) {
            userFromBack.setDeviceID(getDeviceID());
        }
        if (TextUtils.isEmpty(userFromBack.getEmail())) {
            userFromBack.setEmail(getEmail());
        }
        if (TextUtils.isEmpty(userFromBack.getPhoneNum())) {
            userFromBack.setPhoneNum(getPhoneNum());
        }
        userFromBack.setLastActive(System.currentTimeMillis());
        userFromBack.saveAsCurrent(context);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getLastActive() {
        return lastActive;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }
}
