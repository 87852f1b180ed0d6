/*
 * Backend endpoint paths relative to the RSDK base URL; RequestUtil appends an entry's toString to
 * that base. BASE_URL stands for the base itself, and its toString rereads it on each call.
 */
package com.meltavex.sdk.net;

import com.meltavex.sdk.RSDK;

public enum UrlKeys {
    //  request api
    BASE_URL(RSDK.getInstance().getBaseUrl()),

    /**
     * No leading slash and a trailing "/"; the base URL supplies the separator.
     */
    RSDK_LOGIN("user/login/"),
    RSDK_GUEST_LOGIN("user/guest_login/"),
    RSDK_FB_LOGIN("user/fb_login/"),
    RSDK_REGISTER("user/register/"),
    RSDK_BIND_ACCOUNT("user/guest_bind/"),
    RSDK_EMAIL_CODE("user/email/code/"),
    RSDK_PHONE_CODE("user/sms/code/"),
    RSDK_EMAIL_VERIFY("user/email/verify_code/"),
    RSDK_PHONE_VERIFY("user/sms/verify_code/"),
    RSDK_CREATE_ORDER("trade/order/"),
    RSDK_GET_APP("trade/get_app/"),
    RSDK_GET_PRODUCT("trade/get_product/"),
    RSDK_PAY_CALLBACK("trade/callback/"),
    RSDK_AGREEMENT("doc/xyjx/"),
    RSDK_LOGBI("user/game_user_info/");

    /**
     * For BASE_URL this keeps the base URL as it was at class initialisation, which toString
     * ignores.
     */
    private String urlKey;

    UrlKeys(String key){
        this.urlKey = key;
    }

    @Override
    public String toString() {
        // The base URL is read when used, so a later setBaseUrl counts.
        return this == BASE_URL ? RSDK.getInstance().getBaseUrl() : urlKey;
    }
}
