package com.jalnoren.plugins.pao;

public class VerifyPao {

    // The verify module is not part of this code base.
    public static void showVerify(int kind, int place, String extra) {
    }
}
