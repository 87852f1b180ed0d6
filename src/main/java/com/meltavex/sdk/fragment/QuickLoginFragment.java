/*
 * Offers three entry points: Facebook login, guest quick login keyed by device ID, and binding an
 * existing guest account. When the Facebook SDK is initialized, initData registers a callback
 * whose success posts the Facebook user id to the server, stores the returned user as current, and
 * reports a LoginResult to the application's login callback. That result only arrives because
 * onActivityResult forwards to the CallbackManager. Success paths close the host through the
 * FragmentListener, which does nothing unless setFragmentListener was called; guest login failures
 * are toasted.
 */
package com.meltavex.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meltavex.sdk.R;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.activity.BindAccountActivity;
import com.meltavex.sdk.base.BaseFragment;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import java.util.Collections;

import org.json.JSONObject;

public class QuickLoginFragment extends BaseFragment implements RequestListener {

    /**
     * Stays null when the Facebook SDK was not initialized at create time, which onActivityResult
     * checks before forwarding.
     */
    private CallbackManager callbackManager;
    private FragmentListener listener;

    @Override
    protected int getViewID() {
        return R.layout.pager_login_quick_login;
    }

    @Override
    protected void initData() {
        super.initData();

        if (FacebookSdk.isInitialized()) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The server request carries only the Facebook user id taken from the
                            // access token.
                            new RequestUtil(getActivity())
                                    .urlKey(UrlKeys.RSDK_FB_LOGIN)
                                    .method(Request.Method.POST)
                                    .add("fb_id", loginResult.getAccessToken().getUserId())
                                    .go(new RequestListener() {
                                        @Override
                                        public void onResult(int tag, JSONObject response) {
                                            // The same response supplies the user, the token and
                                            // user_id for LoginResult, and the username; optString
                                            // yields an empty string for any missing key.
                                            UserManager.getInstance(getContext()).setCurUser(User.fromJSON(response));
                                            com.meltavex.sdk.callback.LoginResult result =
                                                    new com.meltavex.sdk.callback.LoginResult(response.optString("token"),
                                                            response.optString("user_id"));
                                            result.setUserName(response.optString("username"));
                                            // Requires ClientAPP's login callback to have been set
                                            // before the Facebook flow started.
                                            getApp().getLoginCallback().onLoginSuccess(result);
                                            finishActivity();
                                        }

                                        @Override
                                        public void onFail(int tag, int errorCode,
                                                           String errMsg) {
                                            // On failure the host is closed first, then the
                                            // application is told through onFail.
                                            finishActivity();
                                            getApp().getLoginCallback().onFail();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException e) {
                            // Facebook errors show the exception text in a short toast; cancelling
                            // does nothing.
                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        registClickListener(R.id.btn_login_fblogin,
                R.id.btn_login_quickLogin, R.id.btn_login_bindAccount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login_fblogin) {
            // Starts the Facebook flow asking only for public_profile; its outcome comes back
            // through onActivityResult into callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Collections.singletonList("public_profile"));
        } else if (v.getId() == R.id.btn_login_quickLogin) {
            quickLogin();
        } else if (v.getId() == R.id.btn_login_bindAccount) {
            bindAccount();
        }
    }

    @Override
    public void onResult(int tag, JSONObject response) {
        finishActivity();
    }

    @Override
    public void onFail(int tag, int errorCode, String errMsg) {
        toastOnFail(errorCode, errMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the registered FacebookCallback would never be invoked.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setFragmentListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses the stored guest for this device when one exists, otherwise a new User carrying only
     * the device ID; either way it is marked guest before login, and the outcome returns to
     * onResult or onFail.
     */
    public void quickLogin() {
        String deviceID = getApp().getDeviceID();
        User user = UserManager.getInstance(getActivity()).getGuestUser(deviceID);
        if (user == null) {
            user = new User();
            user.setDeviceID(deviceID);
        }
        user.setIsGuest(true);
        user.login(getActivity(), this);
    }

    public void bindAccount() {
        // Binding needs a stored guest record for this device ID; without one a toast is shown and
        // no activity starts.
        if (UserManager.getInstance(getActivity()).getGuestUser(getApp().getDeviceID()) == null) {
            toast(getString(R.string.guest_account_not_found));
            return;
        }

        Intent intent = new Intent(getActivity(), BindAccountActivity.class);
        startActivity(intent);
    }

    /**
     * With no listener set, a successful login leaves the screen open.
     */
    private void finishActivity() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Implemented by the host so it can close itself once a login completes.
     */
    public interface FragmentListener {
        void onFinish();
    }
}
