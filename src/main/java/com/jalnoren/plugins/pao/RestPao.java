package com.jalnoren.plugins.pao;

public class RestPao {

    // The rest screen module is not part of this code base.
    public static void showRest() {
    }
}
