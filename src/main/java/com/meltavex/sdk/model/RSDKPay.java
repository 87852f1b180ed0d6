package com.meltavex.sdk.model;

public abstract class RSDKPay {
    public abstract void doPay();
}
