package com.jalnoren.plugins.pao;

/**
 * Access to the age-setting module, absent from this app: module-absent answers.
 */
public class AgeSettingPao {

    public static boolean isLowAge() {
        return false;
    }

    public static long getAgeTime() {
        return 0L;
    }
}
