package com.jalnoren.plugins.pao;

public class AgeSettingPao {

    // The age setting module is not part of this code base.
    public static boolean isLowAge() {
        return false;
    }

    public static long getAgeTime() {
        return 0L;
    }
}
