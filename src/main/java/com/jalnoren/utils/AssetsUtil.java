/*
 * Tests whether an asset exists by opening it and closing it right away; any failure to open
 * counts as absent.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.InputStream;

public class AssetsUtil {

    public static boolean checkFileExist(Context ctx, String assetPath) {
        try (InputStream ignored = ctx.getAssets().open(assetPath)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
