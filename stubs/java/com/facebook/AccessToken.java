// Plain stand-in for the sign-in service SDK class com.facebook.AccessToken: the current token
// lives in memory only, set by the stand-in LoginButton and cleared by LoginManager.logOut.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    /**
     * The SDK's constructor takes many more arguments, among them an application id, permissions
     * and an expiry date.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
