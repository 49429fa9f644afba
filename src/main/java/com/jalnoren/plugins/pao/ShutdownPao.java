package com.jalnoren.plugins.pao;

public class ShutdownPao {

    // The shutdown module is not part of this code base.
    public static void setExitGameAnalysis(int type, String var1, String var2, String var3) {
    }
}
