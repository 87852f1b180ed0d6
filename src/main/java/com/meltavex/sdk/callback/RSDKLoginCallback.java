/*
 * Tells the game whether login succeeded, with a LoginResult on success.
 */
package com.meltavex.sdk.callback;

public interface RSDKLoginCallback {
    void onLoginSuccess(LoginResult loginResult);

    void onFail();
}
