/*
 * Base class for SharedPreferences helpers: a subclass names its file through getSpName and
 * inherits string get and put, contains and clear. The preferences are looked up on every call, so
 * getSpName must return the same name each time. Writes use apply and are persisted
 * asynchronously.
 */
package com.ralbetec.jalnoren.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

public abstract class BaseSpUtil {

    public BaseSpUtil() {
    }

    protected abstract String getSpName();

    private SharedPreferences sp() {
        return App.get().getApplicationContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return sp().contains(key);
    }

    public void clearAll() {
        sp().edit().clear().apply();
    }
}
