package com.ralbetec.jalnoren.account.base;

/**
 * The current user. Sign-in is a service not rebuilt here, so the user stays logged out.
 */
public class AccountManager {

    private static final UserData userData = new UserData();

    public static UserData getUserData() {
        return userData;
    }

    public static class UserData {

        public boolean isLogin() {
            return false;
        }
    }
}
