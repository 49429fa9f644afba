package com.jalnoren.plugin.game.pay;

/**
 * 包名com.jalnoren.plugin.game.pay的BuildConfig。
 *
 */
public final class PayBuildConfig {
  /**
   * Build constants for this plugin. This is a release build, so debug stays false.
   */
  public static final boolean debug = false;
  public static final String buildType = "release";
  public static final String packageName = "com.jalnoren.plugin.game.pay";
  public static final int versionCode = 9627000;
  public static final String versionName = "9.62.70.00";
}
