/*
 * Static helpers that report the app's version, package name, debuggable flag and whether this is
 * the main process, all read from the Application returned by App.get(). Version data is read from
 * PackageManager once and cached in appInfo under the class lock, and both version getters go
 * through that cache.
 */
package com.ralbetec.jalnoren.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import com.jalnoren.app.App;

/**
 * App基础信息，取自App.get()
 */
public class BBHelper {
    /**
     * Set after the first successful package lookup and null until then.
     */
    private static AppInfo appInfo;

    public static class AppInfo {
        private final int versionCode;
        private final String versionName;

        AppInfo(int versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * On failure this returns a fresh AppInfo with code 0 and an empty name without caching it, so
     * a later call tries the package lookup again.
     */
    public static synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            try {
                Context ctx = App.get();
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                appInfo = new AppInfo(info.versionCode, info.versionName);
            } catch (Exception e) {
                e.printStackTrace();
                return new AppInfo(0, "");
            }
        }
        return appInfo;
    }

    public static int getVersionCode() {
        return getAppInfo().getVersionCode();
    }

    public static String getVersionName() {
        return getAppInfo().getVersionName();
    }

    public static String getPackageName() {
        return App.get().getPackageName();
    }

    public static boolean isDebug() {
        return isDebugApp();
    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    public static boolean isDebugApp() {
        return (App.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * From API 28 the process name comes from Application.getProcessName; on earlier versions it
     * is found by matching this pid among the running processes. The main process is the one named
     * after the package.
     */
    public static boolean isMainProcess() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                    if (p.pid == Process.myPid())
                        name = p.processName;
                }
            }
        }
        // An unknown process name is taken as the main process.
        return name == null || name.equals(getPackageName());
    }
}
