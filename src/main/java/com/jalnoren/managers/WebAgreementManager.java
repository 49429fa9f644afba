/*
 * Opens the privacy, user and international agreement pages in ShoppingWebViewActivity. The H
 * variants pass true for landscape and the others pass false.
 */
package com.jalnoren.managers;

import android.app.Activity;

import com.jalnoren.base.webview.ShoppingWebViewActivity;

/**
 * Opens the agreement pages in the in-app web page: V in portrait, H in landscape.
 */
public class WebAgreementManager {

    static final String PRIVACY_URL = "https://www.jalnoren.example/agreement/privacy.html";
    static final String USER_URL = "https://www.jalnoren.example/agreement/user.html";
    static final String INTERNATIONAL_URL = "https://www.jalnoren.example/agreement/international.html";

    public static void toPrivacyAgreementV(Activity activity) {
        open(activity, PRIVACY_URL, false);
    }

    public static void toPrivacyAgreementH(Activity activity) {
        open(activity, PRIVACY_URL, true);
    }

    public static void toUserAgreementV(Activity activity) {
        open(activity, USER_URL, false);
    }

    public static void toUserAgreementH(Activity activity) {
        open(activity, USER_URL, true);
    }

    /**
     * The international page is always opened with the portrait flag.
     */
    public static void showInternationalAgreement(Activity activity) {
        open(activity, INTERNATIONAL_URL, false);
    }

    /**
     * The activity is only checked for null and is not passed on, since toActivity takes just the
     * URL and two flags.
     */
    private static void open(Activity activity, String url, boolean landscape) {
        // With a null activity, no page is opened.
        if (activity == null) {
            return;
        }
        // The third flag is false for every page opened here.
        ShoppingWebViewActivity.toActivity(url, landscape, false);
    }
}
