/*
 * Every get and set reloads the whole properties file, so the file is the only state. A set merges
 * one key into the loaded properties and rewrites the full file.
 */
package com.jalnoren.utils;

import com.jalnoren.app.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A key-value store kept in a file under the app's own storage root, so it outlives a reinstall.
 */
public class KeyChainUtil {
    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    /**
     * Built by joining strings, so SDCARD_SELF_PATH must end with a separator.
     */
    private final File file = new File(C.Path.SDCARD_SELF_PATH + "keychain.properties");

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    private Properties load() {
        Properties props = new Properties();
        // A missing or unreadable file yields empty properties, so getKeyChain falls back to
        // defaultValue.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Synchronized on the singleton, so a set's read, merge and write cannot interleave with a get
     * or with another set.
     */
    public synchronized String getKeyChain(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    public synchronized void setKeyChain(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        // Creates the parent folders before the first write; a failed write is only printed.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
