/*
 * Login outcome for the game: the token and user id are set by the constructor, and the user name
 * stays null until setUserName is called.
 */
package com.meltavex.sdk.callback;

public class LoginResult {
    public String token;
    public String userId;
    public String userName;

    public LoginResult(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
