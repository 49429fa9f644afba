/*
 * Lists the package names of the apps the package manager reports as installed, through an eagerly
 * built singleton; flag 0 asks for no extra package details.
 */
package com.jalnoren.utils.downloadutils;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

public class InstallUtil {
    private static final InstallUtil INSTANCE = new InstallUtil();

    public static InstallUtil get() {
        return INSTANCE;
    }

    public List<String> getInstalledApps() {
        List<String> apps = new ArrayList<>();
        try {
            for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0))
                apps.add(info.packageName);
        } catch (Exception e) {
            // A failing query is printed and the names gathered so far are returned, so the result
            // is never null.
            e.printStackTrace();
        }
        return apps;
    }
}
