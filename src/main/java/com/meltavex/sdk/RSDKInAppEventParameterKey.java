package com.meltavex.sdk;

/**
 * Parameters of an in-app event, each with the AppsFlyer parameter name its value is sent under.
 */
public enum RSDKInAppEventParameterKey {
    ROLE_LEVEL("af_level"),
    ROLE_ID("role_id"),
    ROLE_NAME("role_name"),
    HERO_NAME("hero_name"),
    HERO_LEVEL("hero_level"),
    TUTORIAL_ID("af_tutorial_id"),
    TUTORIAL_CONTENT("af_content"),
    TUTORIAL_SUCCESS("af_success"),
    PRODUCT_NAME("af_content_type"),
    REGISTRATION_METHOD("af_registration_method"),
    PURCHASE_PRICE("af_revenue"),
    PURCHASE_CURRENCY("af_currency");

    private final String parameterName;

    RSDKInAppEventParameterKey(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
