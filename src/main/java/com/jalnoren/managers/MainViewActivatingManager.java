package com.jalnoren.managers;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * Records the scene the user moved to from the main view.
 */
public class MainViewActivatingManager {

    public static void intoOtherScene(String sceneName) {
        LogUtil.e("MainViewActivatingManager", "intoOtherScene: " + sceneName);
    }
}
