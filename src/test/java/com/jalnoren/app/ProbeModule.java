/*
 * Records the name of each lifecycle callback, in call order, into events; onActivityResult adds
 * its request and result codes.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.base.AppModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A module registered like the app's own, recording each callback. */
public class ProbeModule extends AppModule<ProbeModule> {
    /**
     * Synchronized so adds and reads from different threads do not corrupt the list.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    // The base constructor registers under getModuleName() before this class's fields are set.
    private static String name;

    public ProbeModule(String name) {
        // named runs before the super call and stores the name in a static field, which is all
        // getModuleName can read during the base constructor.
        super(named(name));
    }

    /**
     * Because name is static, each new probe overwrites it, and every probe then reports the most
     * recent name.
     */
    private static Context named(String moduleName) {
        name = moduleName;
        return App.get();
    }

    private void on(String event) {
        events.add(event);
    }

    @Override public String getModuleName() { return name; }
    @Override public String desc() { return name; }
    @Override protected ProbeModule getModuleImpl() { return this; }
    @Override public void onApplicationCreate() { on("onApplicationCreate"); }
    @Override public void initSDK() { on("initSDK"); }
    @Override public void afterSDKInit() { on("afterSDKInit"); }
    @Override public void onHomePageCreate() { on("onHomePageCreate"); }
    @Override public void onHomePageResume() { on("onHomePageResume"); }
    @Override public void onAppBackground() { on("onAppBackground"); }
    @Override public void onAppForeground() { on("onAppForeground"); }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK (-1) is recorded as "onActivityResult 1 -1".
        on("onActivityResult " + requestCode + " " + resultCode);
    }
}
