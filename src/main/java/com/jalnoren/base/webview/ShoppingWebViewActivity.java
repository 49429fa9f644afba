/*
 * Shows a web page in its own activity. toActivity packs the URL, orientation and header flag into
 * the intent; onCreate reads them back, loads the page into a WebView and subscribes to the bus;
 * onDestroy drops that subscription. Back steps through the WebView history before the activity
 * finishes.
 */
package com.jalnoren.base.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.app.App;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The in-app web page: loads a URL, optionally with the app's identity headers, and goes back on
 * back or on the bus tag "GOBACK_ACTION".
 */
public class ShoppingWebViewActivity extends Activity {

    /**
     * Keys shared by toActivity and onCreate; a rename must change both sides at once.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_LANDSCAPE = "landscape";
    static final String EXTRA_ADD_HEADER = "addHeader";

    private WebView webView;
    private Subscription goBackSubscription;

    public static void toActivity(String url, boolean landscape, boolean addHeader) {
        // Prefers the resumed activity so the page opens in its task; with none, the application
        // context is used, and starting an activity from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = App.get().getCurAct();
        Intent intent = new Intent();
        if (context == null) {
            context = App.get().getApplicationContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, ShoppingWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LANDSCAPE, landscape);
        intent.putExtra(EXTRA_ADD_HEADER, addHeader);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The branches differ: landscape follows the sensor between both landscape sides, while
        // portrait is fixed and ignores it.
        setRequestedOrientation(intent.getBooleanExtra(EXTRA_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = intent.getStringExtra(EXTRA_URL);
        // The headers go only with this first request; links followed later carry none of them.
        if (intent.getBooleanExtra(EXTRA_ADD_HEADER, false)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("package", App.get().packName);
            headers.put("version", String.valueOf(App.get().versionCode));
            headers.put("channel", App.get().channel);
            headers.put("language", UIUtil.getLanguage());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        // Each "GOBACK_ACTION" post acts like a back press and the payload is ignored. Example:
        // with two pages in the history, two posts go back once, then finish.
        goBackSubscription = RxBus.get().autoUnRegister("GOBACK_ACTION", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String tag) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the subscription so bus posts after destruction no longer reach this activity.
        goBackSubscription.unsubscribe();
        super.onDestroy();
    }
}
