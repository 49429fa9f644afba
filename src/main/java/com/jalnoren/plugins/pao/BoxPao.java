package com.jalnoren.plugins.pao;

public class BoxPao {

    // The box module is not part of this code base.
    public static void updateBlackListWithLittleTrain(String data) {
    }
}
