/*
 * Stand-in for the Facebook SDK's AccessToken, written from the app's calls. The token is made
 * by the sign-in stand-in (LoginManager) without any server and kept in memory only.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final long expiresAt;

    public AccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only sets the field; the SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public String toString() {
        return "AccessToken " + token + ", expires at " + expiresAt;
    }
}
