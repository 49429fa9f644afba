package com.ralbetec.jalnoren.account.base;

import android.text.TextUtils;

/**
 * The current user. Sign-in is a service not rebuilt here, so the user stays logged out until a token is set.
 */
public class AccountManager {

    private static final UserData userData = new UserData();

    public static UserData getUserData() {
        return userData;
    }

    public static class UserData {

        private String token;

        public void setToken(String token) {
            this.token = token;
        }

        public boolean isLogin() {
            return !TextUtils.isEmpty(token);
        }
    }
}
