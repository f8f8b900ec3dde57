// Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken (not served here): the
// openid and access token a QQ login gave.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: the token's lifetime in seconds, as the login answer gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
