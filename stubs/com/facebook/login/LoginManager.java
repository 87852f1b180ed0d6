// Stand-in for the Facebook SDK's LoginManager (sign-in, not rebuilt here): sign-in starts the
// stand-in sign-in screen for a result; its answer reaches the registered callback through the
// CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(SignInStandInActivity.USER_ID);
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId)) {
                    currentAccessToken = new AccessToken(userId);
                    callback.onSuccess(new LoginResult(currentAccessToken));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), SignInStandInActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
