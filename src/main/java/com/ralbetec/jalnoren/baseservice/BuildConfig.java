package com.ralbetec.jalnoren.baseservice;

public final class BuildConfig {
    // Kept in step with BaseServiceConfig.getVersionName() "4.0.8-SNAPSHOT".
    public static final int sdkVersionCode = 408;
}
