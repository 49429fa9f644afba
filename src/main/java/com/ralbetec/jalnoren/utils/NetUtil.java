/*
 * Delegates the network check to com.jalnoren.utils.NetUtil.
 */
package com.ralbetec.jalnoren.utils;

public class NetUtil {

    public static boolean isNetActive() {
        return com.jalnoren.utils.NetUtil.isNetActive();
    }
}
