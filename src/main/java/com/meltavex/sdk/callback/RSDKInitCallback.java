/*
 * Answers SDK setup; AppInfo.init calls onSuccess after reading the pay types and onFail when its
 * request fails.
 */
package com.meltavex.sdk.callback;

public interface RSDKInitCallback {
    void onSuccess();

    void onFail();
}
