/*
 * Snapshot of app and device facts gathered from BBHelper, BBAppHelper and DeviceUtil. It is built
 * on the first getConfig call, kept in a static field, and that same object is returned on every
 * later call.
 */
package com.ralbetec.jalnoren.baseservice.bean;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;
import com.ralbetec.jalnoren.utils.DeviceUtil;

/**
 * App配置信息集合
 */
public class AppConfig {
    public int versionCode;//App的VersionCode
    public String versionName;//App的VersionName
    public String packageName;//App的包名
    public String channel;//App的渠道号
    public boolean isDebug;//App是否debug状态
    public boolean isDebugApp;//App是否debug包
    public int ram;//手机内存
    public float cpuMaxFreqKHz;//手机最大CPU主频
    public long appFirstStartTime;//App第一次启动时间
    public long appStartTime;//App最近一次启动时间

    static AppConfig INSTANCE;

    /**
     * 获取App配置信息，首次调用时创建
     */
    public static AppConfig getConfig() {
        // The cached object is not rebuilt here, so a later setChannel or a finished AppStartInfo
        // update does not reach it.
        if (INSTANCE == null)
            INSTANCE = createConfig();
        return INSTANCE;
    }

    private static AppConfig createConfig() {
        AppConfig config = new AppConfig();
        config.versionCode = BBHelper.getVersionCode();
        config.versionName = BBHelper.getVersionName();
        config.packageName = BBHelper.getPackageName();

        // Null if the channel had not been set in BBAppHelper when this config was first built.
        config.channel = BBAppHelper.getChannel();
        config.ram = DeviceUtil.getRam();
        config.cpuMaxFreqKHz = DeviceUtil.getCpuMaxFreqKHz();
        config.appFirstStartTime = BBAppHelper.getAppStartInfo().getFirstStartTime();
        config.appStartTime = BBAppHelper.getAppStartInfo().getAppStartTime();
        config.isDebug = BBHelper.isDebug();
        config.isDebugApp = BBHelper.isDebugApp();
        return config;
    }
}
