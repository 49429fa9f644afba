/*
 * Module name constants; each value is the same text as its field name.
 */
package com.jalnoren.base.constants;

public class AppModuleName {
    public static final String Agreement = "Agreement";
    public static final String BackgroundManager = "BackgroundManager";
    public static final String GooglePlayPurchases = "GooglePlayPurchases";
}
