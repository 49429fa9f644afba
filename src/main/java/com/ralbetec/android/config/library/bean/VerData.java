package com.ralbetec.android.config.library.bean;

/**
 * Version data of a config response; only logged.
 */
public class VerData {
    public String version;

    @Override
    public String toString() {
        return "VerData{version=" + version + "}";
    }
}
