/*
 * Application subclass whose onCreate reads the package identity, manifest metadata and launch
 * orientation into public fields, then starts base services, plugin modules, the route dispatcher
 * and the ad manager in a fixed order. A private lifecycle tracker keeps the list of live
 * activities, the resumed activity, the main activity and the current orientation, which other
 * code reads through get(), getCurAct() and the public fields. instance is assigned at the start
 * of onCreate, so get() returns null before that.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugin.backgroundmanager.PluginBackgroundManager;
import com.jalnoren.plugin.bannermanager.PluginBannerManager;
import com.jalnoren.plugin.config.PluginConfig;
import com.jalnoren.plugin.gamepay.PluginGamePay;
import com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.purchaseview.PluginPurchaseView;
import com.ralbetec.jalnoren.ad.core.AdManager;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;
import com.ralbetec.jalnoren.baseservice.BaseServiceConfig;
import com.ralbetec.jalnoren.baseservice.engine.EngineManager;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

public class App extends Application {
    /**
     * Static helpers such as getPhoneConf read this through get(), so they work only after
     * onCreate has begun.
     */
    private static App instance;

    /** true: KeyChainUtil keeps the marks; false: Once does. */
    public static boolean writeSDCard;

    public Activity mainActivity;
    public boolean isScreenVertical;
    public boolean isCurScreenVertical;
    public String channel;
    public boolean debug;
    public String packName;
    public int versionCode;
    /**
     * Starts as an empty Bundle so getString works when the manifest has no meta-data or the
     * lookup throws.
     */
    public Bundle METADATA = new Bundle();

    private Activity curAct;
    private final List<Activity> activities = new ArrayList<>();

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so any code run further down that calls App.get() finds this instance.
        instance = this;
        packName = getPackageName();
        versionCode = BBHelper.getVersionCode();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; METADATA then stays empty
            // and channel below becomes "".
            if (info.metaData != null)
                METADATA = info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        channel = METADATA.getString("CHANNEL", "");
        debug = BBHelper.isDebugApp();
        // Any orientation other than landscape, including undefined, counts as vertical; this
        // launch value stays fixed and BaseAppActivity locks rotation by it, while
        // isCurScreenVertical follows each resumed activity.
        isScreenVertical = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        isCurScreenVertical = isScreenVertical;
        // Reset on every start, so Once, initialised next, keeps the marks.
        writeSDCard = false;

        Once.initialise(this);
        BaseServiceConfig.setIsInternationalApp(true);
        BaseServiceConfig.init(channel);
        // Registered before the module manager, so curAct and mainActivity are set before modules hear of
        // the home page.
        registerActivityLifecycleCallbacks(new Tracker());
        BaseServiceConfig.registerActivityLifecycleCallback(this);

        // Config first: its afterSDKInit starts the only config request.
        new PluginConfig(this);
        new PluginBackgroundManager(this);
        new PluginGooglePlayPurchases(this);
        new PluginGamePay(this);
        new PluginPurchaseView(this);
        new PluginMagicView(this);
        new PluginBannerManager(this);

        EngineManager.initGameStatusHandler();
        RouteDispatcher.init();
        // The config pre-request runs before init, and both run only after every plugin above,
        // PluginConfig included, has been built.
        AdManager.getInstance().preRequestConfig();
        AdManager.getInstance().init();
    }

    public Activity getCurAct() {
        return curAct;
    }

    /** Finishes every live activity of the app. */
    public void finishActivities() {
        // Iterates a copy because the tracker removes entries from activities on destroy; looping
        // over the live list could be disturbed by such changes.
        for (Activity activity : new ArrayList<>(activities))
            activity.finish();
    }

    public static PhoneConf getPhoneConf() {
        // A new PhoneConf on each call, so sizes reflect the display at call time; needs onCreate
        // to have run.
        return new PhoneConf(get());
    }

    public static BBHelper.AppInfo getAppInfo() {
        return BBHelper.getAppInfo();
    }

    /** Screen size in real pixels, as portrait: width is the shorter side. */
    public static class PhoneConf {
        private final int width;
        private final int height;

        PhoneConf(Context ctx) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            // Example: a landscape 2400x1080 display gives width 1080 and height 2400, the same as
            // in portrait.
            width = Math.min(dm.widthPixels, dm.heightPixels);
            height = Math.max(dm.widthPixels, dm.heightPixels);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Lifecycle callbacks run on the main thread, so these writes and the UI code that reads the
     * fields happen on the same thread.
     */
    private class Tracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            // Overwritten by each new main activity instance, for example after a recreation.
            if (BBAppHelper.isMainActivity(activity))
                mainActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // curAct is the last resumed activity; it is kept through pause and stop and cleared
            // only on destroy.
            curAct = activity;
            isCurScreenVertical = activity.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // Cleared only if the destroyed activity is still the current one. Example: on
            // recreation the new instance resumes before the old one is destroyed, so the old
            // destroy leaves the new curAct in place.
            if (curAct == activity)
                curAct = null;
            if (mainActivity == activity)
                mainActivity = null;
        }
    }
}
