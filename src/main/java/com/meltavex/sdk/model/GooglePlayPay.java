/*
 * Subclass of RSDKPay whose doPay override is empty, so calling it does nothing.
 */
package com.meltavex.sdk.model;

public class GooglePlayPay extends RSDKPay {
    @Override
    public void doPay() {
    }
}
