// Stand-in for the Facebook SDK's AccessToken (sign-in, not rebuilt here): the signed-in account id.
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
