/*
 * Reports a payment's outcome; a failure carries an error code and a message.
 */
package com.meltavex.sdk.callback;

public interface RSDKPayCallback {
    void onPaySuccess();

    void onFail(int errorCode, String message);
}
