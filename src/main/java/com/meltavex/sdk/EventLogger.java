package com.meltavex.sdk;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the game's in-app events on AppsFlyer, each value under its parameter's AppsFlyer name.
 */
public class EventLogger {
    private static final EventLogger instance = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * A value under a null key (a name the caller could not map) is left out.
     */
    public void logEvent(Context context, RSDKInAppEventType eventType, Map<RSDKInAppEventParameterKey, Object> values) {
        Map<String, Object> eventValues = new HashMap<>();
        for (Map.Entry<RSDKInAppEventParameterKey, Object> entry : values.entrySet()) {
            if (entry.getKey() != null) {
                eventValues.put(entry.getKey().getParameterName(), entry.getValue());
            }
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventType.getEventName(), eventValues);
    }
}
