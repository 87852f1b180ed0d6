// Stand-in for the AppsFlyer SDK (ad attribution, not served): the called members only; it logs
// each tracked event with its values and sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "tracking started for " + application.getPackageName() + " with key " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + eventValues);
    }

    public void setDebugLog(boolean debugLog) {
        Log.d(TAG, "debug log " + debugLog);
    }
}
