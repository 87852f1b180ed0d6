package com.meltavex.sdk;

/**
 * In-app events the game can report, each with the AppsFlyer event name it is tracked under.
 */
public enum RSDKInAppEventType {
    TUTORIAL_COMPLETION("af_tutorial_completion"),
    HERO_LEVEL_ACHIEVED("hero_level_achieved"),
    LEVEL_ACHIEVED("af_level_achieved"),
    FIRST_PURCHASE("first_purchase"),
    COMPLETE_REGISTRATION("af_complete_registration");

    private final String eventName;

    RSDKInAppEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
