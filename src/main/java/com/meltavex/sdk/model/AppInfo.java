/*
 * Singleton that holds the game id and the list of allowed pay types. init stores the id, then
 * posts the get-app request through RequestUtil. On success it rebuilds the pay-type list from the
 * response and calls onSuccess. On failure it only calls onFail, which leaves any earlier list in
 * place.
 */
package com.meltavex.sdk.model;

import android.content.Context;

import com.android.volley.Request;
import com.meltavex.sdk.callback.RSDKInitCallback;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's app: its id (the game id given to init, sent as app_id with every request) and the
 * pay types the backend's trade/get_app allows for it.
 */
public class AppInfo {
    private static AppInfo instance;
    private String appID;
    private final List<PayType> payTypes = new ArrayList<>();

    private AppInfo() {
    }

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public void init(Context context, String gameId, final RSDKInitCallback callback) {
        // Set before the request is built, so the app_id sent with this first request is already
        // the new game id.
        appID = gameId;
        new RequestUtil(context)
                .urlKey(UrlKeys.RSDK_GET_APP)
                .method(Request.Method.POST)
                .go(new RequestListener() {
                    @Override
                    public void onResult(int tag, JSONObject data) {
                        // Cleared before refilling, so calling init again does not add the same
                        // entries twice.
                        payTypes.clear();
                        JSONArray ids = data.optJSONArray("pay_types");
                        // A response without a pay_types array leaves the list empty: the null
                        // check in the loop condition ends the loop before the first pass.
                        for (int i = 0; ids != null && i < ids.length(); i++) {
                            // Ids for which getPayTypeByID returns null are skipped. A response
                            // listing one known id and one unknown id therefore leaves a single
                            // entry.
                            PayType payType = PayType.getPayTypeByID(ids.optInt(i));
                            if (payType != null) {
                                payTypes.add(payType);
                            }
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(int tag, int errorCode, String message) {
                        callback.onFail();
                    }
                });
    }

    public String getAppID() {
        return appID;
    }

    public List<PayType> getPayTypes() {
        // Returns the field itself, so a change a caller makes also shows in getPayTypesDes, and
        // the next successful init refills that same list.
        return payTypes;
    }

    /**
     * Each pay type's description, in the order of getPayTypes().
     */
    public List<String> getPayTypesDes(Context context) {
        List<String> descriptions = new ArrayList<>();
        for (PayType payType : payTypes) {
            descriptions.add(context.getString(payType.getPayTypeDes()));
        }
        return descriptions;
    }
}
