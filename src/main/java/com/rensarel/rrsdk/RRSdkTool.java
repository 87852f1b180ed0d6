/*
 * Bridges static calls from a Unity game to the RSDK singleton and returns login and recharge
 * outcomes as strings sent to the "RRSDKManager" object. Init stores the context in mContext,
 * which LogEvent, onActivityResult and LogBI use afterwards, so Init must be called first. baseUrl
 * is pushed to RSDK both by Init and by SetBaseUrl, so a URL set before Init is the one Init
 * passes on.
 */
package com.rensarel.rrsdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.meltavex.sdk.EventLogger;
import com.meltavex.sdk.RSDK;
import com.meltavex.sdk.RSDKInAppEventParameterKey;
import com.meltavex.sdk.RSDKInAppEventType;
import com.meltavex.sdk.callback.LoginResult;
import com.meltavex.sdk.callback.RSDKLoginCallback;
import com.meltavex.sdk.callback.RSDKPayCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RRSdkTool
{
    private static Context mContext;
    private static String baseUrl = "https://sdk.example/";

    /**
     * Sets the base URL on RSDK before initWith so that initialization already uses it, then turns
     * on AppsFlyer debug logging.
     */
    public static void Init(Context context,String gameId, String af_secret)
    {
        mContext = context;
        RSDK.getInstance().setBaseUrl(baseUrl);
        RSDK.getInstance().initWith(mContext, gameId, af_secret);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    public static void SetBaseUrl(String url)
    {
        baseUrl = url;
        RSDK.getInstance().setBaseUrl(url);
    }

    public static void Login(Context context)
    {
        RSDK.getInstance().login(context, new RSDKLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                // Token, name and id are joined into one query-like string: token "abc", name
                // "amy" and id "7" give "abc&user_name=amy&user_id=7".
                UnityPlayer.UnitySendMessage("RRSDKManager", "LoginCallback", loginResult.token + "&user_name=" + loginResult.userName + "&user_id=" + loginResult.userId);
            }

            @Override
            public void onFail() {
                UnityPlayer.UnitySendMessage("RRSDKManager", "LoginCallback", "Failed");
            }
        });
    }

    public static void Logout()
    {
        RSDK.getInstance().logOut();
    }

    /**
     * Matches exact uppercase names only. Any other name gives null, which LogEvent stores as the
     * null key, so several unknown names overwrite each other.
     */
    private static RSDKInAppEventParameterKey GetRSDKInAppEventParameterKey(String str)
    {
        RSDKInAppEventParameterKey parameterKey = null;
        if (str.equals("ROLE_LEVEL")) parameterKey = RSDKInAppEventParameterKey.ROLE_LEVEL;
        else if (str.equals("ROLE_ID")) parameterKey = RSDKInAppEventParameterKey.ROLE_ID;
        else if (str.equals("ROLE_NAME")) parameterKey = RSDKInAppEventParameterKey.ROLE_NAME;
        else if (str.equals("HERO_NAME")) parameterKey = RSDKInAppEventParameterKey.HERO_NAME;
        else if (str.equals("HERO_LEVEL")) parameterKey = RSDKInAppEventParameterKey.HERO_LEVEL;
        else if (str.equals("TUTORIAL_ID")) parameterKey = RSDKInAppEventParameterKey.TUTORIAL_ID;
        else if (str.equals("TUTORIAL_CONTENT")) parameterKey = RSDKInAppEventParameterKey.TUTORIAL_CONTENT;
        else if (str.equals("TUTORIAL_SUCCESS")) parameterKey = RSDKInAppEventParameterKey.TUTORIAL_SUCCESS;
        else if (str.equals("PRODUCT_NAME")) parameterKey = RSDKInAppEventParameterKey.PRODUCT_NAME;
        else if (str.equals("REGISTRATION_METHOD")) parameterKey = RSDKInAppEventParameterKey.REGISTRATION_METHOD;
        else if (str.equals("PURCHASE_PRICE")) parameterKey = RSDKInAppEventParameterKey.PURCHASE_PRICE;
        else if (str.equals("PURCHASE_CURRENCY")) parameterKey = RSDKInAppEventParameterKey.PURCHASE_CURRENCY;
        return parameterKey;
    }

    public static void LogEvent(int eventId, String keys, String param)
    {
        Log.e("Unity", "eventId = " + eventId + ", keys = " + keys + ", param = " + param);
        RSDKInAppEventType eventType = null;
        // Only ids 101 to 105 map to an event type; any other id returns at the next check without
        // logging.
        if (101 == eventId) eventType = RSDKInAppEventType.TUTORIAL_COMPLETION;
        else if (102 == eventId) eventType = RSDKInAppEventType.HERO_LEVEL_ACHIEVED;
        else if (103 == eventId) eventType = RSDKInAppEventType.LEVEL_ACHIEVED;
        else if (104 == eventId) eventType = RSDKInAppEventType.FIRST_PURCHASE;
        else if (105 == eventId) eventType = RSDKInAppEventType.COMPLETE_REGISTRATION;

        if (eventType == null) return;

        Map<RSDKInAppEventParameterKey, Object> eventValues = new HashMap<RSDKInAppEventParameterKey, Object>();

        try {
            Log.e("Unity", "---------- values puts");
            // Invalid JSON, or a listed key missing from it, throws a JSONException that the catch
            // below swallows, so the whole event is dropped. For example, eventId 102 with keys
            // "HERO_NAME;HERO_LEVEL" and param {"HERO_NAME":"x","HERO_LEVEL":5} logs
            // HERO_LEVEL_ACHIEVED with those two values.
            JSONObject jsonObject = new JSONObject(param);

            // keys is a ';'-separated list of parameter names to read from the JSON
            String[] keyItems = keys.split(";");
            for (int i = 0; i < keyItems.length; i++)
            {
                Object value = jsonObject.get(keyItems[i]);
                eventValues.put(GetRSDKInAppEventParameterKey(keyItems[i]), value);
            }

            EventLogger.getInstance().logEvent(mContext, eventType, eventValues);
            Log.e("Unity", "EventLogger.getInstance().logEvent");
        }
        catch (Exception e) {
            Log.e("", "LogEvent Error");
        }
    }

    public static void Recharge(Context context, String mycardArea, String userId, float price, String currency, String productId,
                                String productName, String developerPayload, String notifyUrl)
    {
		// Always runs in non-dev mode, and the float price is widened to double. The outcome
		// reaches Unity as "true" or "Failed".
		RSDK.getInstance().pay(context, false, mycardArea, userId,
                price, currency, productId,
                productName, developerPayload, notifyUrl, new RSDKPayCallback()
                {
                    @Override
                    public void onPaySuccess()
                    {
                        UnityPlayer.UnitySendMessage("RRSDKManager", "RechargeCallback", "true");
                    }

                    @Override
                    public void onFail(int errorCode, String message)
                    {
                        Log.e("Unity", "Recharge onFail errorCode :" + errorCode + ", errorInfo :" + message);
                        UnityPlayer.UnitySendMessage("RRSDKManager", "RechargeCallback", "Failed");
                    }
                });
    }

    public static void onActivityResult(final Context context, int requestCode, int resultCode, @Nullable Intent data)
    {
        // Forwards using the context stored by Init; the context argument is not passed on.
        RSDK.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    public static void LogBI(String gameId, String userId, String gameAreaName, int gameLv, String gameDiamondRemain)
    {
        // Uses the context stored by Init; the request has no listener, so its outcome never
        // reaches Unity.
        RSDK.getInstance().logBI(mContext, gameId, gameAreaName, userId, gameLv, gameDiamondRemain);
    }
}
