// Stand-in for the social SDK's login result: state 2 success, 3 failure, 4 cancel.
package com.box.social_lib.core.model;

public class LoginResult {

    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_CANCEL = 4;

    public int state;
    public String wxAuthCode;
    public AccessToken accessToken;
    public SocialUser socialUser;
    public Exception error;

    public LoginResult(int state) {
        this.state = state;
    }

    public static class AccessToken {
        private final String openid;
        private final String unionid;
        private final String access_token;
        private final long expires_in;

        public AccessToken(String openid, String unionid, String accessToken, long expiresIn) {
            this.openid = openid;
            this.unionid = unionid;
            this.access_token = accessToken;
            this.expires_in = expiresIn;
        }

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_in() {
            return expires_in;
        }
    }

    public static class SocialUser {
        private final String userNickName;
        private final int userGender;
        private final String userHeadUrl;

        public SocialUser(String userNickName, int userGender, String userHeadUrl) {
            this.userNickName = userNickName;
            this.userGender = userGender;
            this.userHeadUrl = userHeadUrl;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public int getUserGender() {
            return userGender;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }
    }
}
