/*
 * Fronts the SDK for a host app: one shared instance sets up app info and attribution tracking,
 * opens the login screen, runs MyCard purchases and sends BI records. A purchase spans several
 * calls: pay stores the order and callback in fields, creates the order on the server and, on
 * success, opens the MyCard payment activity. The host must then pass that activity's result to
 * onActivityResult, which reads the same fields, confirms the payment with the server and reports
 * to the stored callback. initWith must run first, because pay throws while AppInfo has no app ID.
 */
package com.meltavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.meltavex.sdk.activity.LoginActivity;
import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.callback.LoginResult;
import com.meltavex.sdk.callback.RSDKInitCallback;
import com.meltavex.sdk.callback.RSDKLoginCallback;
import com.meltavex.sdk.callback.RSDKPayCallback;
import com.meltavex.sdk.model.AppInfo;
import com.meltavex.sdk.model.Order;
import com.meltavex.sdk.model.PayType;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class RSDK {
    private static RSDK sdkInstance;
    /**
     * Set by pay and read later by onActivityResult, doMyCardPay and logPay. A second pay call
     * replaces both, so a pending result is then matched to the newer order and callback.
     */
    private Order order;
    private RSDKPayCallback payCallback;
    private String baseUrl = "https://sdk.example/";

    private RSDK() {
    }

    /**
     * Takes the class lock on every call, so concurrent first calls still create only one
     * instance.
     */
    public static RSDK getInstance() {
        synchronized (RSDK.class) {
            if (sdkInstance == null) {
                sdkInstance = new RSDK();
            }
        }
        return sdkInstance;
    }

    /**
     * Starts AppInfo setup with a callback that ignores both outcomes, then starts tracking
     * without waiting for it; pay later checks the app ID before charging.
     */
    public void initWith(Context context, String gameId, String afToken) {
        AppInfo.getInstance().init(context, gameId, new RSDKInitCallback() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {

            }
        });
        startAfTracking(context, afToken);
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Casts the application context to ClientAPP, so the host's Application class must be a
     * ClientAPP or the cast throws. If Facebook is not yet initialized, this only calls
     * sdkInitialize and does not activate app events on this call.
     */
    private void startAfTracking(Context context, String afToken) {
        AppsFlyerLib.getInstance().init(afToken, null, context.getApplicationContext());
        //When your application launches, you should register its launch in order to track installs and sessions:
        AppsFlyerLib.getInstance().startTracking((ClientAPP) context.getApplicationContext());

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp((ClientAPP) context.getApplicationContext());
        } else {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    /**
     * The wrapper is stored on the application object before LoginActivity starts. On success it
     * forwards to the caller first and then records an af_login event with no extra values.
     */
    public void login(Context context, RSDKLoginCallback callback) {
        ((ClientAPP) context.getApplicationContext()).setLoginCallback(new RSDKLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                callback.onLoginSuccess(loginResult);
                AppsFlyerLib.getInstance().trackEvent(context, "af_login", new HashMap<String, Object>());
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void pay(Context context, boolean isDevMode, String myCardArea, String extraUserID,
                    double price, String currency, String productID,
                    String productName, String developerPayload, String notifyUrl, RSDKPayCallback payCallback) {
        // With no current user, the method returns without creating an order or calling
        // payCallback.
        if (TextUtils.isEmpty(AppInfo.getInstance().getAppID())) {
            throw new RuntimeException("RSDK 尚未初始化");
        }
        User user = UserManager.getInstance(context).getCurUser();
        if (user != null) {
            this.payCallback = payCallback;
            order = new Order();
            order.setDebugMode(isDevMode);
            order.setProductID(productID);
            order.setUserID(extraUserID);
            order.setCurrency(currency);
            order.setProductName(productName);
            order.setPrice(price);
            order.setPayType(PayType.MYCARD_PAY);
            order.setDeveloperPayload(developerPayload);
            order.setMycardArea(myCardArea);
            order.setNotifyUrl(notifyUrl);
            // The MyCard activity starts only after the server accepts the order; a creation
            // failure goes to the stored callback with the server's code and message.
            order.create(context, new RequestListener() {
                @Override
                public void onResult(int tag, JSONObject response) {
                    doMyCardPay(context);
                }

                @Override
                public void onFail(int tag, int code, String errMsg) {
                    RSDK.this.payCallback.onFail(code, errMsg);
                }
            });
        }
    }

    /**
     * Results for any other requestCode are ignored, so the host can pass every activity result
     * through here.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, @Nullable Intent data) {
        // 9999: result of the MyCard payment activity
        if (requestCode == 9999) {
            if (data == null) {
                payCallback.onFail(-1, "");
            } else {
                String payResult = data.getStringExtra(Config.PaySDK_Result);
                JSONObject joPayResult = null;
                // A result that is not valid JSON leaves joPayResult null, and then this method
                // makes no callback.
                try {
                    joPayResult = new JSONObject(payResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Activity.RESULT_OK == resultCode) {
                    if (null != joPayResult) {
                        // Success needs returnCode 1 together with payResult 3. The purchase is
                        // logged to analytics at once, but onPaySuccess waits until the server
                        // accepts a POST of the pay type ID and order ID; a server failure goes to
                        // onFail instead.
                        if (joPayResult.optInt("returnCode") == 1 && joPayResult.optInt("payResult") == 3) {
                            logPay(context);
                            new RequestUtil(context)
                                    .urlKey(UrlKeys.RSDK_PAY_CALLBACK)
                                    .add("pay_type", order.getPayType().getID() + "")
                                    .add("rr_order_id", order.getRrOrderID())
                                    .method(Request.Method.POST)
                                    .go(new RequestListener() {
                                        @Override
                                        public void onResult(int tag, JSONObject response) {
                                            payCallback.onPaySuccess();
                                        }

                                        @Override
                                        public void onFail(int tag, int code, String errMsg) {
                                            payCallback.onFail(code, errMsg);
                                        }
                                    });

                        } else {
                            // Any other pair fails with -1 and the message followed by the return
                            // code in parentheses: returnMsg "X" with returnCode 2 gives "X(2)".
                            payCallback.onFail(-1, joPayResult.optString("returnMsg") + "(" + joPayResult.optString("returnCode") + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sent as a POST with no listener, so neither success nor failure is reported; gameLv is sent
     * as its decimal string.
     */
    public void logBI(Context context, String gameName, String gameServerName, String gameId, long gameLv, String diamondRemain) {
        new RequestUtil(context)
                .urlKey(UrlKeys.RSDK_LOGBI)
                .method(Request.Method.POST)
                .add("game_id", gameId)
                .add("game_name", gameName)
                .add("game_server_name", gameServerName)
                .add("game_lv", String.valueOf(gameLv))
                .add("game_diamond_remain", diamondRemain).go(null);
    }

    /**
     * Casts the context to Activity, so pay must be given an Activity; passes the order's debug
     * flag and the MyCard auth code held by the order.
     */
    private void doMyCardPay(Context context) {
        MyCardSDK sdk = new MyCardSDK((Activity) context);
        sdk.StartPayActivityForResult(order.isDebugMode(), order.getMycardAuthCode());
    }

    /**
     * Records the purchase with AppsFlyer and Facebook. Currency.getInstance throws
     * IllegalArgumentException for a code that is not ISO 4217, so the order currency must be a
     * valid code.
     */
    private void logPay(Context context) {
        if (order != null) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue", order.getPrice());
            eventValue.put("af_content_type", "MyCard");
            eventValue.put("af_content_id", order.getProductID());
            eventValue.put("af_currency", order.getCurrency());
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logPurchase(new BigDecimal(order.getPrice()), Currency.getInstance(order.getCurrency()));
        }
    }
}
