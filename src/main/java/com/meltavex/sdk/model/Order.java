/*
 * Holds the fields of one purchase and registers it with the backend's order-creation endpoint.
 * Callers fill the fields through the setters and then call create, which POSTs them as form
 * parameters through RequestUtil. On success it copies the server's order ID back into this
 * object, plus the auth code for MyCard orders, before passing the response on. Those getters
 * therefore return values only once the caller's onResult has run. Failures are handed to the
 * caller's listener unchanged.
 */
package com.meltavex.sdk.model;

import android.content.Context;

import com.android.volley.Request;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import org.json.JSONObject;

public class Order {
    private PayType payType;
    private String cpOrderID;
    /**
     * Sent to the backend as "cp_callback_info".
     */
    private String cpCallback;
    /**
     * Null until a create call succeeds; then it holds the response's "order_id", or "" if the key
     * is absent.
     */
    private String rrOrderID;
    private String token;
    private String userID;
    private String productName;
    private String productID;
    /**
     * Sent to the backend as "extend_field".
     */
    private String developerPayload;
    /**
     * Sent as String.valueOf(price), so 4.99 goes as "4.99" and 5 goes as "5.0".
     */
    private double price;
    private String currency;
    private boolean debugMode;
    private String notifyUrl;
    /**
     * Filled only by create, and only for MYCARD_PAY orders.
     */
    private String mycardAuthCode;
    private String mycardArea;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setMycardAuthCode(String mycardAuthCode) {
        this.mycardAuthCode = mycardAuthCode;
    }

    public String getMycardAuthCode() {
        return mycardAuthCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRrOrderID() {
        return rrOrderID;
    }

    public void setRrOrderID(String rrOrderID) {
        this.rrOrderID = rrOrderID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCpCallback() {
        return cpCallback;
    }

    public void setCpCallback(String cpCallback) {
        this.cpCallback = cpCallback;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String goodsName) {
        this.productName = goodsName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * payType must be set first, because getPayType().getID() throws NullPointerException when it
     * is null. userID goes out as "game_id" and the pay type as its numeric ID, so GOOGLE_PLAY is
     * sent as "1". Whatever "token" is set here is replaced in RequestUtil.go when a current user
     * exists.
     */
    public void create(Context ctx, final RequestListener listener) {
        new RequestUtil(ctx)
                .method(Request.Method.POST)
                .urlKey(UrlKeys.RSDK_CREATE_ORDER)
                .add("token", getToken())
                .add("pay_type", getPayType().getID() + "")
                .add("cp_order_id", getCpOrderID())
                .add("cp_callback_info", getCpCallback())
                .add("product_id", getProductID())
                .add("extend_field", getDeveloperPayload())
                .add("product_name", getProductName())
                .add("game_id", getUserID())
                .add("price", String.valueOf(getPrice()))
                .add("currency", getCurrency())
                .add("mycard_area",getMycardArea())
                .add("notify_url", getNotifyUrl())
                .go(new RequestListener() {
                    @Override
                    public void onResult(int requestTag, JSONObject data) {
                        setRrOrderID(data.optString("order_id"));
                        // Other pay types leave mycardAuthCode as it was.
                        if (getPayType() == PayType.MYCARD_PAY){
                            setMycardAuthCode(data.optString("mycard_auth_code"));
                        }
                        // Called after the fields are stored, so the caller's listener can already
                        // read getRrOrderID.
                        listener.onResult(requestTag, data);
                    }

                    @Override
                    public void onFail(int requestTag, int errCode, String errMsg) {
                        listener.onFail(requestTag, errCode, errMsg);
                    }
                });
    }

    public String getMycardArea() {
        return mycardArea;
    }

    public void setMycardArea(String mycardArea) {
        this.mycardArea = mycardArea;
    }
}
