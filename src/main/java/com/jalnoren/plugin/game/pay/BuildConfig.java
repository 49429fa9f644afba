package com.jalnoren.plugin.game.pay;

/**
 * 包名com.jalnoren.plugin.game.pay的BuildConfig。
 *
 */
public final class BuildConfig {
  /**
   * Build constants for this plugin. This is a release build, so DEBUG stays false.
   */
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.jalnoren.plugin.game.pay";
  public static final int VERSION_CODE = 9627000;
  public static final String VERSION_NAME = "9.62.70.00";

}
